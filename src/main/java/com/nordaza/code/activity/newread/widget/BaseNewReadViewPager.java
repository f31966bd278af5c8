/*
 * A plain ViewPager subclass that adds no behaviour of its own and only forwards both standard
 * constructors to ViewPager.
 */
package com.nordaza.code.activity.newread.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BaseNewReadViewPager extends ViewPager {

    public BaseNewReadViewPager(Context context) {
        super(context);
    }

    public BaseNewReadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
