/*
 * Sends a withdrawal request: the caller sets the user, token, card, amount and deal password
 * through the setters, then calls get or post, which runs setRequestParams to copy them into the
 * shared params under the server's key names. The reply is returned whole as a map of each
 * top-level key to its text value, so the listener reads "status" and any message itself.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 现金管理页面:申请提现
 */
public class CashManagerBalanceOfWithdrawalAPI extends BaseRequestAPI<HashMap<String, Object>> {
	private String userId;
	private String userToken;
	private String bankCardId;
	private String drawalMoney;
	/**
	 * Sent as "type" unless setType changes it; the value is passed through as is.
	 */
	private String type = "3";
	private String dealPassword;

	public CashManagerBalanceOfWithdrawalAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_CASH_MANAGER_WITHDRAWAL;
	}

	/**
	 * Reads the fields at send time, so the setters must be called before get or post; a setter
	 * called afterwards affects only the next request.
	 */
	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("cards_id", this.bankCardId);
		this.mRequestParams.put("drawals_money", this.drawalMoney);
		this.mRequestParams.put("type", this.type);
		this.mRequestParams.put("dealpassword", this.dealPassword);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	/**
	 * Copies every key as text, the same work parseAllKeys does; a null reply yields null, which
	 * reaches the listener as a success.
	 */
	@Override
	protected HashMap<String, Object> parseResult(JSONObject response) throws Throwable {
		if (response != null) {
			HashMap<String, Object> balance = new HashMap<String, Object>();
			Iterator<String> keys = response.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				balance.put(key, response.optString(key));
			}
			return balance;
		} else {
			return null;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public String getDrawalMoney() {
		return drawalMoney;
	}

	public void setDrawalMoney(String drawalMoney) {
		this.drawalMoney = drawalMoney;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDealPassword() {
		return dealPassword;
	}

	public void setDealPassword(String dealPassword) {
		this.dealPassword = dealPassword;
	}
}
