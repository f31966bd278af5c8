/*
 * An XListView with delegating constructors that can also hold a reference to the listen-read
 * activity, set through setContextA.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.widget.XListView;

/**
 * 听读句子列表.
 */
public class ReadListenListView extends XListView {
    private ReadListenActivity contextA = null;

    public ReadListenListView(Context context) {
        super(context);
    }

    public ReadListenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContextA(ReadListenActivity contextA) {
        this.contextA = contextA;
    }
}
