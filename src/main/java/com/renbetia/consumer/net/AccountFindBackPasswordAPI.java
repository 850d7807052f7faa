/*
 * Resets the login password with a code that was sent to the phone. The caller sets the five
 * fields, setRequestParams copies them into mRequestParams under the server's keys, and get or
 * post sends that map to mAPI_Url. Any field that was not set goes out as null. The reply is not
 * checked here: every key goes to the listener, which must read the status itself.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账号找回:用验证码重设登录密码
 */
public class AccountFindBackPasswordAPI extends BaseRequestAPI<HashMap<String, Object>> {
	private String userAccount;
	private String userPwd;
	private String userConfirmPwd;
	private String captcha;
	private String registerId;

	public AccountFindBackPasswordAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_ACCOUNT_FIND_BACK_PWD;
	}

	@Override
	protected void setRequestParams() {
		// The setters must run before this copy, because the map takes each field's value at the
		// moment this runs.
		this.mRequestParams.put("username", this.userAccount);
		this.mRequestParams.put("password", this.userPwd);
		this.mRequestParams.put("repassword", this.userConfirmPwd);
		this.mRequestParams.put("code", this.captcha);
		// Uses the same key as the "register_id" that AccountGetCaptchaAPI reads from the
		// send-code reply.
		this.mRequestParams.put("register_id", this.registerId);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected HashMap<String, Object> parseResult(JSONObject response) throws Throwable {
		// Returns all keys of the reply without looking at "status", so the listener gets a map
		// even when the reset fails.
		return parseAllKeys(response);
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
