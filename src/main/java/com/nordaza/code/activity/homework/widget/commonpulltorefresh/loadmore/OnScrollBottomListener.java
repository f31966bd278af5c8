/*
 * Callback that a ViewHandler receives, to be called when a view scrolls to its bottom.
 */
package com.nordaza.code.activity.homework.widget.commonpulltorefresh.loadmore;

public interface OnScrollBottomListener {
    void onScorllBootom();
}
