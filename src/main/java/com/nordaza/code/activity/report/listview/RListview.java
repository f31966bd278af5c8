/*
 * A ListView for placement inside another scrolling row. It measures to the full height of its
 * content instead of a bounded one.
 */
package com.nordaza.code.activity.report.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表行里的 ListView：按全部行的高度测量，自己不滚动。
 */
public class RListview extends ListView {

    public RListview(Context context) {
        super(context);
    }

    public RListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. With AT_MOST, the
        // ListView adds up the heights of all its rows, so the whole list is laid out and never
        // has to scroll.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
