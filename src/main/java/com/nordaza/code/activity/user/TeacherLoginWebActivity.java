/*
 * Opens a teacher web page whose query string carries either an open id or the name and password
 * from the launching intent. It also offers a share button fed by a separate server request, and
 * on close offers to continue into the student flow. onCreate builds url from baseUrl and the
 * extras, then calls showWebOrOffline (offline layout or loadWebPage) and loadShareData; both
 * start together. The share request's callback stores teacherShare and toggles the share button.
 * The close button opens a dialog whose confirm path runs enterMainFlow, which picks material
 * choice, book choice or CActivityGroup and finishes this activity.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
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
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.shareandlogin.ShareHelper;
import com.nordaza.code.activity.study.ChooseMaterialActivity;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.BookDB.MaterialModel;
import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.model.entity.ShareEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.R;

import java.util.HashMap;

public class TeacherLoginWebActivity extends BaseActivity implements View.OnClickListener ,ShareHelper.ShareCallback {
    private WebView webView = null;
    private LinearLayout closeLayout = null ,shareLayout;
    private RelativeLayout titleLayout = null,shareBarLayout = null,bannerLayout = null;
    private TextView closeText = null;
    private TextView titleText = null;
    private TextView shareText = null;
    private ImageView closeImg = null;
    private ImageView shareImg = null;
    private LinearLayout noNetworkLayout = null;
    private TextView noNetworkRefreshText = null;
    /**
     * Stays null until onCreate composes it from baseUrl and the intent extras.
     */
    private String url = null;
    /**
     * Ends with "?", so onCreate appends the query parameters directly without a separator.
     */
    String baseUrl="http://teacher.sample-app.example/site/mimproveinfo?";
    /**
     * Defaults to 1 and is overwritten in onCreate from the "USER_LOGIN" preference.
     */
    private int loginType =1;
    private String openId ="";
    /**
     * Null until loadShareData succeeds; while it is null, the share click does nothing.
     */
    private BannerEntity.TeacherShare teacherShare= null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_login_web);

        closeLayout = (LinearLayout) findViewById(R.id.teacher_login_close_layout);
        closeLayout.setOnClickListener(this);
        closeImg = (ImageView) findViewById(R.id.teacher_login_close_img);
        closeText = (TextView) findViewById(R.id.teacher_login_close_text);
        titleText = (TextView) findViewById(R.id.teacher_login_title_text);
        shareText = (TextView) findViewById(R.id.teacher_login_share_text);
        shareImg = (ImageView) findViewById(R.id.teacher_login_share_img);
        shareLayout = (LinearLayout) findViewById(R.id.teacher_login_share_layout_rl);
        shareLayout.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.teacher_login_webview);
        webView.setVisibility(View.VISIBLE);
        noNetworkLayout = (LinearLayout) findViewById(R.id.web_no_network_layout);
        noNetworkLayout.setVisibility(View.GONE);

        noNetworkRefreshText = (TextView) findViewById(R.id.web_no_network_refresh_tv);
        noNetworkRefreshText.setOnClickListener(this);
        Intent intent =getIntent();
        // Credentials and the open id arrive as intent extras from the screen that started this
        // one.
        String name =intent.getStringExtra("USER_NAME_LOGIN");
        String password =intent.getStringExtra("USER_PASS_LOGIN");
        String pass =PreferencesUtil.getPreferences("USER_PASS_LIGHT","");
        openId = intent.getStringExtra("OPEN_ID");
        loginType = PreferencesUtil.getPreferences("USER_LOGIN", 1);

        // A non-empty open id takes priority and produces type=2 with only name. Otherwise type=1
        // carries name and pwd. For example, name "li" with password "p&1" gives
        // "…mimproveinfo?type=1&name=li&pwd=p%261", because Uri.encode percent-encodes the "&".
        if(!CheckUtil.isEmpty(openId)){
            url =baseUrl+"type=2&name="+Uri.encode(openId);
        }else{
            url =baseUrl+"type=1&name="+Uri.encode(name)+"&pwd="+Uri.encode(password);
        }

        // The full url may carry the password, so only the base address is logged
        Log.i("ndd   ="+baseUrl);

        Log.i("murl   ="+baseUrl);
        // The page load and the share request run independently; the share button keeps its layout
        // visibility until the share callback decides.
        showWebOrOffline();
        loadShareData();
    }

    private void loadShareData(){
        // Requests share data with the argument "4" and handles the reply on the callback.
        NetLoading.getInstance().getShareData(TeacherLoginWebActivity.this,"4", new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseMessage, boolean isCache) {
                // Non-200 responses are ignored. A failed parse, failed code check or empty data
                // also leaves teacherShare null and the button unchanged.
                if(responseCode== 200) {
                    BannerEntity.TeacherShare teacherShareIS = ModelParser.parseModel(responseMessage, BannerEntity.TeacherShare.class);
                    if (CheckUtil.isEmpty(teacherShareIS) || !teacherShareIS.CheckCode() || CheckUtil.isEmpty(teacherShareIS.getData())) {
                    }
                    else{
                        teacherShare = teacherShareIS.getData();

                        // The button is shown only when the share data has a location to link to.
                        if(!CheckUtil.isEmpty(teacherShare.getLocation())){
                            shareLayout.setVisibility(View.VISIBLE);
                        }else{
                            shareLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(Platform platform, HashMap<String, Object> stringObjectHashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onStart(Platform platform) {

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

    private void showWebOrOffline() {
        // Shows the offline layout instead of the page when isContentStatus fails; the refresh
        // text retries through onClick.
        if (!isContentStatus(this)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            loadWebPage();
        }
    }

    private void loadWebPage() {
        // Resets visibility so that a retry from the offline layout brings the web view back.
        webView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);

        if (!CheckUtil.isEmpty(url)) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            // Web settings
            webSettings.setJavaScriptEnabled(true);// 支持js
            webSettings.setSupportMultipleWindows(true);// 多窗口
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDomStorageEnabled(true);// 开启DOM
            webSettings.setUseWideViewPort(true);// 打开页面时， 自适应屏幕
            webSettings.setDisplayZoomControls(false);// 设置是否显示缩放按钮，默认true
            webSettings.setPluginState(WebSettings.PluginState.ON); // 支持插件
            // Puts the marker directly in front of the current agent string with no space. Each
            // call to loadWebPage reads the already-prefixed string and adds the prefix again.
            String appua = "ktsCustomerApp" + webSettings.getUserAgentString(); // 设置网页
            // User-Agent
            webSettings.setUserAgentString(appua);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true); // 设置可以访问文件
            webSettings.setSupportZoom(true); // 支持缩放
            webSettings.setBuiltInZoomControls(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            webSettings.setDatabaseEnabled(true);// 支持数据库
            webView.setWebChromeClient(new WebChromeClient());
            Log.d("getUserAgentString ", " .getSettings().getUserAgentString():"
                    + webView.getSettings().getUserAgentString());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Phone links have their dashes and spaces removed, then a call intent is
                    // started with the cleaned URI.
                    if (view.getHitTestResult().getType() == WebView.HitTestResult.PHONE_TYPE) {
                        String phone = url.replaceAll("-", "").replaceAll(" ", "");
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(phone));
                        startActivity(intent);
                    } else if (!CheckUtil.isEmpty(url)) {

                        view.loadUrl(url);
                    }

                    // Always returns true, so every non-empty link is loaded by loadUrl into this
                    // same view and never handed to another app.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String title = view.getTitle();
                    // Uses the page's own title, or a fixed fallback title when the page has none.
                    if (CheckUtil.isEmpty(title))
                        title = "示例应用教师端";
                    titleText.setText(title);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("error", view + ":" + errorCode + ";:" + description + ":" + failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default implementation cancels the load on a certificate error, so such
                    // a page is not shown; the error is also logged.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_no_network_refresh_tv:
                // Reloads the url built in onCreate. While isContentStatus still fails, the tap
                // does nothing.
                if (isContentStatus(this)) {
                    loadWebPage();
                }
                break;
            case R.id.teacher_login_close_layout:

                // Closing does not finish the activity directly. Only the dialog's confirm button
                // leads on, through enterMainFlow, and cancel does nothing.
                UIDialogUtil.getInstance().startDefaultDialog(this, false,
                        "", "我要体验学生端", null, "进入学生端", "取消", new UIDialogUtil.DialogListener() {

                    @Override
                    public void clickOk(String arg) {
                        enterMainFlow();
                    }


                    @Override
                    public void clickCancel() {

                    }
                });
                break;
            case R.id.teacher_login_share_layout_rl:
                // Sharing is possible only after loadShareData has stored teacherShare.
                if(!CheckUtil.isEmpty(teacherShare)){
                    shareBanner(teacherShare);
                }
                break;
        }
    }


    /**
     * Checks in order. With no material id, the user goes to choose material. Otherwise, if no
     * book is saved under "USER_CHOOSE_BOOK" followed by the user id (for example
     * "USER_CHOOSE_BOOK42" for id 42), the user goes to choose a book. Otherwise the user goes to
     * CActivityGroup. Every branch finishes this activity.
     */
    private void enterMainFlow() {
        if (CheckUtil.isEmpty(MaterialModel.getMaterialModelId())) {
            openChooseMaterial();
        } else {
            if (CheckUtil.isEmpty((String) PreferencesUtil.getPreferences("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id, ""))) {
                openChooseBook();
            } else {
                startActivity(new Intent(this, CActivityGroup.class));
                finish();
            }
        }
    }

    /**
     * Hides the left button and sets CHOOSE_BOOK before starting, then finishes, so back
     * navigation does not return to the teacher page.
     */
    private void openChooseMaterial() {
        Intent intent = new Intent(this, ChooseMaterialActivity.class);
        intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
        intent.putExtra("CHOOSE_BOOK", true);
        startActivity(intent);
        finish();
    }

    /**
     * Passes the same extras as openChooseMaterial, but opens the book chooser.
     */
    private void openChooseBook() {
        Intent intent = new Intent(this, NewChooseBookActivity.class);
        intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
        intent.putExtra("CHOOSE_BOOK", true);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the share payload from the stored share data, using its location as the url, title
     * url and site url. The result goes to an anonymous callback that only clears
     * ShareHelper.isSharing, so this activity's own ShareCallback methods are not used for it.
     */
    public void shareBanner(BannerEntity.TeacherShare teacherShare) {
        if(!CheckUtil.isEmpty(teacherShare)){
            ShareEntity entity = new ShareEntity();
            entity.title = teacherShare.getTitle();
            entity.imageUrl = teacherShare.getImage();
            entity.text = teacherShare.getSubtitle();
            entity.url = teacherShare.getLocation();
            entity.site = "示例应用北京版";
            entity.titleUrl = entity.url;
            entity.siteUrl = entity.url;
            entity.venueName = teacherShare.getName();

            ShareHelper.getInstance().share(TeacherLoginWebActivity.this, entity, new ShareHelper.ShareCallback() {
                @Override
                public void onComplete(Platform platform, HashMap<String, Object> stringObjectHashMap) {
                    ShareHelper.isSharing = false;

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
            });
        }
    }
}
