/*
 * Maps layout and view-id names to resource ids through Resources.getIdentifier, always searching
 * the application's own package via BaseApplication.getIContext().
 */
package com.nordaza.code.util;

import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 按名字取资源 id（本程序包内）；找不到时为 0
 */
public class ParcelUtil {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getItemId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        return BaseApplication.getIContext().getResources().getIdentifier(name, type, BaseApplication.getIContext().getPackageName());
    }
}
