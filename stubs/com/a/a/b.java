// Stand-in for the status-bar tint class that the app's build shrank to com.a.a.b (a tint
// manager: constructor(Activity), a/b = status/navigation tint on or off, d/f = status/navigation
// tint colour resource). It colours the window's system bars where the tint is on.
package com.a.a;

import android.app.Activity;
import android.os.Build;

public class b {
    private final Activity activity;
    private boolean statusBarTint;
    private boolean navigationBarTint;

    public b(Activity activity) {
        this.activity = activity;
    }

    public void a(boolean enabled) {
        statusBarTint = enabled;
    }

    public void b(boolean enabled) {
        navigationBarTint = enabled;
    }

    public void d(int colorRes) {
        if (statusBarTint && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public void f(int colorRes) {
        if (navigationBarTint && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
