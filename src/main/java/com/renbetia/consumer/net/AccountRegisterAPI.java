/*
 * Registers a new member from phone number, password, repeated password, code and register id. The
 * caller sets the fields, setRequestParams copies them into mRequestParams under the same keys
 * that the password reset uses, and get or post sends them. The reply goes through
 * AccountLoginAPI.parseUserInfo. A successful registration therefore yields a filled member just
 * as a login does, while a failed one yields a UserInfo marked as an error that carries the reply
 * text.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.UserInfo;

import org.json.JSONObject;

/**
 * 账号注册:手机号、密码和验证码,成功时回复与登录相同
 */
public class AccountRegisterAPI extends BaseRequestAPI<UserInfo> {
	private String userAccount;
	private String userPwd;
	private String userConfirmPwd;
	private String captcha;
	private String registerId;

	public AccountRegisterAPI(BaseResponseListener<UserInfo> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_ACCOUNT_REGISTER;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("username", this.userAccount);
		this.mRequestParams.put("password", this.userPwd);
		this.mRequestParams.put("repassword", this.userConfirmPwd);
		this.mRequestParams.put("code", this.captcha);
		// Uses the key under which AccountGetCaptchaAPI returned the register id when the code was
		// sent.
		this.mRequestParams.put("register_id", this.registerId);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected UserInfo parseResult(JSONObject response) throws Throwable {
		// Sharing the login parser means that a change to the login reply handling also changes
		// what registration returns.
		return AccountLoginAPI.parseUserInfo(response);
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setUserConfirmPwd(String userConfirmPwd) {
		this.userConfirmPwd = userConfirmPwd;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
}
