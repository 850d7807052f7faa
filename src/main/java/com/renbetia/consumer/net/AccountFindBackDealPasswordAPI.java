/*
 * Sends the same five parameters and parses the reply like AccountFindBackPasswordAPI, but to the
 * deal-password URL set after super.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;

/**
 * 账号找回:用验证码重设交易密码,参数与找回登录密码相同
 */
public class AccountFindBackDealPasswordAPI extends AccountFindBackPasswordAPI {

	public AccountFindBackDealPasswordAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		// Runs after super(), so it replaces the find-back-password URL that the parent
		// constructor set.
		this.mAPI_Url = NetConstant.API_ACCOUNT_FIND_BACK_DEAL_PWD;
	}
}
