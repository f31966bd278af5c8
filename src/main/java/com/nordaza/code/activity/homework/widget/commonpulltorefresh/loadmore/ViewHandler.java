package com.nordaza.code.activity.homework.widget.commonpulltorefresh.loadmore;

import android.view.View;

/**
 * Handler Scroll Bottom
 */
public interface ViewHandler {

    /**
     * handle the adapter for the given view
     * @param view
     * @param footView load more foot view
     * @param onClickLoadMoreListener click to load more
     */
    public boolean handleSetAdapter(View view, ILoadViewMoreFactory.ILoadMoreView footView, View.OnClickListener onClickLoadMoreListener);

    /**
     * 设置监听滚动到底部
     * @param view
     * @param onScrollBottomListener 当滚动到底部会被调用
     */
    public void setOnScrollBottomListener(View view, OnScrollBottomListener onScrollBottomListener);
}
