/*
 * Changes the user's login or trade password: the setters store member id, token, type and the
 * three passwords, setRequestParams sends them under the server's names, and the reply comes back
 * as a map.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码:type "0" 登录密码, "1" 交易密码
 */
public class PersonalInfoUpdatePwdAPI extends BaseRequestAPI<HashMap<String, Object>> {
	private String userId;
	private String userToken;
	private String type;
	private String oldPassword;
	private String newPassword;
	private String confirmNewPassword;

	public PersonalInfoUpdatePwdAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_PERSONAL_UPDATE_ACCOUNT_PWD;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		// Type picks which password changes; it is passed as set, with no check here that it is
		// "0" or "1".
		this.mRequestParams.put("type", this.type);
		this.mRequestParams.put("oldpassword", this.oldPassword);
		this.mRequestParams.put("password", this.newPassword);
		// Old, new and repeated new password go as "oldpassword", "password" and "repassword"; the
		// two new ones are not compared here, so a mismatch reaches the server as entered.
		this.mRequestParams.put("repassword", this.confirmNewPassword);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected HashMap<String, Object> parseResult(JSONObject response) throws Throwable {
		return parseAllKeys(response);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setConfirmNewPassword(String confirmNewPassword) {
		this.confirmNewPassword = confirmNewPassword;
	}
}
