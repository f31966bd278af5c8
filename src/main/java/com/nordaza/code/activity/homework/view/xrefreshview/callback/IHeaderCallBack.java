/*
 * Contract for a pull-to-refresh header: state callbacks, drag progress through onHeaderMove, last
 * refresh time, height and show or hide.
 */
package com.nordaza.code.activity.homework.view.xrefreshview.callback;

/**
 *
 *头部必须实现的接口回调
 *
 */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish();

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    int getHeaderHeight();

    void show();

    void hide();
}
