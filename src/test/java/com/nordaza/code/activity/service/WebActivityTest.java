/*
 * Robolectric tests of WebActivity. One local test server runs for the whole class: it starts once
 * in startServer and stops once in stopServer, so every test shares it. Each test builds a
 * WebActivity from an Intent and drives it through a key press, a dialog click or a direct
 * WebViewClient call. It then checks the title bar, the URL handed to the WebView and the static
 * pay state kept in PayEntity. fetch reads a page over HttpURLConnection so the test can check
 * page content.
 */
package com.nordaza.code.activity.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordaza.alipay.PayEntity;
import com.nordaza.code.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.server.TestServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Runs once before any test, because the server is static and shared by the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Before
    public void noDialogLeftOver() {
        UIDialogUtil.getInstance().msgDialog = null; // the helper is a singleton: a dialog of an earlier test holds its slot
    }

    /**
     * The WebView engine does not run on the JVM: the test checks the address WebActivity hands to
     * its WebView and reads that address from the stand-in server as the engine would.
     */
    @Test
    public void skipWebActivityShowsThePageTitleAndLoadsThePage() throws Exception {
        // skipWebActivity starts its screen from a given Activity, so a bare host Activity is
        // built; its shadow records the started Intent instead of launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = WebViewPage.getInstance().getWebUrl(0);
        BaseActivity.skipWebActivity(host, 0, false, "关于我们", url, null);

        // getNextStartedActivity consumes the recorded Intent. Building WebActivity from it passes
        // the extras set by skipWebActivity through the real onCreate.
        Intent started = shadowOf(host).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();

        assertEquals("关于我们", ((TextView) web.findViewById(R.id.titlebar_center_text)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.wb_act_web);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The last loaded URL is read back from the shadow rather than reused from url, so the
        // page fetched is the one the WebView was asked to load.
        String page = fetch(shadowOf(webView).getLastLoadedUrl());
        assertTrue(page, page.contains("<title>关于我们</title>"));
    }

    /** On a pay page, back asks for the pay result; "paid" closes only once the payment is confirmed. */
    @Test
    public void payPageStaysOpenUntilThePaymentIsConfirmed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.WEB_URL, "http://www.appvendor.example/pay/alipay?order=1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The pay status is set to false after setup, so the first back press meets an unconfirmed
        // payment.
        PayEntity.setPayALipayStatus(false);

        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView paid = (TextView) dialog.findViewById(R.id.dialog_ok_bt);
        assertEquals("支付成功", paid.getText().toString());
        // With the status still false, the test expects the "paid" click to leave the screen open.
        paid.performClick();
        assertFalse(web.isFinishing());

        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On the second back press the cancel button of the new dialog is clicked, and the test
        // expects that to finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_bt).performClick();
        assertTrue(web.isFinishing());
    }

    /** The pay site's callback page carries the result and the trade number; the page stays in this WebView. */
    @Test
    public void payCallbackPageRecordsTheResultAndTradeNumber() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wb_act_web);
        String callback = "http://www.appvendor.example/alipay/callback?result=success&trade_no=T100";

        // The client is called directly, as the engine would call it on navigation. The test
        // expects result=success to set the pay status true, trade_no=T100 to become payTracode
        // "T100", and the URL to load in this same WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);

        assertTrue(PayEntity.isPayALipayStatus());
        assertEquals("T100", PayEntity.payTracode);
        assertEquals(callback, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Fails the test unless the response code is 200. The "\\A" delimiter makes Scanner return the
     * whole stream as one token, decoded as UTF-8 so the Chinese title compares equal; an empty
     * body makes next() throw.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
