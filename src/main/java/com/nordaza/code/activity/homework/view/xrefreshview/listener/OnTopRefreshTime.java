/*
 * Single check that returns true when the list counts as at its top.
 */
package com.nordaza.code.activity.homework.view.xrefreshview.listener;

/**
 *
 * 判断列表是否在根顶部
 *
 */
public interface OnTopRefreshTime {

    boolean isTop();
}
