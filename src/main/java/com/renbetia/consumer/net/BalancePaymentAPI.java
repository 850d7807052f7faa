/*
 * Pays an order from the user's balance: the setters store member id, login token, order id and
 * trade password, and setRequestParams copies them into the request under the server's names.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 余额支付:用交易密码从余额支付一个订单
 */
public class BalancePaymentAPI extends BaseRequestAPI<HashMap<String, Object>> {
	private String userId;
	private String userToken;
	private String orderId;
	private String paymentPwd;

	public BalancePaymentAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_ORDER_BALANCE_PAYMENT;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("order_id", this.orderId);
		// The trade password goes out as the string it was set to, under "dealpassword".
		this.mRequestParams.put("dealpassword", this.paymentPwd);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected HashMap<String, Object> parseResult(JSONObject response) throws Throwable {
		// The reply goes whole to parseAllKeys; nothing here checks whether the payment went
		// through, so the listener decides from the map.
		return parseAllKeys(response);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPaymentPwd(String paymentPwd) {
		this.paymentPwd = paymentPwd;
	}
}
