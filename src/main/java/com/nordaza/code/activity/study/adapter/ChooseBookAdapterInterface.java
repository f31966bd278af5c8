/*
 * Callback for a tap in the book-choice list. It receives the tapped book's position in the list
 * data.
 */
package com.nordaza.code.activity.study.adapter;

/**
 * 选书列表的点击：index 为所点书本在列表数据里的位置
 */
public interface ChooseBookAdapterInterface {
    void itemClick(int index);
}
