/*
 * Shows the splash layout and starts a countdown view. When the countdown finishes, getSplashAd
 * sets the splash image, disables tapping, hides the countdown and posts MESSAGE_WHAT_OK to the
 * handler. The handler then calls the inherited startReactNative to hand over to React Native.
 * Activity results are also passed on to the share SDK.
 */
package com.nordaza.kutingshuo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nordaza.code.net.MImageUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseReactActivity;
import com.nordaza.widget.CountDownView;
import com.umeng.socialize.UMShareAPI;

/**
 * 启动启动页
 */

public class MainActivity extends BaseReactActivity implements View.OnClickListener {
    private ImageView iv_splash;
    /**
     * Message code that the handler maps to startReactNative; MESSAGE_WHAT has no case in the
     * handler, so a message carrying it does nothing.
     */
    private final int MESSAGE_WHAT_OK = 100;
    private final int MESSAGE_WHAT = 101;
    /**
     * Ad image address read from preferences key ADIMG in initView; it is an empty string when
     * nothing was stored.
     */
    public static String ad_img = null;
    public static boolean isHasJump = true;
    private CountDownView count_down_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getSplashLayout() {
        return R.layout.act_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the share SDK, which handles results from the share screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }


    private void initView() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        iv_splash.setOnClickListener(this);
        ad_img = PreferencesUtil.getPreferences("ADIMG", "");
        count_down_view = (CountDownView) findViewById(R.id.countDownView);
        // 倒计时结束后进入 React Native
        count_down_view.setCountDownTimerListener(new CountDownView.CountDownListener() {
            @Override
            public void onTick() {
            }

            @Override
            public void onFinish() {
                // The end of the countdown is the only path in this activity that leads to
                // startReactNative.
                getSplashAd();
            }
        });
        count_down_view.start();
    }

    /**
     * The handler is created on the main thread, so startReactNative runs there once the message
     * is dequeued, not inside onFinish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_OK:
                    startReactNative();
                    break;
            }
        }
    };


    public void getSplashAd() {
        MImageUtils.setImageBitmap(ad_img, iv_splash);
        iv_splash.setImageResource(R.mipmap.splash);
        // Disabling the view stops further taps once the hand-off to React Native has begun.
        iv_splash.setEnabled(false);
        count_down_view.setVisibility(View.INVISIBLE);
        handler.sendMessage(Message.obtain(null, MESSAGE_WHAT_OK));
    }
}
