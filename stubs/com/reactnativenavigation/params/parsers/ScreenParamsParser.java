// Stand-in for react-native-navigation's screen parser (com.reactnativenavigation.params.parsers.ScreenParamsParser),
// a modified fork that no registry serves. A screen's parameters are in its "navigationParams"
// bundle ("navigatorID"); a bundle without "navigationParams" names no screen and gives null.
package com.reactnativenavigation.params.parsers;

import android.os.Bundle;

import com.reactnativenavigation.params.ScreenParams;

public class ScreenParamsParser {

    public static ScreenParams parse(Bundle params) {
        Bundle navigationParams = params.getBundle("navigationParams");
        if (navigationParams == null) {
            return null;
        }
        ScreenParams result = new ScreenParams();
        result.navigatorId = navigationParams.getString("navigatorID");
        return result;
    }
}
