// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. The stand-in
// platforms need no connection, so there is nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
