/*
 * onCreate and onNewIntent hand the launching intent to the WeChat API with this activity as
 * handler. The API calls onResp with the payment result, which goes to the static listener before
 * the activity finishes.
 */
package com.renbetia.consumer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renbetia.consumer.util.WXPayUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with the answer to a payment: passes it to the registered listener and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static, so a screen can register before this activity exists; it stays set until replaced.
	 */
	private static OnWXPaymentResultListener sOnWXPaymentResultListener;

	private IWXAPI mWXAPI;

	public static void setOnWXPaymentResultListener(OnWXPaymentResultListener listener) {
		sOnWXPaymentResultListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWXAPI = WXAPIFactory.createWXAPI(this, WXPayUtils.APP_ID);
		// When the API cannot handle the intent, the activity closes at once.
		if (!mWXAPI.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for any later reads.
		setIntent(intent);
		mWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (sOnWXPaymentResultListener != null) {
			sOnWXPaymentResultListener.onWXPaymentResult(resp);
		}
		// The activity finishes after every response, with or without a listener.
		finish();
	}
}
