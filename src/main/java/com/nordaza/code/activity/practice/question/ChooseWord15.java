package com.nordaza.code.activity.practice.question;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;

/**
 * 选词 (type 15)
 */
public class ChooseWord15 extends QuestionType {

    public ChooseWord15(PracticeSentenceActivity context, int iPosition, int iSubItem, ViewPageButtonInterface vpb, ViewPageInterface vpi) {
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
