/*
 * A React Native package that gives the bridge exactly one native module, KtsReactNativeInterface
 * built on the given context, and no JavaScript modules or view managers.
 */
package com.nordaza.kutingshuo.reactinterface;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 向 React Native 注册 KtsReactNativeInterface
 */
public class KtsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a new module bound to the context passed in.
        modules.add(new KtsReactNativeInterface(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Empty lists mean this package registers nothing beyond the native module.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
