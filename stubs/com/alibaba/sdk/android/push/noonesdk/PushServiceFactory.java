// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory),
// which no registry serves. No push server exists here: registration answers onFailed, and the
// device id stays empty, as before a registration succeeds.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new CloudPushService() {
                @Override
                public String getDeviceId() {
                    return "";
                }

                @Override
                public void register(Context context, CommonCallback callback) {
                    callback.onFailed("-1", "no push server on this host");
                }
            };
        }
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init was not called");
        }
        return service;
    }
}
