/*
 * Static debug settings: the current app id and a debug key and tag. init fills the app id only
 * when none is set, and the setters store an empty string in place of null.
 */
package com.nordaza.code.debug;

/**
 * 调试配置：当前应用 id（早晚听资源目录 appid_&lt;id&gt;_bookid_...），以及调试用的 key 和 tag。
 */
public class DebugConfig {

    /** 早晚听（听说课）的应用 id */
    public static final String LISTEN_APP_ID = "5";

    public static String appId = null;
    private static String key = "";
    private static String tag = "";

    /**
     * 未设置应用 id 时，使用早晚听的应用 id
     */
    public static void init() {
        // An appId set before init is kept. Only null falls back to the listen app id.
        if (appId == null) {
            appId = LISTEN_APP_ID;
        }
    }

    public static void setKey(String value) {
        key = value == null ? "" : value;
    }

    public static void setTag(String value) {
        tag = value == null ? "" : value;
    }
}
