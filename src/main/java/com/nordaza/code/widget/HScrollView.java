/*
 * Extends ViewPager with two optional listeners. One gets page selections and drag cancellations,
 * and the other gets page selections and raw scroll changes. A drag is tracked from the moment
 * dragging starts until the pager settles, to tell a real page change from a drag that springs
 * back. Either listener may be null and is then skipped.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右翻页的容器（ViewPager）。翻到新页时通知 SwitchInterface.onSwitchPage 和 FlowIndicator.onSwitched，
 * 拖动后停回原页时通知 SwitchInterface.onSwitchCancel；滚动时 FlowIndicator.onScrolled 收到滚动量。
 */
public class HScrollView extends ViewPager {

    private SwitchInterface switchInterface = null;
    private FlowIndicator flowIndicator = null;
    /**
     * These fields are set when a user drag starts and read when scrolling becomes idle, to spot a
     * drag that returned to its starting page.
     */
    private boolean dragging = false;
    private int dragStartItem = 0;

    public HScrollView(Context context) {
        super(context);
        init();
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (switchInterface != null) {
                    switchInterface.onSwitchPage(position);
                }
                if (flowIndicator != null) {
                    // No page view is available here, so null is passed as the view.
                    flowIndicator.onSwitched(null, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    dragStartItem = getCurrentItem();
                } else if (state == SCROLL_STATE_IDLE && dragging) {
                    dragging = false;
                    // If the page changed, onPageSelected has already reported it and the current
                    // item differs, so only an unchanged page counts as a cancel.
                    if (switchInterface != null && getCurrentItem() == dragStartItem) {
                        switchInterface.onSwitchCancel(dragStartItem);
                    }
                }
            }
        });
    }

    public void setSwitchInterface(SwitchInterface switchInterface) {
        this.switchInterface = switchInterface;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (flowIndicator != null) {
            flowIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    /**
     * 翻页回调：onSwitchPage 翻到新页，onSwitchCancel 拖动后仍停在原页
     */
    public interface SwitchInterface {
        /**
         * The boolean results of both callbacks are ignored by HScrollView.
         */
        boolean onSwitchPage(int page);

        boolean onSwitchCancel(int page);
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
