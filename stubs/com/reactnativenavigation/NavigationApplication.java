// Stand-in for react-native-navigation's Application (com.reactnativenavigation.NavigationApplication),
// a modified fork that no registry serves. React Native's JavaScript engine cannot run here, so
// "starting React" makes the React context and asks the app for its packages
// (createAdditionalReactPackages), whose native modules it keeps by name, as React Native would
// register them for the JavaScript.
package com.reactnativenavigation;

import android.app.Application;
import android.support.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NavigationApplication extends Application {
    public static NavigationApplication instance;

    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<String, NativeModule>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract boolean isDebug();

    @Nullable
    public abstract List<ReactPackage> createAdditionalReactPackages();

    /** Starts the React host once: the React context and the native modules of the app's packages. */
    public synchronized ReactApplicationContext startReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(this);
            List<ReactPackage> packages = createAdditionalReactPackages();
            if (packages != null) {
                for (ReactPackage reactPackage : packages) {
                    for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                        NativeModule old = nativeModules.get(module.getName());
                        if (old != null && !module.canOverrideExistingModule()) {
                            throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                        }
                        nativeModules.put(module.getName(), module);
                    }
                }
            }
        }
        return reactContext;
    }

    /** Null until startReactContext has run. */
    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public Collection<NativeModule> getNativeModules() {
        return nativeModules.values();
    }
}
