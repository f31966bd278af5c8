/*
 * Looks up the currently connected network through ConnectivityManager.
 */
package com.nordaza.code.net.netobserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * 当前已连接的网络；没有网络时为 null
     */
    public static NetworkInfo getCurrentActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that is not yet connected comes back as null, the same as no network
        // at all.
        return info != null && info.isConnected() ? info : null;
    }
}
