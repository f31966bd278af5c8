/*
 * The type of the default value picks how a key is read: String, Integer, Boolean, Float and Long
 * use the typed getters. When the stored type differs, or for other defaults, the raw stored
 * object is converted toward the default's type through its text form. Writing picks the matching
 * typed putter, removes the key for null, and stores any other type as text. Reads and writes both
 * go through BaseApplication.getPreferences().
 */
package com.nordaza.code.util;

import android.content.SharedPreferences;

import com.nordaza.kutingshuo.base.BaseApplication;

import java.math.BigDecimal;

/**
 * 读写 BaseApplication 的默认 SharedPreferences。取值返回装箱类型（与默认值同类），
 * 调用者可直接 .intValue()/.compareTo() 或自动拆箱。
 */
public class PreferencesUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(String key, T defValue) {
        SharedPreferences preferences = BaseApplication.getPreferences();
        try {
            // Only five types have typed getters. A Double or null default skips them all and goes
            // straight to convert.
            if (defValue instanceof String) {
                return (T) preferences.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(preferences.getInt(key, (Integer) defValue));
            } else if (defValue instanceof Boolean) {
                return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defValue));
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(preferences.getFloat(key, (Float) defValue));
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(preferences.getLong(key, (Long) defValue));
            }
        } catch (ClassCastException e) {
            // 同一个 key 曾以别的类型存过（如 int 存、String 取）：下面按默认值的类型转换
        }
        // getAll returns the stored object whatever type it was saved as, so convert can work from
        // it.
        return convert(preferences.getAll().get(key), defValue);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, T defValue) {
        if (value == null) {
            return defValue;
        }
        // A null default returns the stored object as is. A value already of the default's class
        // is returned unchanged.
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        String str = String.valueOf(value);
        try {
            if (defValue instanceof String) {
                return (T) str;
            } else if (defValue instanceof Boolean) {
                // Boolean.valueOf is true only for the text "true" in any case, so a stored int 1
                // reads as false.
                return (T) Boolean.valueOf(str);
            } else if (defValue instanceof Integer) {
                // BigDecimal accepts decimal and exponent text, then truncates: a stored float 3.7
                // reads as int 3, and "1e3" reads as 1000.
                return (T) Integer.valueOf(new BigDecimal(str).intValue());
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(new BigDecimal(str).longValue());
            } else if (defValue instanceof Float) {
                // Text that is not a number, such as a stored "true", throws here and falls back
                // to the default.
                return (T) Float.valueOf(str);
            } else if (defValue instanceof Double) {
                return (T) Double.valueOf(str);
            }
        } catch (NumberFormatException e) {
            // 存的不是数字：用默认值
        }
        return defValue;
    }

    public static <T> void putPreferences(String key, T value) {
        SharedPreferences.Editor editor = BaseApplication.getPreferences().edit();
        // Removing the key means later reads return whatever default the caller passes.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A Double is saved as its text, and a later read with a Double default turns it back
            // through convert.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting a result.
        editor.apply();
    }
}
