/*
 * Response models for the home banner list and two share-info replies. Each class keeps its
 * payload in a data field of its own type, so one class is both the reply wrapper and the item it
 * carries. Callers read values through data, or through the elements of data, rather than from the
 * outer object.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 首页轮播图：data 为轮播列表，每项有图片 image 和点击打开的网页 location。
 */
public class BannerEntity extends BaseModel {

    /**
     * Items of the banner list; the outer object only wraps them, and this stays null unless the
     * reply sets it.
     */
    public List<BannerEntity> data = null;

    private String image = "";
    private String location = "";

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    /**
     * 老师端分享信息（share/shareinfo 的返回）
     */
    public static class TeacherShare extends BaseModel {

        private TeacherShare data = null;

        private String title = "";
        private String subtitle = "";
        private String image = "";
        private String location = "";
        private String name = "";

        public TeacherShare getData() {
            return data;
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
    }

    /**
     * 听力单元分享信息（share/shareinfo 的返回）
     */
    public static class ListenShareEntity extends BaseModel {

        public ListenShareEntity data = null;

        private String id = "";

        public String getId() {
            return id;
        }
    }
}
