package com.nordaza.code.activity.practice.question;

import android.widget.LinearLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;

/**
 * 听音选图 (type 11): a listening choice like ListenChoice7 with its options (usually pictures) side
 * by side.
 */
public class ListenChoice11 extends ListenChoice7 {

    public ListenChoice11(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context, iPosition, iSubItem, vpb, vpi);
    }

    @Override
    protected int getOptionOrientation() {
        return LinearLayout.HORIZONTAL;
    }
}
