// Stand-in for react-native-navigation's map converter (com.reactnativenavigation.bridge.BundleConverter),
// a modified fork that no registry serves: a JavaScript map as an Android Bundle.
package com.reactnativenavigation.bridge;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;

/**
 * Copies a JavaScript map into a Bundle key by key, with toBundle and toList calling each other
 * for nesting: numbers become doubles, nested maps become Bundles, and arrays become serializable
 * ArrayLists; a null value is dropped from a map but kept as null in a list.
 */
public class BundleConverter {

    public static Bundle toBundle(ReadableMap map) {
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (map.getType(key)) {
                case Boolean:
                    bundle.putBoolean(key, map.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, map.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, map.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(map.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, toList(map.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }

    private static ArrayList<Object> toList(ReadableArray array) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean:
                    list.add(array.getBoolean(i));
                    break;
                case Number:
                    list.add(array.getDouble(i));
                    break;
                case String:
                    list.add(array.getString(i));
                    break;
                case Map:
                    list.add(toBundle(array.getMap(i)));
                    break;
                case Array:
                    list.add(toList(array.getArray(i)));
                    break;
                default:
                    list.add(null);
                    break;
            }
        }
        return list;
    }
}
