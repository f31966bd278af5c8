package com.nordaza.code.activity.homework.widget.commonpulltorefresh;

import com.nordaza.code.activity.homework.widget.commonpulltorefresh.indicator.PtrIndicator;

/**
 * Receives UI callbacks over one refresh cycle: reset, prepare, begin and complete.
 * onUIPositionChange reports header movement with a byte status and the current indicator.
 */
public interface PtrUIHandler {
    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     *
     * @param frame
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     *
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     *
     * @param frame
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     *
     * @param frame
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * Called when the position of the header changes.
     *
     * @param frame
     * @param isUnderTouch
     * @param status
     * @param ptrIndicator
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                            PtrIndicator ptrIndicator);
}
