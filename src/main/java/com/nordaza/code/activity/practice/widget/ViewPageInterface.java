package com.nordaza.code.activity.practice.widget;

/**
 * 练习按钮组的操作, handled by the player activity (item = sentence, subItem = question).
 */
public interface ViewPageInterface {
    /** 参考答案 (held down: true) */
    void buttonAnswer(boolean isShow, int item, int subItem);

    /** 我的答案/正确答案 */
    void buttonMyAnswer(boolean isShow, int item, int subItem);

    /** 重做 */
    void buttonReDo(int item, int subItem);

    /** 播放 */
    void buttonPlay(int item, int subItem);

    /** 录音 */
    void buttonRecorder(int item, int subItem);

    /** 播放录音 */
    void buttonPlayRecorder(int item, int subItem);

    /** 最后一题之后进入报告页 */
    void snapEndToReportPage(int item, int subItem);

    /** 下一句 */
    void snapToScreenNextPage(int item, int subItem);
}
