// Stand-in for react-native-navigation's screen parameters (com.reactnativenavigation.params.ScreenParams),
// a modified fork that no registry serves.
package com.reactnativenavigation.params;

public class ScreenParams {
    public String navigatorId;

    public String getNavigatorId() {
        return navigatorId;
    }
}
