/*
 * Checks whether an Easemob account exists by sending its userName and judging the reply by
 * whether it has an error key. The app key is switched off in BaseRenbeTiaNetClient around each
 * request and switched back on afterward.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 判断某个环信账户是否有效
 */
public class IsEasemobUserInfoAPI extends BaseRequestAPI<Boolean>{

	private String mEasemobAccount;
	
	public IsEasemobUserInfoAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_GET_EASEMOB_USER_INFO;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("userName", mEasemobAccount);
		
	}

	public void get() {
		// The flag is a static setting on BaseRenbeTiaNetClient, so it is cleared only around this
		// call and set back to true afterward.
		BaseRenbeTiaNetClient.setNeedAppKey(false);
		get(mAPI_Url, mRequestParams);
		BaseRenbeTiaNetClient.setNeedAppKey(true);
		
	}

	public void post() {
		BaseRenbeTiaNetClient.setNeedAppKey(false);
		post(mAPI_Url, mRequestParams);
		BaseRenbeTiaNetClient.setNeedAppKey(true);

	}

	@Override
	protected Boolean parseResult(JSONObject jsonObject) throws Throwable {
		
		// A null reply gives false, any reply with an "error" key gives false whatever its value,
		// and everything else gives true.
		if (jsonObject == null) {
			return false;
		} else if (jsonObject.has("error")) {
			return false;
		} else {
			return true;
		}
		
	}

	public String getEasemobAccount() {
		return mEasemobAccount;
	}

	public void setEasemobAccount(String mEasemobAccount) {
		this.mEasemobAccount = mEasemobAccount;
	}

}
