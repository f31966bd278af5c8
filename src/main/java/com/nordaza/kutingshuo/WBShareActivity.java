/*
 * Inherits the share SDK's callback activity unchanged, adding no behaviour.
 */
package com.nordaza.kutingshuo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
