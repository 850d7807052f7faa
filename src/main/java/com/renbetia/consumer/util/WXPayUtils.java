package com.renbetia.consumer.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Pays an order of the app's server with WeChat Pay. WeChat's answer does not come back here: it
 * starts wxapi.WXPayEntryActivity, which hands it to its OnWXPaymentResultListener.
 */
public class WXPayUtils {
	/** The app's id at WeChat and the merchant id of its pay account: issued by WeChat, not part of this code. */
	public static final String APP_ID = "";
	private static final String PARTNER_ID = "";

	private IWXAPI mWXAPI;

	public WXPayUtils(Activity activity) {
		mWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID);
	}

	/**
	 * Asks WeChat to pay totalFee fen, as given, for the order outTradeNo (id orderId). The
	 * callback, when given, learns on the main thread whether WeChat took the request (msg.obj, a
	 * Boolean).
	 */
	public void createPrepayOrder(String body, String detail, String orderId, String outTradeNo, int totalFee,
			Handler.Callback callback) {
		PayReq payReq = new PayReq();
		payReq.appId = APP_ID;
		payReq.partnerId = PARTNER_ID;
		payReq.prepayId = outTradeNo;
		payReq.packageValue = "Sign=WXPay";
		payReq.nonceStr = UUID.randomUUID().toString().replace("-", "");
		payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		payReq.extData = "order_id=" + orderId + "&total_fee=" + totalFee + "&body=" + body + "&detail=" + detail;
		mWXAPI.registerApp(APP_ID);
		boolean sent = mWXAPI.sendReq(payReq);
		if (callback != null) {
			new Handler(Looper.getMainLooper(), callback).obtainMessage(0, sent).sendToTarget();
		}
	}
}
