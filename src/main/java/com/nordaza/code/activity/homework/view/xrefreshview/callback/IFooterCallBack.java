/*
 * Contract for a load-more footer view: visibility, state callbacks from ready through refreshing
 * to finish or complete, and its height.
 */
package com.nordaza.code.activity.homework.view.xrefreshview.callback;

import com.nordaza.code.activity.homework.view.xrefreshview.XRefreshView;

/**
 *脚部 布局必须实现的接口回调
 *
 */
public interface IFooterCallBack {
    void show(boolean show);

    void callWhenNotAutoLoadMore(XRefreshView.XRefreshViewListener refreshViewListener);

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    boolean isShowing();

    int getFooterHeight();
}
