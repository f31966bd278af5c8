/*
 * A transparent overlay that keeps a list of lines and draws them only while show is true. Each
 * line records the colour and scroll offset current when it was added. When drawn, x is converted
 * from screen to view coordinates, and y is moved by how far the scroll has changed since the line
 * was added.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 连线题的画线层（盖在 ScrollView 上）：setPaintLine 加一条线（x 为 getGlobalVisibleRect 取得的屏幕坐标，y 已由
 * 调用方换算到本层），颜色为当时 setDrawLineColor 设的颜色；setiScrollMove 传入所在 ScrollView 的滚动量，画时按加线后滚过的距离平移。
 */
public class DrawLineView extends View {

    private static class Line {
        /**
         * The colour and scroll are copied at add time, so later setDrawLineColor and
         * setiScrollMove calls do not recolour or re-anchor existing lines.
         */
        int x1, y1, x2, y2, color, scroll;
    }

    private final List<Line> lines = new ArrayList<Line>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This buffer is reused on every draw to hold the view's own screen position.
     */
    private final int[] location = new int[2];
    private int lineColor = 0xff24adde;
    private int iScrollMove = 0;
    private boolean show = false;

    public DrawLineView(Context context) {
        this(context, null);
    }

    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void clearPaintLine() {
        lines.clear();
        invalidate();
    }

    /**
     * The new colour applies only to lines added after this call, and nothing is redrawn.
     */
    public void setDrawLineColor(int argb) {
        lineColor = argb;
    }

    public void setPaintLine(int x1, int y1, int x2, int y2) {
        Line line = new Line();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x2;
        line.y2 = y2;
        line.color = lineColor;
        line.scroll = iScrollMove;
        lines.add(line);
        invalidate();
    }

    public void setPaintLineShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setiScrollMove(int scrollY) {
        iScrollMove = scrollY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hidden lines stay in the list and reappear when shown again.
        if (!show) {
            return;
        }
        // Subtracting this view's left edge on screen turns screen x into view x.
        getLocationOnScreen(location);
        for (Line line : lines) {
            // A line added at scroll 200 and drawn at scroll 350 gets dy = -150, so it moves up
            // with the content.
            int dy = line.scroll - iScrollMove;
            paint.setColor(line.color);
            canvas.drawLine(line.x1 - location[0], line.y1 + dy, line.x2 - location[0], line.y2 + dy, paint);
        }
    }
}
