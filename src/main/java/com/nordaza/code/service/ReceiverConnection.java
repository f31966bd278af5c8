/*
 * A broadcast receiver that starts ServiceKTS when either the Wi-Fi or the mobile network reports
 * CONNECTED. It reads both states from ConnectivityManager and passes the service a start type of
 * 1000 and a unit item of -1 as extras.
 */
package com.nordaza.code.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;

public class ReceiverConnection extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 网络状态
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null on devices without that network type. For Wi-Fi the resulting
            // exception is caught and logged, and the service is not started.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = networkInfo.getState();
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Unlike Wi-Fi, a missing mobile network is tolerated as a null state, and a null
            // state never equals CONNECTED.
            NetworkInfo.State mobileState = networkInfo == null ? null : networkInfo.getState();
            if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState) {
                // The intent targets the application context, but the start goes through the
                // receiver's context. Each broadcast received while connected issues another start
                // request.
                Intent it = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                it.putExtra(Config.SERVICE_START_TYPE, 1000);
                it.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
                context.startService(it);
            }
        } catch (Exception e) {
            // Failures are logged with the exception message and otherwise ignored.
            Log.w(getClass() + ".onReceive()", "ConnectionReceiver.onReceive() Exp:" + e.getMessage());
        }
    }
}
