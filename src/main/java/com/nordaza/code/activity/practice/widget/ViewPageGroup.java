/*
 * Horizontal pager view that ignores touch while the hosting practice activity reports a recording
 * state. Both touch handlers then return false without passing the event to the base view, so
 * swipes do not move the pages and child gestures are not intercepted. setAdapter must run before
 * any touch arrives, since both handlers read the activity it stores.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.widget.HScrollView;

public class ViewPageGroup extends HScrollView {

    private PracticeSentenceActivity context = null;
    private ViewPageInterface viewPageInterface = null;

    public ViewPageGroup(Context context) {
        super(context);
    }

    public ViewPageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PracticeSentenceActivity context, PagerAdapter adapter, ViewPageInterface viewPageInterface)
    {
        super.setAdapter(adapter);
        this.viewPageInterface = viewPageInterface;
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b =false;
        // While recording, returning false also tells the parent that the gesture was not
        // consumed.
        if(!context.getPlayStatusIsRecorder()) {
            b = super.onTouchEvent(event);
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean b =false;
        if(!context.getPlayStatusIsRecorder()) {
             b=super.onInterceptTouchEvent(event);
        }
        return b;
    }
}
