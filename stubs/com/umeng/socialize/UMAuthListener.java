// Stand-in for Umeng share's authorisation listener (com.umeng.socialize.UMAuthListener).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);
}
