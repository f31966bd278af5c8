package com.nordaza.code.service;

import android.app.Activity;

import com.nordaza.code.util.CheckUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 链接参数的解析：getUrlMsg 取出链接里 "?" 后的 k=v 参数，getMapKeyMsg 按名字读出；
 * jumpToActivity 处理分享协议 sharekutingshuo:// 的链接。
 * The tree holds no table of which app screen a share link names, so jumpToActivity opens none
 * and answers false: its callers then show the link like any other (type 0 in WebActivity).
 */
public class SchemeDataMsg {

    private final Map<String, String> urlMsg = new HashMap<String, String>();

    /**
     * 解析链接参数，替换上次解析的结果
     */
    public void getUrlMsg(String url) {
        urlMsg.clear();
        if (CheckUtil.isEmpty(url) || url.indexOf('?') < 0) {
            return;
        }
        String query = url.substring(url.indexOf('?') + 1);
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            if (CheckUtil.isEmpty(pair)) {
                continue;
            }
            int i = pair.indexOf('=');
            urlMsg.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    /**
     * 上次解析的链接中名为 key 的参数，没有时为 ""
     */
    public String getMapKeyMsg(String key) {
        String value = urlMsg.get(key);
        return value == null ? "" : value;
    }

    /**
     * 分享链接跳转：true 表示已打开了对应界面
     */
    public boolean jumpToActivity(Activity activity, String url) {
        // no screen is known for share links here (see the class comment)
        return false;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
