/*
 * Observer base that NetMonitor calls with a NetAction on each connectivity change. NetAction is
 * an unchangeable snapshot of whether a connection exists and whether it is wifi.
 */
package com.nordaza.code.net.netobserver;

/**
 * 网络变化的观察者，由 NetMonitor 在网络状态改变时（主线程）通知
 */
public abstract class NetObserver {

    public abstract void notify(NetAction action);

    /**
     * 一次网络变化：是否有网、是否 wifi
     */
    public static class NetAction {
        private final boolean isAvailable;
        /**
         * As NetMonitor builds it, isWifi is true only when isAvailable is also true.
         */
        private final boolean isWifi;

        public NetAction(boolean isAvailable, boolean isWifi) {
            this.isAvailable = isAvailable;
            this.isWifi = isWifi;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public boolean isWifi() {
            return isWifi;
        }
    }
}
