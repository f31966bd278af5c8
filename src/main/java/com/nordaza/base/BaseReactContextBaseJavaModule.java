/*
 * Static fields here are shared by all subclasses and all their instances, so a value set when a
 * native screen returns stays visible to whichever bridge module reads it next, until it is
 * overwritten.
 */
package com.nordaza.base;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React Native 模块的基类：保存原生页面返回给 JS 的状态（getBackNative 读取）。
 */
public abstract class BaseReactContextBaseJavaModule extends ReactContextBaseJavaModule {
    /** 原生页面返回时的跳转类型，空表示没有返回 */
    protected static String jumpType = null;
    /** 原生页面（如支付）已打开 */
    protected static boolean bOpenPayView = false;
    /** 返回的课本 id */
    protected static String bookId = null;

    public BaseReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
