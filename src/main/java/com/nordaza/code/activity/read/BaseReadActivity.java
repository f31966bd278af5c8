/*
 * Routes links from reading screens to a share handler, an in-app web page or the system viewer,
 * and sets up a download callback once the activity is created. The callback is assigned only in
 * onCreate, so it reads as null before super.onCreate has run.
 */
package com.nordaza.code.activity.read;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.LibraryBaseFragmentActivity;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.util.CheckUtil;

public abstract class BaseReadActivity extends LibraryBaseFragmentActivity {
    public static final String ReadActivityMsg = "ReadActivityMsg";
    /**
     * Fragments such as the bookshelf pass this to the unit zip download; of its three callbacks
     * only the network-status one does anything, forwarding to BaseActivity's dialog.
     */
    public FileLoadInfo.DownLoadFileInterface downLoadFileInterface = null;
    /*分享 ,跳转处理类*/
    protected SchemeDataMsg shareDataMsg = new SchemeDataMsg();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downLoadFileInterface = new FileLoadInfo.DownLoadFileInterface() {

            @Override
            public void getUnitSencentdataMsg(String unitIdMsg) {

            }

            @Override
            public void dialogNetStatusDialog(Context mcontext, final String msg) {
                BaseActivity.dialogNetStatusDialog(mcontext, msg);
            }

            @Override
            public void fragmengSendBroadcast(ReadBook readBook) {

            }
        };
    }

    public void skipWebActivity(int type, boolean isShare, String title, String url, String img) {
        // An empty url ends the call without opening anything.
        if (CheckUtil.isEmpty(url)) return;

        // The share scheme may appear anywhere in the url; if the handler returns false, the url
        // falls through to the web handling below.
        if (url.indexOf("sharekutingshuo://") >= 0) {
            if (shareDataMsg.jumpToActivity(this, url)) {
                return;
            }
        }
        // Type 0 opens the page in the app's WebActivity with title, share flag and image as
        // extras; any other type hands the url to whichever app handles ACTION_VIEW.
        if (type == 0) {
            Intent intent = new Intent(BaseReadActivity.this, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("web_share", isShare);
            intent.putExtra("web_url", url);
            intent.putExtra("web_img", img);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);   //此处是你要跳转的页面
            intent.setData(content_url);
            startActivity(intent);
        }
    }

}
