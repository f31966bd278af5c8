/*
 * Singleton that records the type, message and system time of an error report.
 */
package com.nordaza.code.model;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * 描述：报错日志模块
 */
public class BugModel extends BaseModel {

    private String time = "";
    private String bugType = "";
    private String bugMsg = "";

    /**
     * Lazily created shared instance; getInstance is synchronized so that concurrent first calls
     * create only one.
     */
    private static BugModel bugModel = null;

    private BugModel() {

    }

    public synchronized static BugModel getInstance() {
        if (CheckUtil.isEmpty(bugModel)) {
            bugModel = new BugModel();
        }
        return bugModel;
    }

    /**
     * Looks up package info, application meta-data and display metrics for the given activity;
     * lookup exceptions are caught and printed rather than thrown.
     */
    public void init(Activity context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            StringBuilder strBuilder = new StringBuilder();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            DisplayMetrics dm = BaseApplication.getInstance().displayMetrics;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * bt becomes the bug type and bm the message. time is the application's system time converted
     * to a string, overwritten on every call.
     */
    public void setBugMsg(String bt, String bm) {
        bugMsg = bm;
        bugType = bt;
        time = "" + BaseApplication.getInstance().getSystemTime();

    }

    private void getAppMsg() {

    }


}
