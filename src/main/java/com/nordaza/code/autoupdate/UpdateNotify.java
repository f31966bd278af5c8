/*
 * Shows app update download progress as a single status-bar notification. initNotifity must run
 * first: it stores the context, fetches the NotificationManager, creates the channel on Android 8+
 * and prepares a builder titled with the app label. updateProgress then reposts that builder with
 * new text and a new bar value, and closeNotify removes the notification. All of them use the same
 * notification ID, so each post replaces the last.
 */
package com.nordaza.code.autoupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nordaza.code.R;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

public class UpdateNotify {

    private static UpdateNotify updateNotify = null;
    private Context mContext = null;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Serves both as the notification ID and as the PendingIntent request code.
     */
    private static final int NOTIFICATION_ID = 0;
    private static final String CHANNEL_ID = "auto_update";

    private UpdateNotify() {
    }

    public static UpdateNotify getInstance() {

        if (CheckUtil.isEmpty(updateNotify)) {
            updateNotify = new UpdateNotify();
        }

        return updateNotify;
    }

    /**
     * Always returns true; calling it again rebuilds the builder on the same channel ID.
     */
    public boolean initNotifity(Context context) {
        boolean result = true;

        mContext = context;

        mNotifyManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String appNameStr = context.getString(mContext.getApplicationInfo().labelRes);

        // Android 8+ posts no notification without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appNameStr, NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);

        int smallIcon = mContext.getApplicationInfo().icon;

        mBuilder.setContentTitle(appNameStr).setSmallIcon(smallIcon);

        return result;
    }

    /**
     * 更新下载进度通知
     *
     * @param progress 下载进度
     * @return 是否已更新通知
     */
    public boolean updateProgress(int progress) {
        boolean result = false;

        // Before initNotifity mContext is unset, so nothing is posted and the method returns
        // false.
        if (!CheckUtil.isEmpty(mContext)) {

            // The bar's maximum is 100, so progress is treated as a percentage: 40 fills the bar
            // to 40 of 100.
            mBuilder
                    .setContentText(
                            BaseApplication
                                    .getInstance()
                                    .getString(R.string.android_auto_update_download_progress, progress))
                    .setProgress(100, progress, false);

            // FLAG_CANCEL_CURRENT replaces the previous intent on each update; the Intent carries
            // no action or component.
            PendingIntent pendingintent = PendingIntent.getActivity(mContext,
                    NOTIFICATION_ID, new Intent(),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(pendingintent);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
            result = true;
        }

        return result;
    }

    public boolean closeNotify() {
        boolean result = true;

        // Before initNotifity there is no manager and nothing is cancelled; the result is true
        // either way.
        if (!CheckUtil.isEmpty(mNotifyManager)) {
            mNotifyManager.cancel(NOTIFICATION_ID);
        }

        return result;
    }
}
