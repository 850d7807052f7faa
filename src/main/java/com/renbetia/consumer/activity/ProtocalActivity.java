/*
 * Shows the service terms page from a fixed URL in a WebView with JavaScript on and file access
 * and zoom controls off. Tapped links are routed by host, and the top-bar back button steps back
 * through page history before closing the screen.
 */
package com.renbetia.consumer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.R;

/** 协议页面 */
public class ProtocalActivity extends Activity implements OnClickListener {

	private TextView mTextViewCenterTitle;
	private Button mBtnBack;
	private WebView mWebView;
	private static final String PROTOCAL_URL = "http://api.app.example/AppHome/Help/clause";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);

		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(getResources().getString(
				R.string.protocol_name));

		mWebView = (WebView) findViewById(R.id.mWebViewProtocal);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);

		mWebView.loadUrl(PROTOCAL_URL);
		mWebView.setWebViewClient(new WebViewClient() {
			// Worked case: a link with the same host as PROTOCAL_URL loads here, while a mailto:
			// link has a null host, equals(null) is false, and it goes to ACTION_VIEW. Returning
			// true stops the WebView's own handling either way.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links within the protocol's own site stay in this WebView; any other link opens
				// in the browser.
				if (Uri.parse(PROTOCAL_URL).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			// Only this button checks history; onKeyDown is not overridden here, so the hardware
			// back key closes the screen at once even with pages behind it.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

}
