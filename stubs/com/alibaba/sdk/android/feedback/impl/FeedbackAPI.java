// Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which no
// registry serves. It keeps the settings it is given; no feedback service exists on this host,
// so opening the feedback screen fails with an IllegalStateException.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
    private static Application application;
    private static String appKey;
    private static final Map<String, String> uiCustomInfo = new HashMap<String, String>();
    private static String contact;
    private static boolean contactEditable = true;

    public static void initAnnoy(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static void setUICustomInfo(Map<String, String> info) {
        uiCustomInfo.clear();
        uiCustomInfo.putAll(info);
    }

    public static void setCustomContact(String customContact, boolean editable) {
        contact = customContact;
        contactEditable = editable;
    }

    public static void openFeedbackActivity(Context context) {
        if (application == null) {
            throw new IllegalStateException("FeedbackAPI.initAnnoy was not called");
        }
        throw new IllegalStateException("no feedback service on this host (appkey \"" + appKey + "\")");
    }
}
