package com.nordaza.code.service.apkautoupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 新版本安装包下载：主界面收到下载开始的广播时启动（start），收到进度广播时更新通知栏的进度（updateProgress，0-100）。
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "apk_download";
    private static final int NOTIFY_ID = 1201;

    private static DownloadService running = null;
    private static int progress = 0;

    public static void start(Context context) {
        progress = 0;
        context.startService(new Intent(context, DownloadService.class));
    }

    public static void updateProgress(int total) {
        progress = total;
        if (running != null) {
            running.showProgress();
            if (total >= 100) {
                running.stopSelf();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        showProgress();
        return START_NOT_STICKY;
    }

    private void showProgress() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(progress >= 100 ? "下载完成" : "正在下载新版本")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(progress < 100);
        manager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
