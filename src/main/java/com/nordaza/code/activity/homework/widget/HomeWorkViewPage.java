/*
 * Horizontal pager for homework questions. Its setAdapter accepts any PagerAdapter, hands it to
 * the HScrollView base and keeps the activity and group-pager callback in protected fields. Touch
 * handling is left to the base class.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.widget.HScrollView;

public class HomeWorkViewPage extends HScrollView{
    protected HomeWorkActivity mContext = null;
    protected GroupPagerInterface groupPagerInterface = null;
    public HomeWorkViewPage(Context context) {
        super(context);
    }

    public HomeWorkViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Until this runs, mContext and groupPagerInterface are null. The adapter reaches the base
     * before the fields are set.
     */
    public void setAdapter(HomeWorkActivity context, PagerAdapter adapter, GroupPagerInterface vpf) {
        super.setAdapter(adapter);
        this.groupPagerInterface = vpf;
        this.mContext = context;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
