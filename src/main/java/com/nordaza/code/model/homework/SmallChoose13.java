/*
 * Holds the up to seven options, A through G, of one choice question, parsed from JSON through
 * getGsonData. Only getters are exposed, so the options cannot be changed after parsing.
 */
package com.nordaza.code.model.homework;

import com.nordaza.code.util.ModelParser;

import java.io.Serializable;

/**
 * 题型 1、3 的选项（SmallQuestion.choose 的 json），A 到 G：
 * {"A":{"lable":"A","content":"am","src":""},"B":{...}}
 */
public class SmallChoose13 implements Serializable {

    /**
     * Each field is named after the JSON key it is read from. None has an initial value, so an
     * option the parser does not fill stays null and callers must check before reading it.
     */
    private ChooseBean A;
    private ChooseBean B;
    private ChooseBean C;
    private ChooseBean D;
    private ChooseBean E;
    private ChooseBean F;
    private ChooseBean G;

    public static SmallChoose13 getGsonData(String data) {
        return ModelParser.parseModel(data, SmallChoose13.class);
    }

    public ChooseBean getA() {
        return A;
    }

    public ChooseBean getB() {
        return B;
    }

    public ChooseBean getC() {
        return C;
    }

    public ChooseBean getD() {
        return D;
    }

    public ChooseBean getE() {
        return E;
    }

    public ChooseBean getF() {
        return F;
    }

    public ChooseBean getG() {
        return G;
    }

    /**
     * 一个选项：lable 为选项字母（作为用户答案），content 文字，src 图片
     */
    public static class ChooseBean implements Serializable {
        /**
         * These start as empty strings rather than null, so a key the parser does not fill reads
         * as "".
         */
        private String lable = "";
        private String content = "";
        private String src = "";

        public String getLable() {
            return lable;
        }

        public String getContent() {
            return content;
        }

        public String getSrc() {
            return src;
        }
    }
}
