/*
 * A ListView that draws a separate header view over its top rows; the header's content and
 * position come from an adapter implementing PinnedHeaderAdapter. The header is not added as a
 * row. onMeasure sizes it, onLayout places it at the top, and dispatchDraw paints it after the
 * rows whenever mHeaderViewVisible is set. configureHeaderView asks the adapter for the state of a
 * position and then hides the header, pins it at the top, or shifts it up and fades it as the
 * first visible row's bottom rises above the header's height. It runs during measure and layout as
 * well as whenever a caller invokes it.
 */
package com.nordaza.code.widget.listviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的 ListView。适配器实现 PinnedHeaderAdapter；列表滚动时调用
 * configureHeaderView(第一可见项)，标题按 getPinnedHeaderState 隐藏(0)、显示(1)或被下一组顶起(2)。
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * 0 隐藏, 1 显示, 2 被下一组的标题顶起
         */
        int getPinnedHeaderState(int position);

        /**
         * alpha ranges from 0 to MAX_ALPHA and drops as the header is pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement the interface leaves mAdapter null, so
        // configureHeaderView does nothing.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The adapter fills the header first, so the measured size matches its content.
            configureHeaderView(getFirstVisiblePosition());
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            // These sizes are used for every later layout of the header and for the push-up
            // offset.
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 1:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // The header is laid out again only when it has moved away from the top.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                // While the first row's bottom is at or below the header height, the header stays
                // at the top and fully opaque.
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    // the next group's title pushes this one up and it fades out
                    y = firstView.getBottom() - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                // State 0, and any other number, hides the header.
                mHeaderViewVisible = false;
                break;
        }
        // A redraw is requested so dispatchDraw reflects the new state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
