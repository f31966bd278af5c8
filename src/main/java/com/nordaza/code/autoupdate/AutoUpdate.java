/*
 * Decides whether an update is due by comparing a server version record with the installed version
 * name.
 */
package com.nordaza.code.autoupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nordaza.code.model.entity.AutoUpdateEntity;

public class AutoUpdate {

    private static AutoUpdate autoUpdate = null;

    private String localVersionName = "";
    private String apkDownUrl = "";

    public AutoUpdate() {

    }

    public static AutoUpdate getInstance() {
        if (autoUpdate == null) {
            autoUpdate = new AutoUpdate();
        }
        return autoUpdate;
    }

    /**
     * Returns an empty string if the package manager cannot find this app.
     */
    public static String getPackageVersion(Context context) {
        String versionname = "";

        try {
            versionname = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * 是否需要更新
     */
    public static boolean isNeedUpdate(Context context, AutoUpdateEntity auto) {
        // Only records with source "0" and status "0" or "1" can trigger an update.
        boolean isSection = auto.getSource().compareTo("0") == 0 &&
                (auto.getStatus().compareTo("0") == 0 || auto.getStatus().compareTo("1") == 0);
        if (isSection) {
            // The installed name gets a "v" prefix, so "2.3" matches "v2.3"; any other version_id,
            // older or newer, counts as an update.
            return auto.getVersion_id().compareTo("v" + getPackageVersion(context)) != 0;
        } else {
            return false;
        }
    }
}
