// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
// Nothing is sent anywhere: page resumes/pauses, events and sign-ins are written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Unlike Umeng's agent, which sends analytics data, this one only logs, and only after
 * setDebugMode(true); until then every call does nothing.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        log("event " + eventId + " " + attributes);
    }

    public static void onProfileSignIn(String userId) {
        log("sign in " + userId);
    }

    public static void onKillProcess(Context context) {
        log("kill process");
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
