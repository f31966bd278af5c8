/*
 * Shows the service agreement page in a WebView, under a header whose left button returns to
 * registration.
 */
package com.nordaza.code.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.kutingshuo.R;

/**
 * 点击后显示协议页面
 */
public class ServcieAgreementActivity extends BaseActivity {
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_service_agreement_activity);
		webView = (WebView) findViewById(R.id.wv_register_service_agreement_webview);
		webView.loadUrl("http://www.agreement.example/");
		webView.setWebViewClient(new AgreementWebViewClient());
		// Built-in zoom controls let the reader enlarge the agreement text.
		webView.getSettings().setBuiltInZoomControls(true);
	}
	
	@Override
	public boolean shareMide() {
		return false;
	}

	@Override
	protected void initHeader() {
		showTitle("服务协议");
		showLeftButton("注册");
		showLeftButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 *  service agreement WebViewClient
	 */
	class AgreementWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link tap is loaded again in this same WebView rather than handed to another
			// app.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}
}
