package com.nordaza.code.service.apkautoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 新版本提示：确认后交给系统下载安装包（apkUrl）。
 */
public class UpdateDialog {

    /**
     * @param apkUrl    安装包地址
     * @param canCancel true 时可以"以后再说"，false 时只能更新
     */
    public static void goToDownload(final Activity activity, final String apkUrl, boolean canCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("更新提示")
                .setMessage("新版本更新!")
                .setCancelable(canCancel)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
        if (canCancel) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
