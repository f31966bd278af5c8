// Stand-in for react-native-navigation's view helpers (com.reactnativenavigation.utils.ViewUtils),
// a modified fork that no registry serves: system bar heights and dp conversion from the
// platform's own resources.
package com.reactnativenavigation.utils;

import android.content.Context;
import android.content.res.Resources;

import com.reactnativenavigation.NavigationApplication;

public class ViewUtils {

    public static float convertDpToPixel(float dp) {
        return dp * NavigationApplication.instance.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight() {
        return dimen(NavigationApplication.instance.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    private static int dimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
