/*
 * Plain serializable bag of share parameters: public string fields that callers set directly, each
 * starting as an empty string.
 */
package com.nordaza.code.model.entity;

import java.io.Serializable;

/**
 * 一次分享的内容（交给分享 SDK 的参数）。
 */
public class ShareEntity implements Serializable {

    public String title = "";
    public String text = "";
    public String imageUrl = "";
    public String url = "";
    public String site = "";
    public String titleUrl = "";
    public String siteUrl = "";
    public String venueName = "";
}
