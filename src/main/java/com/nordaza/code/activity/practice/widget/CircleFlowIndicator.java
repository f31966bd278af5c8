/*
 * Draws a row of page dots, one outlined dot per page, plus a filled dot at the current position
 * that can sit between dots while a page is being dragged. Three callers can move that position:
 * onSwitched sets a whole page, setScrolled takes a pager offset, and onScrolled derives it from a
 * horizontal scroll view's pixels. Whichever is called last decides what is drawn. onMeasure sizes
 * the view from the dot count, and onDraw centres the row in whatever width the view finally gets.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordaza.code.widget.FlowIndicator;
import com.nordaza.code.widget.HScrollView;

/**
 * 翻页的圆点指示器：每页一个空心圆点，当前页的位置画实心圆点（翻页过程中跟着移动）。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HScrollView viewFlow = null;
    private int count = 0;
    private float current = 0;
    private final float radius;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dots are 4dp in radius and are spaced 4 radii apart. For example, at density 2 the
        // radius is 8px, the outline stroke is about 2.7px and the step between dots is 32px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(radius / 3);
        inactivePaint.setColor(Color.GRAY);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.rgb(0x3B, 0xB4, 0xE8));
    }

    /**
     * 圆点个数（页数）
     */
    public void setSetCountNum(int count) {
        this.count = count;
        // The measured width depends on count, so a new count needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewFlow(HScrollView view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    /**
     * 翻页过程中的位置（ViewPager.OnPageChangeListener.onPageScrolled 的参数）
     */
    public void setScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position + positionOffset;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            // Converts scroll pixels into a fractional page, where one page is the view width plus
            // the page margin. For example, width 720, margin 0 and h 1080 give 1.5. The width
            // check keeps a not-yet-laid-out view from dividing by zero.
            current = (float) h / (viewFlow.getWidth() + viewFlow.getPageMargin());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs four radii per dot across and three radii high, plus padding. For example, 5 dots
        // at radius 8 need 160 by 24 pixels before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 3);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float step = radius * 4;
        // Centres the row and moves to the centre of the first dot. For example, a width of 160
        // with 5 dots puts the dots at x = 16, 48, 80, 112 and 144.
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, inactivePaint);
        }
        // Clamps the position so the filled dot never leaves the row. A fractional value such as
        // 1.5 draws it halfway between the second and third dots.
        float pos = Math.max(0, Math.min(current, count - 1));
        canvas.drawCircle(left + pos * step, cy, radius, activePaint);
    }
}
