/*
 * A RecyclerView subclass that adds no behaviour: each constructor only passes its arguments on to
 * RecyclerView.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 项目中使用的 RecyclerView（调用方只用 RecyclerView 自己的方法）。
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
