/*
 * Singleton list of open activities. addActivity first drops entries that are finishing or
 * destroyed, then adds the new one unless it is already there. Both methods synchronize on the
 * class or the instance.
 */
package com.nordaza.code.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下已打开的界面（只记还没关闭的）。
 */
public class ActivityManager {

    private static ActivityManager instance = null;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }
}
