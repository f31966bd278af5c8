/*
 * A ViewGroup that sizes itself to its largest visible child plus padding, but no smaller than its
 * suggested minimum, resolved against the parent's constraints. It places each visible child
 * centred in its own bounds, stacked on top of one another. Children that are GONE are neither
 * counted nor laid out.
 */
package com.quavevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out centred inside itself (the video surface in its box).
 */
public class CenterLayout extends ViewGroup {

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the full spec, with this view's padding not taken off.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // resolveSize uses the spec size when it is exact, and the smaller of the two when it is
        // an upper bound.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                // Centring uses the full width and height, ignoring padding. Width 400 with a 300
                // px child gives left 50; a 500 px child gives -50 and spills out equally on both
                // sides.
                int left = (width - cw) / 2;
                int top = (height - ch) / 2;
                child.layout(left, top, left + cw, top + ch);
            }
        }
    }
}
