/*
 * Gives one emptiness test that covers strings, collections, maps, JSON values, numbers and
 * arrays.
 */
package com.nordaza.code.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class CheckUtil {

    /**
     * 判断是否为空：null、空字符串、空集合/Map/数组、无内容的 JSONObject/JSONArray，
     * 以及数值 0（调用者以 0 表示“未设置”，int/long 参数经自动装箱到这里）。
     * 其他对象（视图、模型、Boolean 等）非 null 即不为空。
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).length() == 0;
        }
        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).length() == 0;
        }
        // Any zero counts as empty: Integer 0, Long 0L and 0.0 all return true, and so does -0.0,
        // since it compares equal to 0.
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue() == 0;
        }
        // This check comes after the typed cases, so both primitive and object arrays are covered;
        // new int[0] returns true.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Anything else that is not null, Boolean.FALSE included, counts as non-empty.
        return false;
    }
}
