package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 启动页广告：data 为广告（image 图片，location 点击打开的网页），share 为广告页的分享信息。
 */
public class SplashAd extends BaseModel {

    public SplashAd data = null;
    public SplashAd share = null;

    public String image = "";
    public String location = "";

    private String title = "";
    private String subtitle = "";
    private String name = "";
    private String relateId = "";
    private String type = "";

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getType() {
        return type;
    }
}
