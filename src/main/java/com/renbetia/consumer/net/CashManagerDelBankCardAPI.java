/*
 * Deletes a bank card: setters supply the user, token and card id, get or post sends them as
 * home_member_id, key and id, and the reply maps to true only when its status is "1".
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 现金管理:删除银行卡
 */
public class CashManagerDelBankCardAPI extends BaseRequestAPI<Boolean> {
	private String userId;
	private String userToken;
	private String bankCardId;

	public CashManagerDelBankCardAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_CASH_MANAGER_DELETE_BANK_CARD;
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("id", this.bankCardId);
	}

	/**
	 * Any other status, or none, gives false; a null reply makes optString throw, which the base
	 * class delivers as onFailure.
	 */
	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		if ("1".equals(response.optString("status"))) {
			return true;
		} else {
			return false;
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

}
