// Stand-in for Umeng share's share request (com.umeng.socialize.ShareAction). Sharing cannot
// happen on this host: share() and open() answer "not shared" through the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shares to the set platform: answers "not shared". */
    public void share() {
        if (listener != null) {
            listener.onError(platform, new IllegalStateException("not shared: " + platform + " is not available"));
        }
    }

    /** Opens the share board over the display list: no platform is available, so "not shared". */
    public void open() {
        if (listener != null) {
            listener.onError(displayList.length > 0 ? displayList[0] : null, new IllegalStateException("not shared: no share platform is available"));
        }
    }
}
