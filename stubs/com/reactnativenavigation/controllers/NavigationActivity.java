// Stand-in for react-native-navigation's host screen (com.reactnativenavigation.controllers.NavigationActivity),
// a modified fork that no registry serves. The JavaScript screens it would host are not part of
// the project and cannot run here: it shows which screen it was asked for and the native modules
// registered for the JavaScript, and while it is in front it is the React context's current activity.
package com.reactnativenavigation.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.reactnativenavigation.NavigationApplication;

public class NavigationActivity extends Activity implements DefaultHardwareBackBtnHandler {
    /** Set by native screens when the user's data changed; the JavaScript reloads it when this screen returns. */
    public static boolean updateUserInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactApplicationContext reactContext = NavigationApplication.instance.startReactContext();
        StringBuilder text = new StringBuilder("React Native host (stand-in)\n");
        Bundle extras = getIntent().getExtras();
        String screen = extras == null ? null : extras.getString("screen", extras.getString("component"));
        if (screen != null) {
            text.append("Screen: ").append(screen).append('\n');
        }
        text.append("JavaScript screens are not part of this build.\nNative modules:");
        for (NativeModule module : NavigationApplication.instance.getNativeModules()) {
            text.append("\n").append(module.getName());
        }
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationApplication.instance.getReactContext().onResume(this);
        if (updateUserInfo) {
            updateUserInfo = false;
            Log.i("NavigationActivity", "user info changed: the JavaScript would reload it now");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NavigationApplication.instance.getReactContext().onPause();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
