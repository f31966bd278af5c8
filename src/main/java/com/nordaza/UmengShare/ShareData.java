/*
 * Holds one share record. The server reply's nested data object carries id, location, title,
 * subtitle and image. The webpageUrl, descr and thumbURL fields are filled through setters with
 * the link, description and thumbnail handed to the share call. Only title and those three share
 * fields have setters; the other fields are only read here.
 */
package com.nordaza.UmengShare;

import com.nordaza.code.base.BaseModel;

/**
 * 分享信息：服务器返回的 {"code","msg","data":{id,location,title,subtitle,image}}，
 * 以及交给友盟分享的内容（链接、标题、描述、缩略图）。
 */
public class ShareData extends BaseModel {
    /**
     * The reply's data object, itself a ShareData, so the record's id, title and the rest are read
     * from this nested object rather than from the outer one.
     */
    public ShareData data;

    private String id;
    private String location;
    private String title;
    private String subtitle;
    private String image;

    private String webpageUrl;
    private String descr;
    private String thumbURL;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }
}
