/*
 * Draws a grey translucent track ring plus a progress arc that starts at the top and sweeps
 * clockwise over progress/max of the circle. The arc is painted with a sweep gradient built from
 * arcColors. The max and progress setters are synchronized with onDraw and use postInvalidate, so
 * they can be called from a background thread.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：画在播放/录音按钮外圈，从顶部顺时针画出 progress/max 的弧。
 * setArcColors 给弧一组渐变色（一种颜色时为纯色）。
 */
public class AbCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] arcColors = {0xFF3BB4E8, 0xFF3BB4E8};
    private int max = 100;
    private int progress = 0;

    public AbCircleProgressBar(Context context) {
        this(context, null);
    }

    public AbCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp, converted to pixels with the screen density.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        // Round caps give the arc's two ends a rounded finish.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setArcColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            // SweepGradient needs at least two colours
            arcColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the padded area
        // instead of being clipped.
        float half = arcPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, ringPaint);
        // Only the track is drawn when max or progress is not positive, which also avoids dividing
        // by zero.
        if (max <= 0 || progress <= 0) {
            return;
        }
        // Progress is capped at max: 30 of 120 gives 90 degrees, and 150 of 100 gives a full 360.
        float sweep = 360f * Math.min(progress, max) / max;
        // A new shader is built on each draw, centred on the oval, so size and colour changes take
        // effect.
        arcPaint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), arcColors, null));
        canvas.save();
        // Angle 0 for both drawArc and SweepGradient is at three o'clock. Rotating by -90 moves
        // the arc start, and the gradient start with it, to the top.
        canvas.rotate(-90, oval.centerX(), oval.centerY());
        canvas.drawArc(oval, 0, sweep, false, arcPaint);
        canvas.restore();
    }
}
