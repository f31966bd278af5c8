/*
 * Turns JSON text into an instance of a given class with one shared Gson instance, reporting bad
 * input by returning null rather than throwing.
 */
package com.nordaza.code.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ModelParser {

    private static final Gson gson = new Gson();

    /**
     * 把服务器返回的 json 解析成模型；json 为空或格式不对时返回 null（调用者判空）。
     */
    public static <T> T parseModel(String json, Class<T> clazz) {
        if (CheckUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            Log.w("ModelParser", "parseModel " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
