/*
 * Implements React Native's ReadableMap over a LinkedHashMap so tests can pass toNative a params
 * object shaped like the one the JavaScript bridge delivers. of() fills the map from alternating
 * key and value arguments. The typed getters cast whatever value is stored, so reading a key as
 * the wrong type throws ClassCastException, and getType infers the type from the value's Java
 * class. keySetIterator and toString both walk the same insertion-ordered map.
 */
package com.nordaza.kutingshuo.reactinterface;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JavaScript object as React Native hands it to a native method (a ReadableMap): strings,
 * numbers, booleans and nested objects. Built with {@link #of}.
 */
public class JsMap implements ReadableMap {
    /**
     * A LinkedHashMap keeps insertion order, so keySetIterator and toString list keys in the order
     * they were passed to of().
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** JsMap.of("jsonData", "{...}", "other", 1) */
    public static JsMap of(Object... keysAndValues) {
        JsMap map = new JsMap();
        // Arguments must come in pairs: even index is the key, odd index its value, so an odd
        // count throws ArrayIndexOutOfBoundsException on the last key. A repeated key keeps only
        // its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // Also true for a key that was never put, since get returns null for both cases.
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        // Unboxing means an absent or null key throws NullPointerException here and in getDouble
        // and getInt.
        return (Boolean) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        // Any Number is accepted and truncated, e.g. a stored 2.9 reads as 2.
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        throw new UnsupportedOperationException("arrays are not used by the app's native methods");
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    @Override
    public ReadableType getType(String name) {
        Object value = values.get(name);
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        }
        // Anything that is not null, Boolean, Number or String is reported as Map, so getMap is
        // the getter that matches it.
        return ReadableType.Map;
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public String toString() {
        // Gson renders the backing map as JSON, e.g. of("a", 1) becomes {"a":1}.
        return new Gson().toJson(values);
    }
}
