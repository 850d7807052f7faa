/*
 * Confirms the first-stage payment amount for one order and reports the server's answer as a
 * Boolean. The order, shop, member and token values go out under order_id, home_shop_id,
 * home_member_id and key. setRequestParams copies them when it runs, so set them beforehand or the
 * request carries stale or null values.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 确定订单付款额
 */
public class OrderFirstPaymentEnsureAPI extends BaseRequestAPI<Boolean> {
	private String orderId;
	private String merchantId;
	private String userId;
	private String userToken;

	public OrderFirstPaymentEnsureAPI(BaseResponseListener<Boolean> request) {
		super(request);
		mAPI_Url = NetConstant.API_ORDER_FIRST_PAY_ENSURE;

	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("order_id", orderId);
		mRequestParams.put("home_shop_id", merchantId);
		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("key", userToken);

	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	/**
	 * optString turns a numeric status into text too, so both 1 and "1" in the JSON count as
	 * success.
	 */
	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		// 提交成功
		if ("1".equals(response.optString("status"))) {
			return true;
		}
		return false;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
