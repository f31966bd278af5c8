/*
 * A ViewPager with no added behaviour. Both constructors delegate, so it can be created from code
 * or inflated from XML.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 听读图片 pager: one page per sentence.
 */
public class ReadListenPager extends ViewPager {

    public ReadListenPager(Context context) {
        super(context);
    }

    public ReadListenPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
