package com.quavevik.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels; works from an Activity or the application context.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
