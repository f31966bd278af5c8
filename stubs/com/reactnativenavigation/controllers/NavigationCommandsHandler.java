// Stand-in for react-native-navigation's command entry (com.reactnativenavigation.controllers.NavigationCommandsHandler),
// a modified fork that no registry serves. Each command opens the host screen with the screen's
// parameters: push and showModal on top, startApp as a new task, startAppSingleTask reusing the
// host already on top.
package com.reactnativenavigation.controllers;

import android.content.Intent;
import android.os.Bundle;

import com.reactnativenavigation.NavigationApplication;

public class NavigationCommandsHandler {

    public static void push(Bundle screenParams) {
        open(screenParams, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void showModal(Bundle screenParams) {
        open(screenParams, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void startApp(Bundle params) {
        open(params, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void startAppSingleTask(Bundle params) {
        open(params, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static void open(Bundle params, int flags) {
        Intent intent = new Intent(NavigationApplication.instance, NavigationActivity.class);
        intent.putExtras(params);
        intent.addFlags(flags);
        NavigationApplication.instance.startActivity(intent);
    }
}
