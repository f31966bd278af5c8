// Stand-in for AMap location (com.amap.api.location.AMapLocationClient), which no registry
// serves. This host has no location source: each start delivers, on the main thread, a result
// with an error code instead of a position, and then every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    private static String apiKey;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = new AMapLocation("amap");
            result.setErrorCode(ERROR_CODE_FAILURE_LOCATION);
            result.setErrorInfo("no location source on this host");
            if (listener != null) {
                listener.onLocationChanged(result);
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
