package com.nordaza.code.activity.banner.diybanner;

//数据的封装
public class BannerItem {
    /**
     * Plain holder with public fields; both stay null until assigned.
     */
    public String imgUrl;    //图片url
    public String title;     //图片对应的文字

}
