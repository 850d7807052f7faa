/*
 * Deletes an address by POST: the setters store member id, login key and address id,
 * setRequestParams sends them as "home_member_id", "key" and "id", and the reply's status decides
 * the result.
 */
package com.renbetia.consumer.request;

import android.content.Context;

import com.renbetia.consumer.net.BaseRequestAPI;
import com.renbetia.consumer.net.BaseResponseListener;
import com.renbetia.consumer.net.NetConstant;

import org.json.JSONObject;

/**
 * Deletes one of the user's addresses; true when the server did.
 */
public class AddressDeleter extends BaseRequestAPI<Boolean> {
	private String mUserId;
	private String mLoginKey;
	private String mAddressId;

	public AddressDeleter(Context context, BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_DELETE_ADDRESS;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mLoginKey);
		mRequestParams.put("id", mAddressId);
	}

	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		// A missing status gives "" from optString, so it counts as not deleted; only a status
		// reading "1" gives true.
		return "1".equals(response.optString("status"));
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setLoginKey(String loginKey) {
		mLoginKey = loginKey;
	}

	public void setAddressId(String addressId) {
		mAddressId = addressId;
	}

	public void execute() {
		// Always sends by POST; there is no GET form here.
		post(mAPI_Url, mRequestParams);
	}
}
