package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;

/**
 * 练习页面基类: the player activity, the sentence index, the inflated content and the two
 * callbacks, which each subclass assigns in its constructor.
 */
public class BaseQuestionLay extends LinearLayout {
    protected PracticeSentenceActivity context = null;
    protected int iPosition = 0;
    protected View mContainer = null;
    protected ViewPageInterface viewPageInterface = null;
    protected ViewPageButtonInterface viewPageButtonInterface = null;

    public BaseQuestionLay(Context context) {
        super(context);
    }

    public BaseQuestionLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseQuestionLay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
