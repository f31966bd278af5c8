package com.nordaza.code.activity.practice.question;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;

/**
 * 选词填空 (type 15): the first piece of question is a sentence with a gap "___", the other pieces
 * are the words to choose from; the gap shows the chosen word. Chosen and scored like ListenChoice7.
 */
public class ChooseWord15 extends ListenChoice7 {

    public ChooseWord15(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context, iPosition, iSubItem, vpb, vpi);
    }

    @Override
    protected boolean hasStem() {
        return true;
    }
}
