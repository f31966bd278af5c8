/*
 * A bound and started service that performs no work of its own. Binding returns a binder whose
 * getService() hands back this instance for direct calls, and each start returns START_STICKY.
 */
package com.nordaza.code.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class RecorderPenService extends Service {

    /**
     * One binder per service instance, so every client that binds receives the same object.
     */
    private KtsBinder ktsBinder = new KtsBinder();

    public class KtsBinder extends Binder {
        public RecorderPenService getService() {
            return RecorderPenService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return ktsBinder;
    }

    private BroadcastReceiver rpserverb= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return Service.START_STICKY;
    }

    public RecorderPenService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
