/*
 * An unchangeable pair of a start time in milliseconds and the text shown from then.
 * LyricLoadHelper creates these and sorts them by startTime.
 */
package com.nordaza.code.model.musicentity;

import java.io.Serializable;

/**
 * 歌词的一句：开始时间（毫秒）和文字。
 */
public class LyricSentence implements Serializable {

    private long startTime = 0;
    private String contentText = "";

    public LyricSentence(long startTime, String contentText) {
        this.startTime = startTime;
        this.contentText = contentText;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getContentText() {
        return contentText;
    }
}
