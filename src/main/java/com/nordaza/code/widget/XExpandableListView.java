/*
 * An ExpandableListView with a header row that starts at zero height, grows as the finger drags
 * down while the list is at its top, and goes back to zero on release or on stopRefresh().
 * onTouchEvent keeps the last raw Y in lastY, turns each move's delta into header height through
 * setHeaderHeight, and consumes those moves so the list itself does not scroll. setHeaderHeight
 * clamps the height at zero and shows the hint only while the height is positive.
 * setPullEnabled(false) blocks further pulls and collapses an open header.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉的 ExpandableListView：在顶部可拉出一个提示头（松手或 stopRefresh() 时收起），
 * 底部有可显示或隐藏的 footer。setPullEnabled(false) 时不能下拉。
 */
public class XExpandableListView extends ExpandableListView {

    /**
     * Finger travel is divided by this, so a 90 px drag adds 50 px of header height.
     */
    private static final float PULL_RATIO = 1.8f;

    private LinearLayout headerView;
    private TextView headerHint;
    private TextView footerView;
    private boolean pullEnabled = true;
    /**
     * -1 means no gesture is being tracked; it is reset whenever a gesture ends.
     */
    private float lastY = -1;

    public XExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        // a list item of height 0 is measured as wrapping its content: the text shows only while pulled
        headerHint.setVisibility(View.GONE);
        headerView.addView(headerHint);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added as a non-selectable row, so it cannot be chosen like a group.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // 15 dp converted to pixels, for example 30 px at density 2.0.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setText("加载更多");
        addFooterView(footerView, null, false);
    }

    public void setPullEnabled(boolean enable) {
        pullEnabled = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    /**
     * 收起下拉头
     */
    public void stopRefresh() {
        setHeaderHeight(0);
    }

    public void showOrHideFooter(boolean show) {
        footerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Upward drags can ask for a negative height; clamping to 0 closes the header and hides
        // the hint.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
        headerHint.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts tracking here, so this first move has a
                // delta of 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling needs the header row to be the first visible position, and either a
                // header that is already open (so upward drags can shrink it) or a downward move.
                if (pullEnabled && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The cast truncates, so a 3 px move adds 1 px (3 / 1.8 = 1.67).
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    return true;
                }
                break;
            // Every other action, including up and cancel, ends the gesture and collapses the
            // header.
            default:
                lastY = -1;
                stopRefresh();
                break;
        }
        // Moves that are not pulls reach the list, so it scrolls normally.
        return super.onTouchEvent(ev);
    }
}
