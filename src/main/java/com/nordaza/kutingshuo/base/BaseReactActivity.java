/*
 * Base splash activity for the app's launch screens. Both onCreate overloads register a receiver
 * for RNConfig.JUMP_ACTIVITY_ACTION, and onDestroy unregisters it. onResume and onPause report the
 * screen to analytics, and onResume also notifies the push helper.
 */
package com.nordaza.kutingshuo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.nordaza.code.umeng.UMsgHelper;
import com.reactnativenavigation.controllers.SplashActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseReactActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MobClick统计
        MobclickAgent.onResume(this);
        // The push helper is told of every resume, not only the first start.
        UMsgHelper.onActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MobClick统计
        MobclickAgent.onPause(this);
    }

    //广播接收启动Action
    protected BroadcastReceiver broadcastLoadMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra, the code falls back to RNConfig.ACTON_JUMP_INIT.
            int jumpaction = intent.getIntExtra(RNConfig.JUMP_ACTIVITY_ACTION, RNConfig.ACTON_JUMP_INIT);
            switch (jumpaction) {


            }
        }

    };

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RNConfig.JUMP_ACTIVITY_ACTION);
        registerReceiver(broadcastLoadMsg, intentFilter);
    }

    protected void unRegisterBroadcast() {
        unregisterReceiver(broadcastLoadMsg);
    }
}
