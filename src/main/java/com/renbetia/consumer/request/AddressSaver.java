/*
 * Saves an address through AddAddressAPI under the names the request package uses: the three alias
 * setters forward to the parent's setters, and execute posts.
 */
package com.renbetia.consumer.request;

import android.content.Context;

import com.renbetia.consumer.net.AddAddressAPI;
import com.renbetia.consumer.net.BaseResponseListener;

/**
 * Adds an address, or with an address id changes that one.
 */
public class AddressSaver extends AddAddressAPI {
	private String mAddressId;
	private String mLoginKey;

	public AddressSaver(Context context, BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
	}

	@Override
	protected void setRequestParams() {
		// The parent's address parameters are put first; id and key are then added alongside them.
		super.setRequestParams();
		mRequestParams.put("id", mAddressId);
		mRequestParams.put("key", mLoginKey);
	}

	public void setAddressId(String addressId) {
		mAddressId = addressId;
	}

	public void setLoginKey(String loginKey) {
		mLoginKey = loginKey;
	}

	public void setNickName(String nickName) {
		setAddrNickName(nickName);
	}

	public void setDetail(String detail) {
		setDetailAddr(detail);
	}

	public void setIsDefault(String isDefault) {
		setIsDefaultAddress(isDefault);
	}

	public void execute() {
		post();
	}
}
