/*
 * ViewPager subclass that adds no behaviour and provides only the code and XML-inflation
 * constructors.
 */
package com.nordaza.code.activity.newhomework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BaseNewHomeWorkViewPager extends ViewPager {


    public BaseNewHomeWorkViewPager(Context context) {
        super(context);
    }

    public BaseNewHomeWorkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
