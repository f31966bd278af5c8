/*
 * Shows download progress for the install package in a notification while this service runs. start
 * launches the service, and onStartCommand records the instance and shows 0 percent. The static
 * updateProgress then forwards later values to UpdateNotify until a value of 100 or more closes
 * the notification and stops the service.
 */
package com.nordaza.code.service.apkautoupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nordaza.code.autoupdate.UpdateNotify;

/**
 * 新版本安装包下载：主界面收到下载开始的广播时启动（start），收到进度广播时更新通知栏的进度（updateProgress，0-100），
 * 通知由 UpdateNotify 显示；到 100 时关闭通知并停止。下载本身由 UpdateDialog 进行。
 */
public class DownloadService extends Service {

    /**
     * This is null while the service is not running, so updateProgress calls before start or after
     * stop are ignored.
     */
    private static DownloadService running = null;

    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    public static void updateProgress(int total) {
        if (running != null) {
            if (total >= 100) {
                UpdateNotify.getInstance().closeNotify();
                running.stopSelf();
            } else {
                UpdateNotify.getInstance().updateProgress(total);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        UpdateNotify.getInstance().initNotifity(this);
        UpdateNotify.getInstance().updateProgress(0);
        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The instance is cleared first, so progress calls arriving after this do not reach a
        // stopped service.
        running = null;
        UpdateNotify.getInstance().closeNotify();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
