package com.nordaza.code.activity.homework.widget.commonpulltorefresh;

import android.view.View;

/**
 * Supplies the refresh action and decides whether a pull may start one.
 */
public interface PtrHandler {

    /**
     * 下拉刷新
     *
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * 判断是否可以下拉刷新
     *
     * @param frame
     * @param content
     * @param header
     * @return
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
