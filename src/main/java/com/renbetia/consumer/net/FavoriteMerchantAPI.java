/*
 * Sends a request to mark or unmark a merchant as a favorite through BaseRequestAPI and reports
 * success as a Boolean. Callers set the user, token, merchant and mode through the setters, and
 * setRequestParams copies whatever those fields hold at that moment into mRequestParams.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

public class FavoriteMerchantAPI extends BaseRequestAPI<Boolean> {
	
	private String userId;
	private String userToken;
	private String merchantId;
	private String isFavorite;
	
	
	public FavoriteMerchantAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_MERCHANT_FAVORITES;
	}
	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("key", userToken);
		mRequestParams.put("collect_id", merchantId);
		// mode carries the isFavorite string unchanged, and type is fixed at "2".
		mRequestParams.put("mode", isFavorite);
		mRequestParams.put("type", "2");
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}
	
	public void post() {
		post(mAPI_Url, mRequestParams);
	}
	
	@Override
	protected Boolean parseResult(JSONObject jsonObject) throws Throwable {
		// True only when status is the string "1"; a missing status reads as "" through optString
		// and gives false.
		return "1".equals(jsonObject.optString("status")) ? true : false;
	}

	public String getUserId() {
		return userId;
	}
	public String getUserToken() {
		return userToken;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
}
