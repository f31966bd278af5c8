/*
 * Single check that returns true when the list counts as at its bottom.
 */
package com.nordaza.code.activity.homework.view.xrefreshview.listener;

/**
 *
 *判断列表是否再底部
 *
 */
public interface OnBottomLoadMoreTime {

    boolean isBottom();
}
