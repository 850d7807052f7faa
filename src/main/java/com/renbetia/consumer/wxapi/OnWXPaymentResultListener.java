package com.renbetia.consumer.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Told, on the main thread, how a WeChat payment ended.
 */
public interface OnWXPaymentResultListener {
	void onWXPaymentResult(BaseResp response);
}
