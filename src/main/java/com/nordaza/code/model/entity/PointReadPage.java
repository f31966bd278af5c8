/*
 * Holds one page's settings as three strings: the page number, a background file name and a button
 * layout file name, as in the sample values below. Plain accessors read and write them, and
 * toString prints all three for logging.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 点读二级页面
 */

public class PointReadPage extends BaseModel {
    /**
     * pageno : 9
     * pagebg : notebook9.png
     * buttonxml : notebook9.xml
     */

    private String pageno;
    private String pagebg;
    private String buttonxml;

    @Override
    public String toString() {
        return "PointReadPage{" +
                "pageno='" + pageno + '\'' +
                ", pagebg='" + pagebg + '\'' +
                ", buttonxml='" + buttonxml + '\'' +
                '}';
    }

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public String getPagebg() {
        return pagebg;
    }

    public void setPagebg(String pagebg) {
        this.pagebg = pagebg;
    }

    public String getButtonxml() {
        return buttonxml;
    }

    public void setButtonxml(String buttonxml) {
        this.buttonxml = buttonxml;
    }
}
