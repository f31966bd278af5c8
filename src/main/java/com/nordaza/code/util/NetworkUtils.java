/*
 * Answers connectivity questions by reading the ConnectivityManager's active network each time it
 * is asked, so nothing is cached. A missing manager or no active network makes every check return
 * false. Wi-Fi and WAP checks add a network-type test on top of "connected".
 */
package com.nordaza.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态（当前活动网络）
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so the manager is checked before use.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 有任一已连接的网络
     */
    public static boolean isConnectNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 移动网络且接入点是 wap（如 cmwap）
     */
    public static boolean isWap(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // For mobile networks, the extra info holds the access point name. It is lowercased before
        // matching, so both CMWAP and cmwap count as WAP.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("wap");
    }
}
