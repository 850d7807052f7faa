package com.renbetia.consumer.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order of the app's server with Alipay. The order string is not signed: signing needs the
 * merchant's private key, which the app does not hold.
 */
public class AlipayUtils {
	/** The merchant's Alipay partner id and seller account: issued by Alipay, not part of this code. */
	private static final String PARTNER = "";
	private static final String SELLER = "";

	private Activity mActivity;

	public AlipayUtils(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Pays totalFee yuan, as given (e.g. "12.50"), for the order outTradeNo on a worker thread,
	 * then hands the callback, on the main thread, a Message whose obj is Alipay's resultStatus
	 * ("9000": paid).
	 */
	public void requestPay(String subject, String body, String totalFee, String outTradeNo, Handler.Callback callback) {
		final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + withoutQuotes(outTradeNo) + "\"&subject=\"" + withoutQuotes(subject) + "\""
				+ "&body=\"" + withoutQuotes(body) + "\"&total_fee=\"" + totalFee + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		final Handler handler = new Handler(Looper.getMainLooper(), callback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(orderInfo, true);
				handler.obtainMessage(0, resultStatus(result)).sendToTarget();
			}
		}).start();
	}

	/**
	 * Values are written between double quotes, so a quote inside one (the body may be JSON) would
	 * end it early.
	 */
	private static String withoutQuotes(String value) {
		return String.valueOf(value).replace("\"", "");
	}

	/**
	 * The code in "resultStatus={code};memo={...};result={...}", or "" when there is none.
	 */
	private static String resultStatus(String result) {
		String prefix = "resultStatus={";
		if (result != null && result.startsWith(prefix) && result.indexOf('}') > 0) {
			return result.substring(prefix.length(), result.indexOf('}'));
		}
		return "";
	}
}
