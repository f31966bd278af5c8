/*
 * Reuses the navigation library's activity unchanged as a separate launch target, which NativeDemo
 * starts directly.
 */
package com.nordaza.kutingshuo;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.reactnativenavigation.controllers.NavigationActivity;

public class ReactPayNavitationActivity extends NavigationActivity implements DefaultHardwareBackBtnHandler {
}
