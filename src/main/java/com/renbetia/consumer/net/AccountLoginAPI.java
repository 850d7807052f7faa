/*
 * Logs a member in with account, password and device token. The same reply shape comes back from
 * registration, so parsing lives in the static parseUserInfo, which AccountRegisterAPI reuses. A
 * success fills a UserInfo from the reply's member object and overrides its chat account from
 * "imInfo" when one is present. Failure does not yield null. It yields a UserInfo marked as an
 * error that holds the whole reply text.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.UserInfo;

import org.json.JSONObject;

/**
 * 账号登录
 */
public class AccountLoginAPI extends BaseRequestAPI<UserInfo> {
	private String userAccount;
	private String userPwd;
	private String umengDeviceToken;

	public AccountLoginAPI(BaseResponseListener<UserInfo> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_ACCOUNT_LOGIN;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("username", this.userAccount);
		this.mRequestParams.put("password", this.userPwd);
		// The token is sent even when unset, in which case it goes out as null.
		this.mRequestParams.put("device_token", this.umengDeviceToken);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected UserInfo parseResult(JSONObject response) throws Throwable {
		return parseUserInfo(response);
	}

	/**
	 * The member in "info" when status is "1". Otherwise a UserInfo that carries the error: the
	 * whole reply as text, so that the server's message under "info" can be read from it.
	 */
	static UserInfo parseUserInfo(JSONObject response) {
		// Created up front so that both branches return an object. A caller therefore tests
		// isErrorRequestFromAPI rather than checking for null.
		UserInfo userInfo = new UserInfo();
		JSONObject info = response.optJSONObject(NetConstant.KEY_NET_ERROR);
		// Success needs status "1" and an object under KEY_NET_ERROR. A "1" status whose value
		// under that key is not an object falls to the error branch.
		if ("1".equals(response.optString("status")) && info != null) {
			// Fills the snake_case fields whose names match the keys in this object.
			userInfo.inflateFromJson(info);
			JSONObject imInfo = info.optJSONObject("imInfo");
			// Runs only when "imInfo" is present. Otherwise the chat fields keep whatever
			// inflateFromJson set.
			if (imInfo != null) {
				userInfo.setEasemobAccount(imInfo.optString("userName"));
				userInfo.setEasemobToken(imInfo.optString("passwd"));
			}
		} else {
			userInfo.isErrorRequestFromAPI = true;
			// Keeps the full reply as text so that the screen can parse it again to show the
			// server's message.
			userInfo.loginErrorJsonO = response.toString();
		}
		return userInfo;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setUmengDeviceToken(String umengDeviceToken) {
		this.umengDeviceToken = umengDeviceToken;
	}
}
