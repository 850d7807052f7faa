/*
 * Submits a recharge amount for the user and reads back the order the server creates for it. The
 * amount, user id and token go out as recharge_money, home_member_id and key. With status "1" a
 * CashManageRechargeInfo is returned, filled from info when info is an object and left blank
 * otherwise. Any other status returns null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.CashManageRechargeInfo;

import org.json.JSONObject;

public class GetRechargesInfoAPI extends BaseRequestAPI<CashManageRechargeInfo> {

	/**
	 * The amount is held as a string and sent unchanged, with no parsing or range check here.
	 */
	private String mRecharge;
	private String mUserId;
	private String mToken;
	
	public GetRechargesInfoAPI(
			BaseResponseListener<CashManageRechargeInfo> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_CASH_MANAGER_RECHARGES_INFO;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("recharge_money", mRecharge);
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mToken);

	}

	public void get() {
		get(mAPI_Url, mRequestParams);
		
	}

	public void post() {
		post(mAPI_Url, mRequestParams);

	}

	@Override
	protected CashManageRechargeInfo parseResult(JSONObject jsonObject)
			throws Throwable {
		String status = jsonObject.optString("status");
		CashManageRechargeInfo cashManageRechargeInfo = null;
		if ("1".equals(status)) {
			JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
			// Created before info is checked, so a success response without info still gives an
			// object and not null, which keeps success and failure apart for the caller.
			cashManageRechargeInfo = new CashManageRechargeInfo();
			
			if (jsonObjectInfo != null){
				// Both the id and the order id come from order_id, so they hold the same value.
				cashManageRechargeInfo.setId(jsonObjectInfo.optString("order_id"));
				cashManageRechargeInfo.setShopId(jsonObjectInfo.optString("shop_id"));
				cashManageRechargeInfo.setOrderId(jsonObjectInfo.optString("order_id"));
				cashManageRechargeInfo.setOrderNum(jsonObjectInfo.optString("order_num"));
				cashManageRechargeInfo.setMemberId(jsonObjectInfo.optString("member_id"));
				cashManageRechargeInfo.setType(jsonObjectInfo.optString("type"));
				cashManageRechargeInfo.setTotalPrice(jsonObjectInfo.optString("total_price"));
			}
		}
		return cashManageRechargeInfo;
	}

	
	public String getRecharge() {
		return mRecharge;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getToken() {
		return mToken;
	}

	public void setRecharge(String mRecharge) {
		this.mRecharge = mRecharge;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}
}
