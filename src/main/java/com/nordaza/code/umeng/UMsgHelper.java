/*
 * Keeps the device token for push messages and reports a changed one to the server. Only
 * updateDeviceToken(String) does work: it ignores empty tokens, and it stores and posts a token
 * only when it differs from mDeviceToken. The other overloads have empty bodies, so
 * onActivityStart has no effect.
 */
package com.nordaza.code.umeng;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

public class UMsgHelper {

    public static final String TAG = "UMsgHelper";

    private static final long INTERVAL = 5000;
    private static boolean isEnable;
    private static long lastEnableTime;
    private static long lastUpdateTime;

    private static String mDeviceToken;

    public static void onActivityStart(Context activity) {
        // Passes forceUp as false into an overload whose body is empty.
        updateDeviceToken(activity, false);
    }

    /**
     * 更新设备token
     */
    public static void updateDeviceToken(Context activity, boolean forceUp) {

    }

    /**
     * 更新token缓存
     */
    public static void updateDeviceToken(String deviceToken) {
        if ( CheckUtil.isEmpty(deviceToken) ) return;
        long currentTime = SystemClock.elapsedRealtime();
        // Only a token unequal to mDeviceToken is stored through Token and posted; the server
        // reply is not examined.
        if (!deviceToken.equals(mDeviceToken)) {
            // Uses elapsedRealtime, a clock that keeps counting while the device sleeps and is not
            // changed by wall-clock edits.
            lastUpdateTime = currentTime;
            Token.getInstance().putUmengDeToken(deviceToken);
            NetLoading.getInstance().postUmengDeviceToken( BaseApplication.getInstance(), deviceToken,
                    new RequestInfo.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int statusCode, String result, boolean isCache) {
                        }
                    });
        }
    }

    public static void updateDeviceToken() {
    }
}
