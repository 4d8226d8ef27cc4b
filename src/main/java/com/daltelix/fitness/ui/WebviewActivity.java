/*
 * Shows one web page: onCreate turns JavaScript on, keeps link navigation inside the WebView with
 * a plain WebViewClient, gives page scripts a JavaforJsObject built from this activity and the
 * WebView's user agent, then loads the "url" extra. The title bar's back button finishes the
 * activity.
 */
package com.daltelix.fitness.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.JavaforJsObject;

/**
 * Shows the page of the "url" extra. Its scripts reach the app through JavaforJsObject, registered
 * as JS_INTERFACE.
 */
public class WebviewActivity extends BaseActivity {

	public static final String JS_INTERFACE = "android";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The interface is registered before loadUrl, so the page's scripts can already reach it
		// on the first load.
		webView.addJavascriptInterface(new JavaforJsObject(this, settings.getUserAgentString()), JS_INTERFACE);
		webView.loadUrl(getIntent().getStringExtra("url"));
		mTitleBar.setBackAction(TitleBar.BACK_FINISH);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
	}
}
