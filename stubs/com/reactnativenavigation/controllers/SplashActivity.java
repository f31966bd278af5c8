// Stand-in for react-native-navigation's splash screen (com.reactnativenavigation.controllers.SplashActivity),
// a modified fork that no registry serves. It shows getSplashLayout() (a blank view when that is 0);
// startReactNative() starts the React host and opens the navigation host screen in its place.
package com.reactnativenavigation.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.reactnativenavigation.NavigationApplication;

public abstract class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getSplashLayout();
        if (layout > 0) {
            setContentView(layout);
        } else {
            View view = new View(this);
            view.setBackgroundColor(Color.WHITE);
            setContentView(view);
        }
    }

    /** The splash screen's layout resource; 0 shows a blank view. */
    public int getSplashLayout() {
        return 0;
    }

    public void startReactNative() {
        NavigationApplication.instance.startReactContext();
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
