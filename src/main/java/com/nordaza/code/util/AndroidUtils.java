/*
 * Reads this app's versionCode from the package manager and returns it as text.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /**
     * 本程序的 versionCode（文字形式，作为请求参数 version 发送）；取不到时为 ""
     */
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
