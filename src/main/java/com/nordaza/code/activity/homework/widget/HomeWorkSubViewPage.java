/*
 * Horizontal pager for a homework question's sub-items. setAdapter passes an HSubPagerAdapter to
 * the HScrollView base and stores the activity and group-pager callback in protected fields. Touch
 * events go straight to the base class.
 */
package com.nordaza.code.activity.homework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.homework.HomeWorkActivity;
import com.nordaza.code.activity.homework.adapter.GroupPagerInterface;
import com.nordaza.code.activity.homework.adapter.HSubPagerAdapter;
import com.nordaza.code.widget.HScrollView;

public class HomeWorkSubViewPage extends HScrollView {
    protected HomeWorkActivity mContext = null;
    protected GroupPagerInterface groupPagerInterface = null;
    public HomeWorkSubViewPage(Context context) {
        super(context);
    }

    public HomeWorkSubViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Until this is called, mContext and groupPagerInterface stay null. The adapter is handed to
     * the base first, then both fields are stored.
     */
    public void setAdapter(HomeWorkActivity context, HSubPagerAdapter adapter, GroupPagerInterface vpf) {
        super.setAdapter(adapter);
        this.groupPagerInterface = vpf;
        this.mContext = context;
    }
    /**
     * Returns whatever HScrollView decides, so touch handling is the same as the base.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
