/*
 * Opens a web page in a WebView, using the URL and title passed in the intent extras. onCreate
 * calls getData, which decodes the URL, picks a title, rewrites some URLs through Token and flags
 * payment pages. getData then calls setData, which configures the WebView, its navigation rules
 * and a JavaScript bridge named ktsApp. Every exit path (back key, back press, header button) goes
 * through onFinishDialog, which asks about the payment result first on payment pages. The bridge
 * methods store values in fields and post Handler messages, so the share data is read later on the
 * thread the Handler was created on.
 */
package com.nordaza.code.activity.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaza.UmengShare.ShareData;
import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.WebH5Model;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.widget.UIDialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the URL, title, share flag, image and activity
     * type to this screen.
     */
    public static final String WEB_URL = "web_url";
    public static final String TITLE = "title";
    public static final String WEB_SHARE = "web_share";
    public static final String WEB_IMG = "web_img";
    public static final String WEB_ACTIVITY_TYPE = "web_activity_type";
    public static final String WEB_ENTRY = "web_entry";

    private WebView wb_act_web;
    private String title = "";
    private String url = "";
    private String webImg = "";

    private boolean showShare = false;
    private int iActivityType = 0;
    /**
     * Set in getData when the URL contains the payment path. It makes leaving the screen go
     * through the payment status dialog.
     */
    private boolean isAliPay = false;//是否是支付页面
    /**
     * True once a real title is on screen. It stops onPageFinished from replacing that title with
     * the page's own title.
     */
    private boolean bTitleShow = false;//是否已经更新了标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wb_act_web = (WebView) findViewById(R.id.wb_act_web);
        iActivityType = getIntent().getIntExtra(WEB_ACTIVITY_TYPE, 0);
        getData();

    }

    /**
     * 支付结果
     */
    private void showPayStatusDialog() {
        // The progress bar is closed first so the dialog is not covered while the page is still
        // loading.
        UIDialogUtil.getInstance().closeProgressBar(true);
        UIDialogUtil.getInstance().startDefaultDialogPay(WebActivity.this, "支付状态", "是否支付成功", null, "支付成功", "放弃支付", new UIDialogUtil.DialogListener() {
            @Override
            public void clickOk(String idOrName) {
                // The OK button closes the screen only if the payment status was set to success,
                // which happens when a callback URL containing result=success is loaded. Otherwise
                // the dialog closes and the user stays on the page.
                if (PayEntity.isPayALipayStatus()) {//支付成功
                    finish();
                }
            }

            @Override
            public void clickCancel() {
                // Cancelling always closes the screen, whatever the payment status is.
                finish();
            }
        });


    }

    private void onFinishDialog() {
        if (isAliPay) {
            showPayStatusDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onFinishDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Consumes the back key by returning true and uses the same exit path as the back press.
        // Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            onFinishDialog();
            isDown = true;
            return isDown;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                onFinishDialog();
            }
        });
    }


    /**
     * 分享网页的事件
     *
     * @param infoModel
     */
    public void onShareClick(ShareData infoModel) {
    }


    private void getData() {
        String urlStr = getIntent().getStringExtra(WEB_URL);
        // An empty extra leaves url as an empty string, and the default page is filled in below.
        // If the UTF-8 decoding throws, the raw string is used as it is.
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                url = URLDecoder.decode(urlStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                url = urlStr;
            }
        }
        Log.d("request_url", url);
        title = getIntent().getStringExtra(TITLE);
        // Share defaults to shown when the extra is missing.
        showShare = getIntent().getBooleanExtra(WEB_SHARE, true);
        webImg = getIntent().getStringExtra(WEB_IMG);
        if (CheckUtil.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        showTitle(title);
        // Checks the intent extra again, not the title field. That field was just filled with the
        // app name as a placeholder, and the placeholder must not count as a real title.
        bTitleShow = !CheckUtil.isEmpty(getIntent().getStringExtra(TITLE));


        if (CheckUtil.isEmpty(url)) {
            url = "http://www.appvendor.example/";
        }
        // URLs that contain this path segment are rewritten by Token.getWebPubInfo before loading.
        // The same call is used for some in-page navigations below.
        if (url.indexOf("/ktsweb/") >= 0) {
            url = Token.getInstance().getWebPubInfo(url);
        }
        if (url.indexOf("pay/alipay") >= 0) {//支付页面
            isAliPay = true;
        }

        setData();
    }

    private void setData() {
        Log.d("setWidgetState", "获取的url是:" + url);
        if (!CheckUtil.isEmpty(url)) {
            wb_act_web.setHorizontalScrollBarEnabled(false);// 水平不显示
            wb_act_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 移除空白滚动条

            WebSettings settings = wb_act_web.getSettings();
            settings.setJavaScriptEnabled(true);// 支持js
            settings.setSupportMultipleWindows(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            // Prefixes the default user agent with a fixed tag, so pages served to this screen can
            // tell they run inside the app.
            settings.setUserAgentString("ktsCustomerApp" + settings.getUserAgentString());
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // LOAD_NO_CACHE makes each load fetch from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//防止缓存
            settings.setDatabaseEnabled(true);
            wb_act_web.setDownloadListener(new HWebViewDownLoadListener());

            settings.setUseWideViewPort(true);
            settings.setDisplayZoomControls(false);


            wb_act_web.setWebChromeClient(new WebChromeClient());
            // Exposes AndroidWebJs to page scripts under the name ktsApp. JavaScript also has to
            // be enabled, as it is above, for pages to call it.
            wb_act_web.addJavascriptInterface(new AndroidWebJs(), "ktsApp");


            Log.d("getUserAgentString ", " .getSettings().getUserAgentString():" + wb_act_web.getSettings().getUserAgentString());
            wb_act_web.setWebViewClient(new WebViewClient() {

                // Always returns true, so the WebView never follows a link by itself. Each
                // navigation is either reloaded here with loadUrl, handed to skipWebActivity, or
                // ignored. When the hit result is present, payment callback URLs record the status
                // and trade number and then load here. Payment and service hosts load here. Taps
                // on links, images or edit fields go to skipWebActivity. Unknown hit types with no
                // extra go to skipWebActivity for app paths and otherwise load here. Any other hit
                // type is not loaded at all.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (!CheckUtil.isEmpty(url)) {
                        // The custom share scheme is checked first, whatever the hit type is, and
                        // is always sent to skipWebActivity instead of being loaded.
                        if (url.indexOf("sharekutingshuo://") >= 0) {
                            skipWebActivity(0, 0, true, getString(R.string.app_name), url, "");
                        } else {
                            if (!CheckUtil.isEmpty(hit)) {
                                if (url.indexOf("appvendor.example/alipay/callback") >= 0 || url.indexOf("eduvendor.example/pay/callback") >= 0) {//支付成功回调页面
                                    // Any callback URL without result=success is recorded as a
                                    // failed payment. The showPayStatusDialog OK button reads this
                                    // status.
                                    if (url.indexOf("result=success") >= 0) {
                                        PayEntity.setPayALipayStatus(true);
                                    } else {
                                        PayEntity.setPayALipayStatus(false);
                                    }

                                    SchemeDataMsg schemeDataMsg = new SchemeDataMsg();
                                    schemeDataMsg.getUrlMsg(url);
                                    // SchemeDataMsg parses the URL's query, and the trade_no value
                                    // is stored in PayEntity for later use.
                                    PayEntity.setPayTracode(schemeDataMsg.getMapKeyMsg("trade_no"));
                                    // The url field follows each page loaded here, so it always
                                    // holds the latest in-place URL.
                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                } else if (url.indexOf("alipay.com") >= 0 || url.indexOf("appvendor.example") >= 0 || url.indexOf("eduvendor.example/pay/") >= 0) {
                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                } else if (hit.getType() == WebView.HitTestResult.ANCHOR_TYPE
                                        || hit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                                        || hit.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE
                                        || hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                    skipWebActivity(0, 0, true, getString(R.string.app_name), url, "");
                                } else if (url.indexOf("/nordaza/") >= 0 && hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE && CheckUtil.isEmpty(hit.getExtra())) {
                                    skipWebActivity(0, 0, true, getString(R.string.app_name), url, "");
                                } else {
                                    // Only navigations with an unknown hit type and no extra are
                                    // loaded here; other hit types are not loaded.
                                    if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE && CheckUtil.isEmpty(hit.getExtra())) {
                                        WebActivity.this.url = url;
                                        view.loadUrl(url);
                                    }
                                }

                            } else {
                                if (url.indexOf("alipay.com") >= 0 || url.indexOf("appvendor.example") >= 0 || url.indexOf("eduvendor.example/pay/") >= 0) {
                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                } else if (!CheckUtil.isEmpty(hit)&&!CheckUtil.isEmpty(hit.getExtra())&&url.indexOf("sharekutingshuo://") < 0){
                                    // When there is hit extra data and the URL is not a share
                                    // link, the URL is rewritten through Token before loading, the
                                    // same as for the "/ktsweb/" pages in getData.
                                    WebActivity.this.url = Token.getInstance().getWebPubInfo(url);
                                    view.loadUrl(WebActivity.this.url);
                                } else {
                                    // Everything else in the no-hit case is passed to
                                    // skipWebActivity, including URLs without hit extra data.
                                    skipWebActivity(0, 0, true, getString(R.string.app_name), url, "");
                                }
                            }

                        }
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs for each page that finishes, including pages loaded in place after a
                    // navigation.
                    closeProgressBar();
                    String title = view.getTitle();
//最后更新标题
                    if (CheckUtil.isEmpty(title)) {
                        title = getString(R.string.app_name);
                    }
                    // The page title is used only if no intent title was given and the current
                    // title is empty or still the app-name placeholder. It then sets bTitleShow,
                    // so later pages keep the same title. Example: with no TITLE extra, the title
                    // starts as the app name, and the first page titled "Help" changes it to
                    // "Help" for good.
                    if (!bTitleShow) {
                        if (CheckUtil.isEmpty(WebActivity.this.title)) {
                            WebActivity.this.title = title;
                            showTitle(title);
                            bTitleShow = true;
                        } else if (WebActivity.this.title.compareTo(getString(R.string.app_name)) == 0) {
                            WebActivity.this.title = title;
                            showTitle(title);
                            bTitleShow = true;
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {

                    // Errors are only logged; no error page or retry is shown.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("error", view + ":" + errorCode + ";:" + description + ":" + failingUrl);

                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Uses the default SSL handling and logs the error.
                    super.onReceivedSslError(view, handler, error);
                    Log.d("error", "" + error);
                }

                @Override
                public void onLoadResource(WebView view, String url) {

                    super.onLoadResource(view, url);
                }
            });
            wb_act_web.loadUrl(url);

        }
    }

    /**
     * Message codes that the Handler below uses to tell which bridge call posted a message.
     */
    private final int WEBJS_TITLE = 1;
    private final int WEBJS_SHARE = 2;
    private final int WEBJS_SHARE_SHOW = 3;
    private final int WEBJS_SHARE_OBJ = 4;
    /**
     * Bridge methods are called by the WebView on a background thread, so they post here. This
     * Handler is created with the activity and handles messages on that thread's looper. It reads
     * the shared fields when a message is handled, so a later bridge call can replace a value
     * before an earlier message runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEBJS_TITLE://标题
                    break;
                case WEBJS_SHARE://shareJson
                    // Skips an empty string or the literal text "undefined", so only real JSON is
                    // parsed into the share model.
                    if (!CheckUtil.isEmpty(shareTextJson) && (shareTextJson.compareTo("undefined") != 0)) {//非空
                        webH5Entity = webH5Entity.getData(shareTextJson);
                        //设置分享参数,文字,连接,等
                    }
                    break;
                case WEBJS_SHARE_SHOW://显示分享
                    boolean brShow = msg.arg1 > 0 ? true : false;

                    break;
                case WEBJS_SHARE_OBJ://object
                    if (!CheckUtil.isEmpty(shareTextJsonObj)) {//非空
                        webH5Entity = webH5Entity.getData(shareTextJsonObj.toString());
                        //设置分享参数,文字,连接,等
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private WebH5Model webH5Entity = null;

    public class AndroidWebJs {
        @JavascriptInterface
        public void setWebViewTitle(String title) {// 设置标题;

            // The value is written to a field before the message is sent, because the message
            // itself carries only the code.
            Message msg = new Message();
            msg.what = WEBJS_TITLE;
            handlerTitle = title;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public String webStringToHtml() {

            return null;
        }

        @JavascriptInterface
        public void setAPPViewShareShow(boolean br) {//隐藏或显示分享按钮

            Message msg = new Message();
            msg.what = WEBJS_SHARE_SHOW;
            handlerTitle = title;
            // The boolean travels in arg1 as 1 or 0, and the Handler turns it back into true or
            // false with arg1 > 0.
            msg.arg1 = br ? 1 : 0;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setAppViewShare(String title, String url, String img) {//分享文件

            Log.i("share url " + url);
        }

        @JavascriptInterface
        public void setAppViewShare(JSONObject strJson) {//分享文件
            Log.i("share obj " + strJson.toString());
            Message msg = new Message();
            msg.what = WEBJS_SHARE_OBJ;
            shareTextJsonObj = strJson;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setAppViewShare(String strJson) {//分享文件
            Log.i("share strJson " + strJson);
            Message msg = new Message();
            msg.what = WEBJS_SHARE;
            shareTextJson = strJson;
            handler.sendMessage(msg);
        }
    }

    /**
     * Values shared between the bridge thread and the Handler. The bridge writes them and the
     * Handler reads them.
     */
    private String handlerTitle = "";
    private String shareTextJson = "";
    private JSONObject shareTextJsonObj = new JSONObject();

    /**
     * Sends downloads to whichever app handles the URL through ACTION_VIEW instead of downloading
     * inside the WebView. If no app can open it, the error is logged and nothing else happens.
     */
    private class HWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "" + e);
            }

        }
    }


    @Override
    public boolean shareMide() {
        if (!CheckUtil.isEmpty(shareInfo)) {
        }
        return false;
    }
}
