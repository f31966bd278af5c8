/*
 * Base for screens that log in through a ShareSDK platform: the SDK starts in onCreate and stops
 * in onDestroy. authorizePlatform drops any stored account, sets a listener and starts
 * authorization. On completion, the user id (unionid first, else id) and the nickname go to the
 * subclass through onLoginSuccess. On error, WeChat "not installed/not supported" exceptions run
 * the session or timeline fallback, chosen by type, and action code 8 reads the user from the
 * platform's stored PlatformDb instead.
 */
package com.nordaza.code.activity.user;

import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.CheckUtil;

import java.util.HashMap;

public abstract class BaseOtherLoginActivity extends BaseActivity {

    protected int loginType = 1;

    /**
     * Called in onError when type is 0 and the WeChat client is missing or the action is
     * unsupported.
     */
    public interface SessionFallbackCallback {
        void onFallback();
    }

    /**
     * The type-1 counterpart of SessionFallbackCallback, called in the same error cases.
     */
    public interface TimelineFallbackCallback {
        void onFallback();
    }

    protected abstract void onLoginSuccess(String userId, String nickname);

    protected abstract void onLoginFailure(int loginType, String message);

    @Override
    protected void initHeader() {

    }

    @Override
    public boolean shareMide() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Reads the stored unionid and falls back to the stored user id when it is empty, then calls
     * onLoginSuccess on the UI thread.
     */
    protected void loginWithPlatformDb(final Platform platform) {
        final PlatformDb db = platform.getDb();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userId = db.get("unionid");
                if (CheckUtil.isEmpty(userId)) {
                    userId = db.getUserId();
                }
                String nickname = db.getUserName();
                onLoginSuccess(userId, nickname);
            }
        });
    }

    protected void authorizePlatform(Platform platform, final SessionFallbackCallback sessionCallback, final TimelineFallbackCallback timelineCallback, final int type) {

        // Removing a valid stored account makes authorize() run a new authorization instead of
        // reusing the old one.
        if (platform.isValid()) {
            platform.removeAccount();
        }

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // A null or empty result map falls back to the PlatformDb values; the map path
                // below calls onLoginSuccess directly, not through runOnUiThread.
                if(CheckUtil.isEmpty(stringObjectHashMap)){
                    loginWithPlatformDb(platform);
                    return;
                }
                // QQ may answer without a unionid; the id below is used then.
                String userId = stringObjectHashMap.containsKey("unionid") ? stringObjectHashMap.get("unionid").toString() : "";
                if (CheckUtil.isEmpty(userId)) {
                    userId = stringObjectHashMap.get("id").toString();
                }
                String nickname = stringObjectHashMap.get("name").toString();
                onLoginSuccess(userId, nickname);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 授权出现可预知的错误，请做相应的处理
                String exception = throwable.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(exception)
                        || "WechatTimelineNotSupportedException".equals(exception)
                        || "WechatFavoriteNotSupportedException".equals(exception)) {
                    // Any type other than 0 or 1 gets no fallback, and a null callback is skipped.
                    if (type == 0) {
                        if (!CheckUtil.isEmpty(sessionCallback)) {
                            sessionCallback.onFallback();
                        }
                    } else if (type == 1) {
                        if (!CheckUtil.isEmpty(timelineCallback)) {
                            timelineCallback.onFallback();
                        }
                    }
                }
                // This check is separate from the one above, so a fallback callback and a
                // PlatformDb login can both happen for one error.
                if (i == 8) {
                    loginWithPlatformDb(platform);
                }
                throwable.printStackTrace();
            }

            // Cancelling is ignored: no callback reaches the subclass.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.authorize();

    }
}
