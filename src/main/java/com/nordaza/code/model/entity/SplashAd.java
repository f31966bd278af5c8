/*
 * Splash ad reply. image and location are public, and share reuses ContestDisplay, so its share
 * fields are read through the same getters.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 启动页广告：data 为广告（image 图片，location 点击打开的网页），share 为广告页的分享信息（与比赛活动页的分享信息同形）。
 */
public class SplashAd extends BaseModel {

    public SplashAd data = null;
    public ContestDisplay share = null;

    public String image = "";
    public String location = "";

    public String getLocation() {
        return location;
    }
}
