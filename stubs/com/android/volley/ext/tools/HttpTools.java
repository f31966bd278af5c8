/*
 * Stand-in for the unpublished Volley extension: sends RequestInfo requests through Volley's
 * RequestQueue, and downloads/uploads files on a queue of their own; all HTTP goes through
 * java.net.HttpURLConnection, so the JVM's proxy settings apply. (Volley's own BasicNetwork/HurlStack
 * need the Apache HTTP classes that newer Android no longer has, so the queue gets a small Network
 * of its own.) Every callback runs on the main thread, posted to
 * new Handler(Looper.getMainLooper()). See RequestInfo for how parameters and JSON are sent.
 */
package com.android.volley.ext.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.android.volley.toolbox.NoCache;
import com.nordaza.code.base.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends sendRequest calls through one shared Volley RequestQueue, which init builds once. The
 * queue uses a Network defined in this file and delivers results by posting them to the main
 * looper. Downloads and uploads run on a single daemon thread instead. Each file job reads
 * fileGeneration when it is queued and checks it again before each chunk. After quitDownloadQueue
 * increments the counter, those older jobs throw and report onCancelled, not onError.
 */
public class HttpTools {

    private static final int TIMEOUT_MS = 15000;
    private static RequestQueue requestQueue;
    /** Downloads and uploads, one at a time; quitDownloadQueue cancels all that were queued before it. */
    private static final ExecutorService fileQueue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpTools-files");
            t.setDaemon(true);
            return t;
        }
    });
    private static final AtomicInteger fileGeneration = new AtomicInteger();

    private final Context context;

    public HttpTools(Context context) {
        this.context = context;
    }

    /** Creates and starts the shared Volley queue once; later calls keep it. */
    public static synchronized void init(Context context) {
        if (requestQueue != null) {
            return;
        }
        final RequestQueue queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork(), 2,
                new ExecutorDelivery(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        onMain(r);
                    }
                }));
        // Started from a daemon thread, so Volley's dispatcher threads are daemons and never keep
        // the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        requestQueue = queue;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void sendRequest(int method, RequestInfo info, final HttpCallback callback) {
        init(context);
        callback.onStart();
        final Map<String, String> params = info.getParams();
        String url = info.getFullUrl();
        if (method != Request.Method.POST && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + encode(params);
        }
        Request<String> request = new Request<String>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
                callback.onFinish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // the charset of the Content-Type header, else UTF-8
                String type = response.headers.get("Content-Type");
                String charset = "UTF-8";
                for (String part : (type == null ? "" : type).split(";")) {
                    if (part.trim().toLowerCase().startsWith("charset=")) {
                        charset = part.trim().substring(8);
                    }
                }
                try {
                    return Response.success(new String(response.data, charset), null);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String body) {
                callback.onResult(body);
                callback.onFinish();
            }
        };
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /** isOne is kept as given; the request is sent like any other. */
    public void sendRequest(boolean isOne, int method, RequestInfo info, HttpCallback callback) {
        sendRequest(method, info, callback);
    }

    /** GETs url into the file targetPath (parent folders made), with onLoading(total, done) while it runs. */
    public void download(final String url, final String targetPath, boolean resume, final HttpCallback callback) {
        callback.onStart();
        final int generation = fileGeneration.get();
        fileQueue.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(targetPath);
                HttpURLConnection conn = null;
                try {
                    checkCancelled(generation);
                    conn = open(url);
                    InputStream in = conn.getInputStream();
                    final long total = conn.getContentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            checkCancelled(generation);
                            out.write(buf, 0, n);
                            done += n;
                            loading(callback, total, done);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    finish(callback, targetPath, null);
                } catch (final Exception e) {
                    file.delete();
                    cancelledOrFailed(callback, generation, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Multipart POST: File values are sent as file parts, other values as text fields. */
    public void upload(final String url, final Map<String, Object> params, final HttpCallback callback) {
        callback.onStart();
        final int generation = fileGeneration.get();
        fileQueue.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    checkCancelled(generation);
                    String boundary = "----HttpTools" + System.currentTimeMillis();
                    conn = open(url.startsWith("http://") || url.startsWith("https://") ? url : Config.SERVER_URL + url);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    long total = 0;
                    long done = 0;
                    for (Object v : params.values()) {
                        total += v instanceof File ? ((File) v).length() : 0;
                    }
                    OutputStream out = conn.getOutputStream();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                        if (e.getValue() instanceof File) {
                            File f = (File) e.getValue();
                            out.write((head + "; filename=\"" + f.getName()
                                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                            InputStream in = new FileInputStream(f);
                            try {
                                byte[] buf = new byte[8192];
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    checkCancelled(generation);
                                    out.write(buf, 0, n);
                                    done += n;
                                    loading(callback, total, done);
                                }
                            } finally {
                                in.close();
                            }
                        } else {
                            out.write((head + "\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    finish(callback, new String(read(conn.getInputStream()), "UTF-8"), null);
                } catch (Exception e) {
                    cancelledOrFailed(callback, generation, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Cancels every download/upload started before this call; they report only onCancelled. */
    public void quitDownloadQueue() {
        fileGeneration.incrementAndGet();
    }

    /** Volley's network step: one HttpURLConnection per request; a status outside 2xx is a ServerError. */
    private static class UrlConnectionNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            try {
                // Every connection uses the fixed 15-second timeouts from open and ignores
                // request.getTimeoutMs(). Volley's HurlStack applies each request's own timeout.
                // This Network also makes no retries through the request's RetryPolicy, unlike
                // Volley's BasicNetwork.
                HttpURLConnection conn = open(request.getUrl());
                try {
                    for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                    byte[] body = request.getBody();
                    // Only POST sets a method here. GET, PUT, DELETE and the rest all go out as
                    // HttpURLConnection's default GET, with no body. Volley's HurlStack sends each
                    // method as the request gives it.
                    if (request.getMethod() == Request.Method.POST) {
                        conn.setRequestMethod("POST");
                        if (body != null) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", request.getBodyContentType());
                            OutputStream out = conn.getOutputStream();
                            out.write(body);
                            out.close();
                        }
                    }
                    int status = conn.getResponseCode();
                    byte[] data = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            headers.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    NetworkResponse response = new NetworkResponse(status, data, headers, false);
                    // Every status outside 2xx becomes a ServerError, including 401 and 403.
                    // Volley's BasicNetwork reports those two as AuthFailureError instead.
                    if (status < 200 || status > 299) {
                        throw new ServerError(response);
                    }
                    return response;
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                throw new NetworkError(e);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static void checkCancelled(int generation) throws InterruptedIOException {
        if (generation != fileGeneration.get()) {
            throw new InterruptedIOException("cancelled");
        }
    }

    private static void loading(final HttpCallback callback, final long total, final long done) {
        if (total > 0) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(total, done);
                }
            });
        }
    }

    private static void finish(final HttpCallback callback, final String result, final Exception error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onResult(result);
                } else {
                    callback.onError(error);
                }
                callback.onFinish();
            }
        });
    }

    private static void cancelledOrFailed(final HttpCallback callback, int generation, Exception e) {
        if (generation != fileGeneration.get()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        } else {
            finish(callback, null, e);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
