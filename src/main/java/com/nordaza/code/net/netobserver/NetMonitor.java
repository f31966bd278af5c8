/*
 * Keeps one app-wide receiver for connectivity broadcasts and passes each change to the registered
 * observers as a NetAction. init registers the receiver once, and addObserver and delObserver
 * manage the list. destory unregisters the receiver and empties the list, after which init can
 * register it again.
 */
package com.nordaza.code.net.netobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听系统的网络变化广播，把每次变化通知给登记的 NetObserver
 */
public class NetMonitor {

    private static NetMonitor instance;
    /**
     * The list lives in the singleton, so observers stay registered until delObserver or destory
     * removes them.
     */
    private final List<NetObserver> observers = new ArrayList<NetObserver>();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network returns null unless a connection is established, so a network that is still
            // connecting reports as unavailable and not wifi.
            NetworkInfo info = Network.getCurrentActiveNetwork(context);
            NetObserver.NetAction action = new NetObserver.NetAction(info != null,
                    info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
            // The loop runs over a copy, so an observer may add or remove observers, itself
            // included, inside notify without a ConcurrentModificationException.
            for (NetObserver observer : new ArrayList<NetObserver>(observers)) {
                observer.notify(action);
            }
        }
    };

    private NetMonitor() {
    }

    public static synchronized NetMonitor getInstance() {
        if (instance == null) {
            instance = new NetMonitor();
        }
        return instance;
    }

    /**
     * 开始监听（Application 启动时调用一次）
     */
    public void init(Context context) {
        // A non-null context marks the receiver as registered, so repeated calls register it only
        // once.
        if (this.context != null) {
            return;
        }
        // The application context is kept because the singleton outlives any activity that calls
        // init.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 停止监听并清空观察者
     */
    public void destory() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
        observers.clear();
    }

    public void addObserver(NetObserver observer) {
        // Null and duplicate observers are ignored, so each observer is notified at most once per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void delObserver(NetObserver observer) {
        observers.remove(observer);
    }
}
