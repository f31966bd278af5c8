/*
 * Contest entry reply in which data carries url and isShow, and shareInfo carries the share fields
 * title through type. Both are the same class, so on each holder only the fields that belong to
 * its role mean anything.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 比赛活动入口：data 为活动（url 活动网页，isShow 是否显示），shareInfo 为活动页的分享信息。
 */
public class ContestDisplay extends BaseModel {

    public ContestDisplay data = null;
    public ContestDisplay shareInfo = null;

    private String url = "";
    /**
     * Kept as the raw string from the reply, so callers compare text rather than a boolean.
     */
    private String isShow = "";

    private String title = "";
    private String subtitle = "";
    private String image = "";
    private String location = "";
    private String name = "";
    private String relateId = "";
    private String type = "";

    public String getUrl() {
        return url;
    }

    public String getIsShow() {
        return isShow;
    }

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
