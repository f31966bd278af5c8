/*
 * Linear layout manager subclass with no added behaviour; its three constructors forward unchanged
 * to LinearLayoutManager for code creation, XML inflation with style attributes, and explicit
 * orientation and reversal.
 */
package com.nordaza.code.activity.music.newmusic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NewMusicManger extends LinearLayoutManager {
    public NewMusicManger(Context context) {
        super(context);
    }

    /**
     * RecyclerView calls this signature when the manager is named by the layoutManager attribute
     * in layout XML.
     */
    public NewMusicManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NewMusicManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
