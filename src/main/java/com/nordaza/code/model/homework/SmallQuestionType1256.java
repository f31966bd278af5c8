/*
 * Holds a question stem's text, image path and audio path, parsed from JSON through getGsonData;
 * only the text can be replaced afterwards.
 */
package com.nordaza.code.model.homework;

import com.nordaza.code.util.ModelParser;

import java.io.Serializable;

/**
 * 题型 1、2、3、5、6 的小题题干（SmallQuestion.question 的 json）：
 * {"content":"I __ a boy.","src":"img/x.png","audio":"a/x.mp3"}
 */
public class SmallQuestionType1256 implements Serializable {

    /**
     * All three start as empty strings, so a key missing from the JSON reads as "" rather than
     * null.
     */
    private String content = "";
    private String src = "";
    private String audio = "";

    public static SmallQuestionType1256 getGsonData(String data) {
        return ModelParser.parseModel(data, SmallQuestionType1256.class);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSrc() {
        return src;
    }

    public String getAudio() {
        return audio;
    }
}
