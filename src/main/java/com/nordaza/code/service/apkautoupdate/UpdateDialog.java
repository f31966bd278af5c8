/*
 * Shows the update prompt and, on confirmation, downloads the package and opens the system
 * installer for it. goToDownload wraps the URL in an AutoUpdateEntity for the dialog. download
 * fetches the file through the application's HTTP tools and reports its start and progress as
 * broadcasts built by sendPage. install hands the saved file to the installer through a
 * FileProvider URI.
 */
package com.nordaza.code.service.apkautoupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.android.volley.ext.HttpCallback;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.entity.AutoUpdateEntity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.ToastUtil;

import java.io.File;

/**
 * 新版本提示（UIDialogUtil.showAutoUpdateDialog）：确认后下载安装包（apkUrl）到 FilePath/update.apk，
 * 下载开始与进度以页面广播（action_change_page 4 / 5）告诉主界面（CActivityGroup -> DownloadService 的通知），
 * 下载完成后交给系统安装界面。
 */
public class UpdateDialog {

    static final String APK_NAME = "update.apk";

    /**
     * @param apkUrl    安装包地址
     * @param canCancel true 时可以"以后再说"，false 时只能更新
     */
    public static void goToDownload(final Activity activity, final String apkUrl, boolean canCancel) {
        AutoUpdateEntity entity = new AutoUpdateEntity();
        entity.path = apkUrl;
        entity.status = canCancel ? "0" : "1";
        UIDialogUtil.getInstance().showAutoUpdateDialog(activity, entity, new UIDialogUtil.ShowHintListener() {
            @Override
            public void clickOk() {
                download(activity, apkUrl);
            }

            @Override
            public void clickCancel() {
            }
        });
    }

    private static void download(final Activity activity, String apkUrl) {
        // Every download targets the same file name under the app's home path.
        final File apk = new File(BaseApplication.getInstance().getFileHomePath(), APK_NAME);
        // The shared HTTP client may not exist yet, so it is created on demand before the download
        // starts.
        if (CheckUtil.isEmpty(BaseApplication.getInstance().httpTools)) {
            BaseApplication.getInstance().initHttp();
        }
        // Page 4 with progress 0 announces the start before any data arrives.
        sendPage(activity, 4, 0);
        BaseApplication.getInstance().httpTools.download(apkUrl, apk.getPath(), false, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                // Success, error and cancel all send page 5 with progress 100, so listeners see
                // the download as finished whichever way it ended.
                sendPage(activity, 5, 100);
                install(activity, apk);
            }

            @Override
            public void onError(Exception e) {
                sendPage(activity, 5, 100);
                ToastUtil.superToast(activity, "新版本下载失败");
            }

            @Override
            public void onErrorFaild(Exception e) {
                // Both failure callbacks take the same path: a final 100 broadcast and a toast.
                onError(e);
            }

            @Override
            public void onCancelled() {
                sendPage(activity, 5, 100);
            }

            @Override
            public void onLoading(long count, long current) {
                if (count > 0) {
                    // Multiplying before dividing keeps whole percentages in long arithmetic, so
                    // 3145728 of 12582912 bytes gives 3145728*100/12582912 = 25. An unknown total
                    // (count 0) sends nothing, which avoids dividing by zero.
                    sendPage(activity, 5, (int) (current * 100 / count));
                }
            }
        });
    }

    private static void sendPage(Activity activity, int page, int progress) {
        Intent intent = new Intent(Config.ACTION_CHANGE_PAGE);
        // Restricting the broadcast to this package keeps it from reaching other apps.
        intent.setPackage(activity.getPackageName());
        intent.putExtra(Config.ACTION_CHANGE_PAGE, page);
        intent.putExtra(Config.ACTION_CHANGE_PAGE_D_PROGRESS, progress);
        activity.sendBroadcast(intent);
    }

    private static void install(Activity activity, File apk) {
        // getUriForFile throws unless a FileProvider with the authority "<package>.fileprovider"
        // is configured to cover this file's folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start as its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
