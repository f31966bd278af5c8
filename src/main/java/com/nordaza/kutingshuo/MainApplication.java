/*
 * An Application that reports the build's debug flag and supplies one extra React package,
 * KtsReactPackage, through BaseApplication's overrides.
 */
package com.nordaza.kutingshuo;

import com.facebook.react.ReactPackage;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.kutingshuo.reactinterface.KtsReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * 应用的 Application：把本应用的 React Native 模块交给导航库。
 */
public class MainApplication extends BaseApplication {

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public List<ReactPackage> createAdditionalReactPackages() {
        // Each call returns a new list holding a new package.
        return Arrays.<ReactPackage>asList(new KtsReactPackage());
    }
}
