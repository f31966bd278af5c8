/*
 * Horizontal pager view for one sentence's questions that ignores touch while the hosting practice
 * activity reports a recording state. In that state both touch handlers return false without
 * calling the base view. setAdapter must run before any touch arrives, because both handlers read
 * the activity it stores.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.widget.HScrollView;

public class ViewPageSub extends HScrollView {

    private PracticeSentenceActivity context = null;
    private ViewPageInterface viewPageInterface = null;
    private int iPosition = 0;
    public ViewPageSub(Context context) {
        super(context);
    }

    public ViewPageSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Besides setting the adapter, keeps the activity, the sentence index and the callback
     * interface passed by the caller.
     */
    public void setAdapter(PracticeSentenceActivity context, PagerAdapter adapter, int iPosition, ViewPageInterface viewPageInterface)
    {
        super.setAdapter(adapter);
        this.context = context;
        this.iPosition = iPosition;
        this.viewPageInterface = viewPageInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b =false;
        if(!context.getPlayStatusIsRecorder()) {
         b = super.onTouchEvent(event);
        }
         return b;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean b =false;
        if(!context.getPlayStatusIsRecorder()){ b = super.onInterceptTouchEvent(event);}
        return b;

    }

}
