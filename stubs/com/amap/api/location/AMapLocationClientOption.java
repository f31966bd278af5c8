// Stand-in for AMap location's options (com.amap.api.location.AMapLocationClientOption).
package com.amap.api.location;

/**
 * Only the interval takes effect, not the timeout.
 */
public class AMapLocationClientOption {
    private long interval = 2000;
    private long httpTimeOut = 30000;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
