/*
 * Thin wrappers over android.util.Log. The single-argument forms log under the fixed TAG, and the
 * two-argument forms pass the tag through.
 */
package com.nordaza.code.util;

/**
 * 日志：单参数的写法用固定的 TAG，其余转给 android.util.Log。
 */
public class Log {

    public static final String TAG = "nordaza";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null" instead of handing null to
        // android.util.Log.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
