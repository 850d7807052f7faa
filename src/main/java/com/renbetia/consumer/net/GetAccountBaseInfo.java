/*
 * Requests a user's account summary with id and token and maps the reply to AccountBaseInfo.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.AccountBaseInfo;

import org.json.JSONObject;

public class GetAccountBaseInfo extends BaseRequestAPI<AccountBaseInfo> {

	private String userId;
	private String userToken;
	
	public GetAccountBaseInfo(BaseResponseListener<AccountBaseInfo> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_ACCOUNT_GET_ACCOUNT_INFO;
	}
	
	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("key", userToken);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}
	
	public void post() {
		post(mAPI_Url, mRequestParams);
	}
	
	@Override
	protected AccountBaseInfo parseResult(JSONObject jsonObject) throws Throwable {
        // Returns null unless status is "1" and info is an object; balance and counts stay as
        // strings, and absent keys become "" through optString.
        if ("1".equals(jsonObject.optString("status"))) {
            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
            if (null != jsonObjectInfo) {
            	AccountBaseInfo baseInfo = new AccountBaseInfo();
            	baseInfo.setBalance(jsonObjectInfo.optString("balance"));
            	baseInfo.setOrderCount(jsonObjectInfo.optString("orders_count"));
            	baseInfo.setFavoriteCount(jsonObjectInfo.optString("collect_count"));
            	return baseInfo;
            }
        }
        return null;
	}


	public String getUserId() {
		return userId;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
