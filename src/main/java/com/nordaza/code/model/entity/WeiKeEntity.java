/*
 * Micro-lesson video model with getters only. share is a ShareData object from the share module
 * and is null by default, so callers should check it before use.
 */
package com.nordaza.code.model.entity;

import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.base.BaseModel;

/**
 * 微课视频（由 RN 传来）：视频地址、名称、所属课本和分享信息。
 */
public class WeiKeEntity extends BaseModel {

    private String id = "";
    private String bookId = "";
    private String name = "";
    private String url = "";
    private ShareData share = null;

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ShareData getShare() {
        return share;
    }
}
