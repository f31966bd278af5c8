package com.nordaza.code.activity.practice;

import com.nordaza.code.activity.practice.widget.ViewPageInterface;

/**
 * 练习播放页: the sentences of one practice unit with their questions (started by
 * PracticeUnitActivity).
 */
public class PracticeSentenceActivity extends PracticeBaseActivity implements ViewPageInterface {

    @Override
    protected void initViewFlow() {
    }

    @Override
    public void timerStatus(int status) {
    }

    @Override
    public void buttonAnswer(boolean isShow, int item, int subItem) {
    }

    @Override
    public void buttonMyAnswer(boolean isShow, int item, int subItem) {
    }

    @Override
    public void buttonReDo(int item, int subItem) {
    }

    @Override
    public void buttonPlay(int item, int subItem) {
    }

    @Override
    public void buttonRecorder(int item, int subItem) {
    }

    @Override
    public void buttonPlayRecorder(int item, int subItem) {
    }

    @Override
    public void snapEndToReportPage(int item, int subItem) {
    }

    @Override
    public void snapToScreenNextPage(int item, int subItem) {
    }

    @Override
    protected void initHeader() {
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
