/*
 * Shares a web page through the application's share panel and reports the result to a
 * ShareCallback. share fills ShareData from a ShareEntity and calls onStart. It then opens the
 * panel and maps each share-library result onto the callback, passing a null Platform, an empty
 * map and action 0. The static isSharing flag blocks a second share while one is open. Only the
 * caller resets it.
 */
package com.nordaza.code.activity.shareandlogin;

import android.app.Activity;

import cn.sharesdk.framework.Platform;

import com.nordaza.UmengShare.ShareData;
import com.nordaza.code.model.entity.ShareEntity;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * 分享网页：打开应用的分享面板（BaseApplication.umengShareStartShare），结果交给 ShareCallback。
 * isSharing 在分享进行中为 true，防止重复打开；回调中由调用方复位。
 */
public class ShareHelper {

    /**
     * The callback keeps a Platform-based signature. Results from this helper always carry a null
     * platform.
     */
    public interface ShareCallback {
        void onComplete(Platform platform, HashMap<String, Object> result);

        void onError(Platform platform, int action, Throwable throwable);

        void onCancel(Platform platform, int action);

        void onStart(Platform platform);
    }

    /** 分享进行中 */
    public static boolean isSharing = false;

    private static ShareHelper instance = null;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Returns at once, without calling the callback, while isSharing is true. The callback's
     * onStart runs before the panel opens.
     */
    public void share(Activity activity, ShareEntity entity, final ShareCallback callback) {
        if (isSharing) {
            return;
        }
        isSharing = true;
        ShareData data = new ShareData();
        data.setTitle(entity.title);
        data.setDescr(entity.text);
        data.setThumbURL(entity.imageUrl);
        data.setWebpageUrl(entity.url);
        callback.onStart(null);
        BaseApplication.getInstance().umengShareStartShare(activity, 4, data, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                callback.onComplete(null, new HashMap<String, Object>());
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                callback.onError(null, 0, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onCancel(null, 0);
            }
        });
    }
}
