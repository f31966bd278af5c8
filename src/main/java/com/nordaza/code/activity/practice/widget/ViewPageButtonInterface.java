/*
 * Lets a question page ask its host for the title bar height and show or hide each bottom toolbar
 * button, each with a status code and a label. updateButtonGroupView then refreshes the whole
 * group.
 */
package com.nordaza.code.activity.practice.widget;

/**
 * 题型控制底部按钮组 (implemented by CouseListLay).
 */
public interface ViewPageButtonInterface {
    int getTitleLayoutHeight();

    void showButtonToolAnswer(boolean isShow, int showStatus, String strShow);

    void showButtonToolMyAnswer(boolean isShow, int showStatus, String strShow);

    void showButtonToolRedo(boolean isShow, int showStatus, String strShow);

    void showButtonToolPlayAudio(boolean isShow, int showStatus, String strShow);

    void showButtonToolRecorder(boolean isShow, int showStatus, String strShow);

    void showButtonToolPlayRecorder(boolean isShow, int showStatus, String strShow);

    void showButtonToolPlayNext(boolean isShow, int showStatus, String strShow);

    void updateButtonGroupView();
}
