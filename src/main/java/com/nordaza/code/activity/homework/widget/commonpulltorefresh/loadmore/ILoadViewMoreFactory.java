package com.nordaza.code.activity.homework.widget.commonpulltorefresh.loadmore;

import android.view.View;

/**
 * Factory to provide LoadMore View
 */
public interface ILoadViewMoreFactory {

    /**
     * Lets a load-more view attach its footer, either by inflating a layout id or by adding an
     * existing view. Both forms return the footer's view.
     */
    public interface FootViewAdder {
        /**
         * Add a view based on given layout id
         * @param layoutId layout id
         * @return rootView
         */
        public View addFootView(int layoutId);

        public View addFootView(View footView);
    }

    /**
     * return an instance of ILoadMoreView
     */
    public ILoadMoreView madeLoadMoreView();

    /**
     * init receives the footer adder and a click listener for retrying. The show methods then
     * switch among the normal, loading, failed and no-more states.
     */
    interface ILoadMoreView {
        /**
         * Init the loadview
         * @param footViewAdder
         * @param onClickRefreshListener click to refresh
         */
        public void init(FootViewAdder footViewAdder, View.OnClickListener onClickRefreshListener);

        /**
         * 显示正常
         */
        public void showNormal();

        /**
         * 显示正在加载
         */
        public void showLoading();

        /**
         * 显示加载失败
         */
        public void showFail(Exception exception);

        /**
         * 显示没有内容
         */
        public void showNomore();
    }
}
