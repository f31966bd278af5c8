package com.nordaza.code.activity.practice.question;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;

/**
 * 听音选择 (type 11)
 */
public class ListenChoice11 extends QuestionType {

    public ListenChoice11(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.iSubPosition = iSubItem;
        viewPageInterface = vpi;
        viewPageButtonInterface = vpb;
        initView();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void reDo() {
    }

    @Override
    public void recorderStatus() {
    }

    @Override
    public void playAudio() {
    }

    @Override
    public void playRecorder() {
    }

    @Override
    public void showBottonButtomGroup() {
    }

    @Override
    public void switchPage() {
    }
}
