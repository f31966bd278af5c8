// Stand-in for Umeng share's Sina Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity).
// No Weibo client exists on this host, so there is never a share result to deliver: the screen closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
