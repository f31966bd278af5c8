/*
 * Shows a server-chosen splash advertisement as a web page, with an optional share button.
 * onCreate binds the views and calls loadSplashAd. The network callback in loadSplashAd stores the
 * parsed ad in splashAd and, when it is valid, calls refreshAdView. refreshAdView decides whether
 * the share button is visible, derives url from the ad's location, and then either shows the
 * offline layout or calls loadWebPage. splashAd and url are shared state: shareAd and onComplete
 * both read splashAd.share, so they depend on the ad request having succeeded first.
 */
package com.nordaza.code.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.activity.shareandlogin.ShareHelper;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.entity.ShareEntity;
import com.nordaza.code.model.entity.SplashAd;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.kutingshuo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class SplashAdSharedWebActivity extends BaseActivity implements View.OnClickListener,ShareHelper.ShareCallback {
    /**
     * Static field assigned once, when the class is initialized, from
     * NetBookModel.getChooseBookId().
     */
    public static String chooseBookId = NetBookModel.getChooseBookId();
    private WebView webView = null;
    private LinearLayout backLayout = null;
    private RelativeLayout shareLayout = null;
    private TextView titleText = null;
    private TextView backText = null;
    private TextView shareText = null;
    private ImageView backImg = null;
    private ImageView shareImg = null;
    private SplashAd splashAd = null;
    /**
     * Starts empty; refreshAdView fills it, and loadWebPage loads a page only when it is
     * non-empty.
     */
    private String url = "";
    private String adImg = "";
    private LinearLayout noNetworkLayout = null;
    private TextView noNetworkRefreshText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_web_activity_layout);
        // Read from the "ADIMG" preference, with an empty string as the default.
        adImg = PreferencesUtil.getPreferences("ADIMG", "");
        backLayout = (LinearLayout) findViewById(R.id.banner_back_layout);
        backLayout.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.banner_back_img);
        backText = (TextView) findViewById(R.id.banner_back_text);
        backText.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.banner_title_text);
        shareText = (TextView) findViewById(R.id.banner_share_text);
        shareImg = (ImageView) findViewById(R.id.banner_share_img);
        shareLayout = (RelativeLayout) findViewById(R.id.banner_share_layout_rl);
        shareLayout.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.banner_webview);
        webView.setVisibility(View.VISIBLE);

        noNetworkLayout = (LinearLayout) findViewById(R.id.banner_web_no_network_layout);
        // Starts hidden; refreshAdView shows it only if isContentStatus fails after the ad has
        // arrived.
        noNetworkLayout.setVisibility(View.GONE);

        noNetworkRefreshText = (TextView) findViewById(R.id.banner_web_no_network_refresh_tv);
        noNetworkRefreshText.setOnClickListener(this);

        // No page is loaded here; the web view stays blank until the ad request succeeds and
        // refreshAdView runs.
        loadSplashAd();
    }

    @Override
    public boolean shareMide() {
        return false;
    }

    @Override
    protected void initHeader() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadSplashAd(){
        // When isContentStatus fails, no request is sent and url stays empty, so a later tap on
        // the refresh text runs loadWebPage, which loads nothing.
        if(isContentStatus(this)){
            NetLoading.getInstance().getSplashAd(this, false, new RequestInfo.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int responseCode, String responseMessage, boolean isCache) {
                    // Any response code other than 200 is ignored, and splashAd keeps its previous
                    // value.
                    if(responseCode == 200){
                        SplashAd splashAdIS = ModelParser.parseModel(responseMessage, SplashAd.class);
                        // If the parse fails, the code check fails or data is empty, splashAd
                        // still takes whatever data exists (null when the parse gave null), but
                        // refreshAdView is not called, so the share button and the page stay
                        // unchanged.
                        if (CheckUtil.isEmpty(splashAdIS) || !splashAdIS.CheckCode()|| CheckUtil.isEmpty(splashAdIS.data)) {
                            splashAd = splashAdIS == null ? null : splashAdIS.data;
                            return;
                        }
                        else{
                            splashAd = splashAdIS.data;
                            refreshAdView();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, HashMap<String, Object> stringObjectHashMap) {
        // Clears the static ShareHelper.isSharing flag; onError and onCancel clear it too.
        ShareHelper.isSharing = false;
        // Reports the share count using the type and relate id of splashAd.share, so splashAd and
        // its share block must be set by the time a share completes.
        setShareCount(SplashAdSharedWebActivity.this, splashAd.share.getType(), splashAd.share.getRelateId());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ShareHelper.isSharing = false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ShareHelper.isSharing = false;
    }

    @Override
    public void onStart(Platform platform) {

    }


    public class WebAppInterface {

        @JavascriptInterface
        public String webStringToHtml() {

            return null;
        }

        @JavascriptInterface
        public void setWebViewTitle(String string) {
        }

        @JavascriptInterface
        public void setAppViewShare(JSONObject webShare) {

        }

        @JavascriptInterface
        public void setAppViewShare(String webShare) {

        }
        @JavascriptInterface
        public void setAppViewShare(String shareTitle,String shareUrl,String sharePic) {
            // Only logs the URL that the page passed in.
            Log.i("share url "+shareUrl );
        }

        @JavascriptInterface
        public void setAPPViewShareShow(boolean isShow) {

        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void refreshAdView(){
        // The share button is visible only when an ad with a share block exists and
        // isContentStatus passes; otherwise it is hidden.
        if(!CheckUtil.isEmpty(splashAd) && !CheckUtil.isEmpty(splashAd.share) && isContentStatus(SplashAdSharedWebActivity.this)){
            shareLayout.setVisibility(View.VISIBLE);
        }else {
            shareLayout.setVisibility(View.GONE);
        }
        if (!CheckUtil.isEmpty(splashAd)) {
            String location = splashAd.getLocation();
            if (!TextUtils.isEmpty(location)) {
                try {
                    url = URLDecoder.decode(location,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    url=location;
                }
            }
            Log.d("request_url", url);
            // Fallback address for an empty location, so url is never empty when this path reaches
            // loadWebPage.
            if (CheckUtil.isEmpty(url)) {
                url = "http://www.sample-app.example/";
            }
            // Connectivity is checked again when the ad arrives, not only before the request, so a
            // connection lost in between still shows the offline layout.
            if (!isContentStatus(this)) {
                noNetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                loadWebPage();
            }
        }
    }

    private void loadWebPage() {
        // Resets visibility so that a retry started from the offline layout brings the web view
        // back.
        webView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        Log.d("setWidgetState", "获取的url是:" + url);
        if (!CheckUtil.isEmpty(url)) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            // Web settings
            webSettings.setJavaScriptEnabled(true);// 支持js
            webSettings.setSupportMultipleWindows(true);// 多窗口
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDomStorageEnabled(true);// 开启DOM
            webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
            // Puts the marker directly in front of the current agent string with no space, so
            // "Mozilla/5.0 …" becomes "ktsCustomerAppMozilla/5.0 …". Because the current string is
            // read each time, every call to loadWebPage adds the prefix again.
            String appua = "ktsCustomerApp" + webSettings.getUserAgentString();
            webSettings.setUserAgentString(appua);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);// 设置可以访问文件
            webSettings.setSupportZoom(true);// 支持缩放
            webSettings.setUseWideViewPort(true);// 打开页面时，自适应屏幕
            webSettings.setDisplayZoomControls(false);// 设置是否显示缩放按钮，默认true
            webSettings.setBuiltInZoomControls(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDisplayZoomControls(false);
            // Downloads are handed to an external app through ExternalDownloadListener instead of
            // being saved by the web view.
            webView.setDownloadListener(new ExternalDownloadListener());
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(new WebAppInterface(), "ktsApp");
            Log.d("getUserAgentString ", " .getSettings().getUserAgentString():"
                    + webView.getSettings().getUserAgentString());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Phone links have their dashes and spaces removed before a call intent is
                    // started. For example, "tel:010-1234 5678" becomes "tel:01012345678".
                    if (view.getHitTestResult().getType() == WebView.HitTestResult.PHONE_TYPE) {
                        String phone = url.replaceAll("-", "").replaceAll(" ", "");
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(phone));
                        startActivity(intent);
                    } else if (!CheckUtil.isEmpty(url)) {
                        view.loadUrl(url);
                    }
                    // Always returns true, so the WebView never navigates by itself. Every
                    // non-empty URL is loaded into this same view by loadUrl, which keeps browsing
                    // inside the activity.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Uses the page's own title, or a fixed fallback title when the page has none.
                    String title = view.getTitle();
                    if (CheckUtil.isEmpty(title))
                        title = "活动页面";
                    titleText.setText(title);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("error", view + ":" + errorCode + ";:" + description + ":" + failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default WebViewClient implementation cancels the request, so a page with
                    // a certificate error is not shown; here the error is only logged as well.
                    super.onReceivedSslError(view, handler, error);
                    Log.d("error", error + "");
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }
            });
            webView.loadUrl(url);

        }
    }

    /**
     * Hands each download URL to whatever app handles ACTION_VIEW. When no such app exists, the
     * ActivityNotFoundException is caught and logged.
     */
    private class ExternalDownloadListener implements DownloadListener {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back_layout:
                // Tells the caller the screen was closed with RESULT_CANCELED before it finishes.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.banner_share_layout_rl:
                // Sharing starts only when isContentStatus passes; otherwise a toast is shown and
                // nothing is shared.
                if(isContentStatus(SplashAdSharedWebActivity.this)){
                    shareAd();
                }else {
                    ToastUtil.superToast(this, "没有联网哦");
                }
                break;
            case R.id.banner_web_no_network_refresh_tv:
                if (isContentStatus(this)) {
                    // Reloads the current url. While isContentStatus still fails, the tap does
                    // nothing and the offline layout stays.
                    loadWebPage();
                }
                break;
        }
    }

    /**
     * Builds the share payload from splashAd.share, using its location as the url, title url and
     * site url. This activity is passed as the callback, so its onComplete, onError and onCancel
     * receive the result.
     */
    private void shareAd(){
        ShareEntity entity = new ShareEntity();
        entity.title = splashAd.share.getTitle();
        entity.imageUrl = splashAd.share.getImage();
        entity.text = splashAd.share.getSubtitle();
        entity.url = splashAd.share.getLocation();
        entity.site = "掌上新标准三起";
        entity.titleUrl = entity.url;
        entity.siteUrl = entity.url;
        entity.venueName = splashAd.share.getName();
        ShareHelper.getInstance().share(SplashAdSharedWebActivity.this, entity, SplashAdSharedWebActivity.this);
    }

}
