/*
 * Purchase-info reply. Unlike most of the other wrappers, data is private, so callers go through
 * getData() and then read has_buy, price and type as strings from that inner object.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 课本/内容的购买信息（book/bookbindinfo 的返回）。has_buy "1" 已购买；type 0 课本 1 全课本 2 阅读 3 练习 4 听力。
 */
public class NewPayEntity extends BaseModel {

    private NewPayEntity data = null;

    private String id = "";
    private String has_buy = "";
    private String price = "";
    private String name = "";
    /**
     * String form of the type code, so compare it as text, not as a number.
     */
    private String type = "";

    public NewPayEntity getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getHas_buy() {
        return has_buy;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
