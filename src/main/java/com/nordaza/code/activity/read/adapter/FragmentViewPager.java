/*
 * A ViewPager that adds no behaviour of its own. Its constructors only delegate, so it can be
 * created from code or from XML.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 书架/书城 fragment pager.
 */
public class FragmentViewPager extends ViewPager {

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
