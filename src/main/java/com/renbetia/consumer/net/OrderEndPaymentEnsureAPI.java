/*
 * Sends a confirmation for the last-stage payment of one order and turns the reply into a Boolean.
 * setRequestParams reads the four fields at the moment it runs, so the setters have to be called
 * before the parameters are built. get and post then pass mRequestParams and the endpoint path to
 * the inherited request methods.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 确定订单付款尾款数
 */
public class OrderEndPaymentEnsureAPI extends BaseRequestAPI<Boolean> {
	private String orderId;
	private String merchantId;
	private String userId;
	private String userToken;

	public OrderEndPaymentEnsureAPI(BaseResponseListener<Boolean> request) {
		super(request);
		mAPI_Url = NetConstant.API_ORDER_END_PAY_ENSURE;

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
	 * Only a status that reads as 1 gives true. A missing status or any other value gives false.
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
