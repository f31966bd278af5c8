/*
 * A RelativeLayout subclass with no layout logic of its own; it keeps the Context it was built
 * with, and otherwise behaves exactly like RelativeLayout.
 */
package com.nordaza.code.activity.newread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoreBookLayout extends RelativeLayout {
    /**
     * Only the one-argument constructor stores the context here, so a layout inflated from XML
     * leaves this field null.
     */
    private Context mContext = null;

    public MoreBookLayout(Context context) {
        super(context);
        this.mContext = context;
    }


    public MoreBookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreBookLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
