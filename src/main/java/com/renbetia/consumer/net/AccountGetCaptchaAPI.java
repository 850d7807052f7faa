/*
 * Asks the server to send a code to the account given by setAccount. The constructor's flag picks
 * the URL once: the registration code for true, or the find-back code for false. The reply counts
 * as a success only when its status is "1" and the object under KEY_NET_ERROR is present. The
 * register id read from that object is later sent back with the code.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Captcha;

import org.json.JSONObject;

/**
 * 发送验证码:注册用注册验证码,找回密码和换手机号用找回验证码
 */
public class AccountGetCaptchaAPI extends BaseRequestAPI<Captcha> {
	private String account;

	public AccountGetCaptchaAPI(boolean isRegister, BaseResponseListener<Captcha> responseListener) {
		super(responseListener);
		// Fixed at construction, so sending a registration code after sending a find-back code
		// needs a new instance.
		this.mAPI_Url = isRegister ? NetConstant.API_ACCOUNT_REGISTER_VERIFICATION_CODE
				: NetConstant.API_ACCOUNT_FINDBACK_VERIFICATION_CODE;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("username", this.account);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	/**
	 * A Captcha with the server's register id once the code is sent, else null.
	 */
	@Override
	protected Captcha parseResult(JSONObject response) throws Throwable {
		JSONObject info = response.optJSONObject(NetConstant.KEY_NET_ERROR);
		// Both checks are needed: a status of "1" whose object under that key is missing or not an
		// object still yields null, as does any other status.
		if ("1".equals(response.optString("status")) && info != null) {
			Captcha captcha = new Captcha();
			// optString returns an empty string when the key is absent, so a Captcha can exist
			// with no usable register id.
			captcha.setRegisterId(info.optString("register_id"));
			return captcha;
		}
		return null;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
