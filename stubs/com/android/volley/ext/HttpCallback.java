/*
 * Stand-in for the unpublished Volley extension: the callbacks of one HttpTools request, download or
 * upload, all on the main thread. onFinish follows every result and every error; a cancelled
 * download gets only onCancelled. onLoading gives (total bytes, bytes so far).
 */
package com.android.volley.ext;

public interface HttpCallback {
    void onStart();

    void onFinish();

    void onResult(String result);

    void onError(Exception e);

    void onErrorFaild(Exception e);

    void onCancelled();

    void onLoading(long count, long current);
}
