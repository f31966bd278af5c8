/*
 * Stand-in for the unpublished Volley extension: one request to the app's server, sent by HttpTools.
 *
 * How it goes on the wire:
 * - url: a relative path gets com.nordaza.code.base.Config.SERVER_URL put in front; an absolute
 *   http(s) URL is used as it is.
 * - parameters: the constructor's public map (may be null) first, then every put(key, value); a null
 *   value is sent as "". GET (requestMethod 0) sends them URL-encoded (UTF-8) in the query string,
 *   POST (1) as an application/x-www-form-urlencoded body (UTF-8).
 * - putJson(json): no JSON body is sent. Each top-level key of the object becomes one more form
 *   parameter; its value is the JSON text of that value (an object or array as its JSON text, a
 *   string or number as its plain text). {"data":{"id":"7","list":[...]}} is sent as the form field
 *   data={"id":"7","list":[...]}. A key also given by put() is taken from the JSON.
 */
package com.android.volley.ext;

import android.content.Context;

import com.nordaza.code.base.Config;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestInfo {

    /** Receives the outcome: code 200 with the body, 500 on an error, 300 for a failure/cancel. */
    public interface NetRequestCallback {
        void requestSuccess(Exception e, int code, String result, boolean flag);
    }

    public Context context;
    public boolean isShowBar;
    public int requestMethod;
    /** Kept as given; no caller passes anything but 0. */
    public int flag;
    public String url;
    public String showBarMsg;
    public NetRequestCallback netRequestCallback;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private JSONObject json;

    public RequestInfo(Context context, boolean isShowBar, int requestMethod, int flag, String url,
            String showBarMsg, Map<String, String> pubParams, NetRequestCallback netRequestCallback) {
        this.context = context;
        this.isShowBar = isShowBar;
        this.requestMethod = requestMethod;
        this.flag = flag;
        this.url = url;
        this.showBarMsg = showBarMsg;
        this.netRequestCallback = netRequestCallback;
        if (pubParams != null) {
            for (Map.Entry<String, String> e : pubParams.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void putJson(JSONObject json) {
        this.json = json;
    }

    /** The parameters as sent: put() values, then the top-level keys of the JSON payload. */
    public Map<String, String> getParams() {
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                all.put(key, String.valueOf(json.opt(key)));
            }
        }
        return all;
    }

    public String getFullUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return Config.SERVER_URL + url;
    }
}
