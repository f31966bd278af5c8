/*
 * Shows a contest page in a WebView and optionally lets the user share it. onCreate wires the
 * header, back, share and no-network views and reads a fallback "url" extra. loadShareInfo then
 * reads a ContestDisplay extra: together with connectivity, it decides whether the share button
 * shows, and its URL-decoded location replaces the url. Without a connection the no-network panel
 * replaces the WebView until the refresh text calls setupWebView again. The page reaches native
 * code through the "ktsApp" JavaScript object, whose GetInfo call logs the user in; sharing ends
 * in the ShareHelper callbacks, which reset ShareHelper.isSharing.
 */
package com.nordaza.code.activity.user;

import android.app.Activity;
import android.app.Dialog;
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
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.model.entity.ContestDisplay;
import com.nordaza.code.model.entity.ShareEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ContestSharedWebActivity extends BaseActivity implements View.OnClickListener,ShareHelper.ShareCallback {
    /**
     * Evaluated once, when the class is first loaded, not once per activity instance.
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

    /**
     * Set in loadShareInfo. shareContest and onComplete dereference contestDisplay.shareInfo; they
     * are reached only through the share button, which loadShareInfo makes visible only when both
     * contestDisplay and its shareInfo are non-empty.
     */
    private ContestDisplay contestDisplay = null;
    /**
     * Holds the "url" extra until loadShareInfo may replace it with the decoded contest location.
     * Its host is later the reference for deciding which links stay inside this WebView.
     */
    private String url = "";

    private LinearLayout noNetworkLayout = null;
    private TextView noNetworkRefreshText = null;

    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_web_activity_layout);


        backLayout = (LinearLayout) findViewById(R.id.banner_back_layout);
        backLayout.setOnClickListener(this);

        backImg = (ImageView) findViewById(R.id.banner_back_img);
        backText = (TextView) findViewById(R.id.banner_back_text);
        backText.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.banner_title_text);

        shareText = (TextView) findViewById(R.id.banner_share_text);
        shareText.setVisibility(View.GONE);
        shareImg = (ImageView) findViewById(R.id.banner_share_img);
        shareLayout = (RelativeLayout) findViewById(R.id.banner_share_layout_rl);
        shareLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.banner_webview);
        webView.setVisibility(View.VISIBLE);

        // Read before loadShareInfo runs, so a non-empty contest location takes precedence over
        // this extra.
        url = getIntent().getStringExtra("url");

        noNetworkLayout = (LinearLayout) findViewById(R.id.banner_web_no_network_layout);
        noNetworkLayout.setVisibility(View.GONE);
        noNetworkRefreshText = (TextView) findViewById(R.id.banner_web_no_network_refresh_tv);
        noNetworkRefreshText.setOnClickListener(this);

        // Created once and reused: it is shown on every page start and cancelled on every page
        // finish, and onDestroy dismisses it if it is still showing so no dialog window outlives
        // the activity.
        loadingDialog = UIDialogUtil.createLoadingDialog(this,"加载中...");

        loadShareInfo();
    }
    @Override
    public void onResume() {
        super.onResume();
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadShareInfo(){
        contestDisplay = (ContestDisplay) getIntent().getSerializableExtra("contest_share_info");

        // Connectivity is checked only here, so the share button keeps this visibility even if the
        // network comes back later; the share click re-checks connectivity itself.
        if (CheckUtil.isEmpty(contestDisplay) || CheckUtil.isEmpty(contestDisplay.shareInfo) || !isContentStatus(this)){
            shareLayout.setVisibility(View.GONE);
        }else {
            shareLayout.setVisibility(View.VISIBLE);
        }

        if (!CheckUtil.isEmpty(contestDisplay)){
            String eUrl = "";
            eUrl = contestDisplay.getLocation();
            if (!TextUtils.isEmpty(eUrl)){
                try {
                    url = URLDecoder.decode(eUrl,"utf-8");
                }catch (UnsupportedEncodingException decodeE){
                    url = eUrl;
                }
            }
        }

            Log.d("request_url",url);

            // When offline, the WebView is hidden and never configured; the refresh text in
            // onClick is the only path that later calls setupWebView.
            if (!isContentStatus(this)){
                noNetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }else {
                setupWebView();
            }
    }

    /**
     * Always swaps the no-network panel back to the WebView, but configures and loads only when
     * url is non-empty, so an empty url leaves a blank WebView. Each call reapplies every setting
     * and installs a fresh client, bridge and download listener.
     */
    private void setupWebView(){
        webView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);

        Log.d("setWidgetState","获取的url是:"+url);

        if (!CheckUtil.isEmpty(url)){
            webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(true);//support window
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDomStorageEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Prepends the marker with no separator, e.g. "Mozilla/5.0 ..." becomes
            // "ktsCustomerAppMozilla/5.0 ...".
            webSettings.setUserAgentString("ktsCustomerApp" + webSettings.getUserAgentString());
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);// support read file
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);

            // Each load fetches from the network rather than from the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDatabaseEnabled(true);

            //手机屏幕自适应
            webSettings.setUseWideViewPort(true);
            //去掉缩放按钮
            webSettings.setDisplayZoomControls(false);
            webView.setDownloadListener(new DownloadStartListener());
            webView.setWebChromeClient(new WebChromeClient());
            // Exposes a JsBridge to page scripts as window.ktsApp; on current Android only methods
            // annotated with @JavascriptInterface are callable.
            webView.addJavascriptInterface(new JsBridge(), "ktsApp");



            Log.d("getUserAgentString ", " .getSettings().getUserAgentString():" + webView.getSettings().getUserAgentString());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,String urll) {
                    // The hit test reflects the element last tapped. When it was a phone number,
                    // dashes and spaces are stripped, e.g. "tel:010-1234 5678" becomes
                    // "tel:01012345678", before a call intent is started.
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.PHONE_TYPE) {
                        String telUrl = urll.replaceAll("-", "").replaceAll(" ", "");
                        Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse(telUrl));
                        startActivity(callPhone);
                    } else {
                        if (!CheckUtil.isEmpty(urll)){
                            Uri target = Uri.parse(urll);
                            // Links whose host matches the host of url (compared
                            // case-insensitively) load in this WebView. Any other host goes to an
                            // external app via ACTION_VIEW, and a missing handler is only logged.
                            // If url has no host, every link goes external.
                            String host = Uri.parse(url).getHost();
                            if (host != null && host.equalsIgnoreCase(target.getHost())) {
                                view.loadUrl(urll);
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                                } catch (ActivityNotFoundException e) {
                                    Log.d("error", "" + e);
                                }
                            }
                        }
                    }
                    // Returning true means the WebView never navigates on its own; every
                    // navigation is either the explicit loadUrl above or an intent.
                    return true;
                }
                public void onPageStarted(WebView view,String urll,Bitmap favicon) {
                    super.onPageStarted(view, urll, favicon);
                    loadingDialog.show();
                }

                public void onPageFinished(WebView view,String urll) {
                    super.onPageFinished(view, urll);
                    if (!CheckUtil.isEmpty(loadingDialog))
                        loadingDialog.cancel();

                    // Uses the page's own title, falling back to a fixed label when the page gives
                    // none.
                    String title = view.getTitle();
                    if (CheckUtil.isEmpty(title)){
                        title = "活动页面";
                    }
                    titleText.setText(title);
                }

                public void onReceivedError(WebView view, int erroCode, String description, String failingUrl) {
                    super.onReceivedError(view, erroCode, description, failingUrl);
                    Log.d("error", view + ":" + erroCode + ";:" + description + ":" + failingUrl);
                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The base WebViewClient implementation cancels the request, so a page with a
                    // certificate error does not load; the error is only logged here.
                    super.onReceivedSslError(view, handler, error);
                    Log.d("error", "" + error);
                }

                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

            });
            webView.loadUrl(url);
        }
    }


    /**
     * Back opens ChooseRoleActivity and finishes instead of returning to the previous screen.
     * Refresh does nothing visible while still offline, while share shows a no-network toast.
     */
    @Override
    public void onClick(View vClick) {
        switch (vClick.getId()) {
            case R.id.banner_back_layout:
                startActivity(new Intent(this,ChooseRoleActivity.class));
                finish();
                break;

            case R.id.banner_web_no_network_refresh_tv:{
                if (isContentStatus(this)){
                    setupWebView();
                }
            }break;

            case R.id.banner_share_layout_rl:{
                if (isContentStatus(this)){
                    shareContest();
                }else {
                    ToastUtil.superToast(this, "没有联网哦");
                }

            }break;

            default:
                break;
        }
    }
    /**
     * Hands each download URL to an external app via ACTION_VIEW; only a missing handler is caught
     * and logged.
     */
    private class DownloadStartListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)  {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "" + e);
            }
        }
    }

    /**
     * setupWebView registers an instance made with the no-argument constructor, so its activity
     * and webView fields stay null; its methods reach the screen through the outer activity
     * instead.
     */
    public class JsBridge {
        private Activity activity;
        private WebView webView;


        public JsBridge() {
        }

        public JsBridge(Activity paramActivity, WebView paramWebView) {
            this.activity = paramActivity;
            this.webView = paramWebView;
        }

        /**
         * Expects JSON such as {"username":"u1","password":"p1"}. Invalid JSON or a missing key
         * throws JSONException, which is caught and printed, and no login request is made.
         * JavaScript interface methods run on a WebView thread, not the UI thread.
         */
        @JavascriptInterface
        public void GetInfo(String info) {
            try {
                JSONObject json = new JSONObject(info);
                String userid = json.getString("username");
                String password = json.getString("password");
                if (!CheckUtil.isEmpty(info)) {
                    NetLoading.getInstance().getUserLogin(
                            ContestSharedWebActivity.this, 1,userid, password, new RequestInfo.NetRequestCallback(){
                                @Override
                                public void requestSuccess(Exception arg0, int result,
                                                           String responseString, boolean isCache) {
                                    handleLoginResult(result,responseString);
                                    setResult(0);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setWebViewTitle(String arg1) {
        }



        @JavascriptInterface
        public void setAPPViewShareShow(boolean share) {
        }

        @JavascriptInterface
        public void setAppViewShare(JSONObject jsonObject) {
        }

        @JavascriptInterface
        public void setAppViewShare(String json) {
        }

        @JavascriptInterface
        public void setAppViewShare(String imgurl, String shareUrl, String content) {
            Log.i("share url " + shareUrl);
        }

        @JavascriptInterface
        public String webStringToHtml()
        {
            return null;
        }

    }


    /**
     * Copies the contest share info into a ShareEntity. The same location serves as url, titleUrl
     * and siteUrl, and the site label is fixed. The activity itself receives the result through
     * the ShareCallback methods below.
     */
    private void shareContest(){
        ShareEntity shareMsg = new ShareEntity();
        shareMsg.title = contestDisplay.shareInfo.getTitle();
        shareMsg.imageUrl = contestDisplay.shareInfo.getImage();
        shareMsg.text = contestDisplay.shareInfo.getSubtitle();
        shareMsg.url = contestDisplay.shareInfo.getLocation();
        shareMsg.site = "掌上新标准三起";
        shareMsg.titleUrl = shareMsg.url;
        shareMsg.siteUrl = shareMsg.url;
        shareMsg.venueName = contestDisplay.shareInfo.getName();

        ShareHelper.getInstance().share(this, shareMsg,this);
    }

    /**
     * A completed share clears the sharing flag and reports the share through setShareCount, using
     * the share info's type and related id.
     */
    @Override
    public void onComplete(Platform platform, HashMap<String, Object> stringObjectHashMap) {
        ShareHelper.isSharing = false;
        setShareCount(this, contestDisplay.shareInfo.getType(), contestDisplay.shareInfo.getRelateId());
    }

    /**
     * Clears the same flag as onComplete but reports no share count; onCancel below does likewise.
     */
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

    // 处理登录结果
    protected void handleLoginResult(int result, String responseString) {
        if (result == 200) {
            UserMsgModel model = ModelParser.parseModel(responseString,
                    UserMsgModel.class);
            if (!CheckUtil.isEmpty(model) && model.CheckCode()) {

                PreferencesUtil.putPreferences("USER_FLTRPLPAD", -1);

                Token.getInstance().userMsgModel = model.data;
                UserMsgModel.clearUserMsg();
                Token.getInstance().userMsgModel.putUserMsg();
                MobclickAgent.onProfileSignIn(Token.getInstance().userMsgModel
                        .getId());

                Intent intent = new Intent(BaseApplication.getInstance(), ServiceKTS.class);
                intent.putExtra(Config.SERVICE_START_TYPE,998);
                startService(intent);

                Intent intentActivity = new Intent(ContestSharedWebActivity.this, ChooseMaterialActivity.class);
                intentActivity.putExtra(Config.SHOW_LEFT_BUTTON, false);
                intentActivity.putExtra("CHOOSE_BOOK",false);
                startActivity(intentActivity);
                finish();
            }
        }
    }

    /**
     * Returns false for the base class's shareMide query. initHeader below is empty because
     * onCreate finds and wires the header views itself.
     */
    @Override
    public boolean shareMide() {
        return false;
    }

    @Override
    protected void initHeader() {

    }
}
