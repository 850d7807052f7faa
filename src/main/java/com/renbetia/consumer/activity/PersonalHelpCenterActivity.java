/*
 * Shows a web page whose URL comes from the launching intent, under a title bar. Every link stays
 * inside the WebView, and a progress dialog covers each page load. Both the top-bar back button
 * and the hardware back key walk the page history before closing the screen.
 */
package com.renbetia.consumer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;

public class PersonalHelpCenterActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra key read in initData; the two URL constants are public for launching code, and
	 * this class itself loads only the extra's value.
	 */
	public static final String URL_KEY_HELP_CENTER = "webview_url";
	public static final String URL_VALUE_HELP_CENTER = "http://api.app.example/AppHome/help/help?apptype=YOUR_APP_TYPE";
	public static final String URL_ABOUT_US = "http://api.app.example//AppHome/Help/appAboutUs?apptype=YOUR_APP_TYPE";

	/**
	 * Passed to setInitialScale, which reads it as a percentage, so pages open at 39 percent zoom.
	 */
	private final int ADAPTATION_VERTICAL_SCREEN = 39;

	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private WebView mWebViewHelpCenter;

	private String mLoadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_help_center);

		initData();
		initView();
	}

	private void initData() {
		mLoadUrl = getIntent().getStringExtra(URL_KEY_HELP_CENTER);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_help_center);
		mWebViewHelpCenter = (WebView) findViewById(R.id.mWebViewHelpCenter);

		mWebViewHelpCenter.setInitialScale(ADAPTATION_VERTICAL_SCREEN);

		// 支持javaScript
		mWebViewHelpCenter.getSettings().setJavaScriptEnabled(true);
		// 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB cap on the app cache kept in the private
		// directory set just below.
		mWebViewHelpCenter.getSettings().setAppCacheMaxSize(1024 * 1024 * 100);
		mWebViewHelpCenter.getSettings().setAppCacheEnabled(true);
		mWebViewHelpCenter.getSettings().setBuiltInZoomControls(true);
		mWebViewHelpCenter.getSettings().setAppCachePath(
				getDir("webCacheDir", Context.MODE_PRIVATE).getAbsolutePath());

		// A non-empty URL is loaded and the title switches to the app name; a null or empty extra
		// leaves a blank page under the help-centre title.
		if (!TextUtils.isEmpty(mLoadUrl)) {
			mWebViewHelpCenter.loadUrl(mLoadUrl);
			mTextViewCenterTitle.setText(R.string.app_name);
		}

		mWebViewHelpCenter.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link, on any host, in this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时不加载页面
			}
		});
		
		mWebViewHelpCenter.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is requested on every progress update below 100 and dismissed once
				// the page reports 100.
				if (newProgress == 100) {
					hideProgressDialog();
				}else if (newProgress<100) {
					showProgressDialog(R.string.webview_loading);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:

			if (mWebViewHelpCenter.canGoBack()) {
				mWebViewHelpCenter.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Hardware back steps back through page history like the top-bar button; only with no
		// history left, or for any other key, does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebViewHelpCenter.canGoBack()) {
			mWebViewHelpCenter.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
