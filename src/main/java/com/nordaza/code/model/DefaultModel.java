/*
 * Response to an upload of scores or practice records. The outer object is the envelope, and data
 * holds a nested instance whose flag array lines up with the uploaded items by index.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

/**
 * 上传成绩/练习记录的返回：data.flag 与上传列表按下标对应，"0" 不需要上传录音，"1" 需要上传录音。
 */
public class DefaultModel extends BaseModel {

    public DefaultModel data = null;

    /**
     * Starts as an empty array, so a response without flags gives length 0 rather than null.
     */
    private String[] flag = new String[0];

    public String[] getFlag() {
        return flag;
    }
}
