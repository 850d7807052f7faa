package com.renbetia.consumer.request;

import android.content.Context;

import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.net.BaseResponseListener;
import com.renbetia.consumer.net.GetUserAddressAPI;

/**
 * Loads the address to edit, with its province, city and district.
 */
public class RegionLoader extends GetUserAddressAPI {

	public RegionLoader(Context context, BaseResponseListener<Address> responseListener) {
		super(responseListener);
	}

	public void setLoginKey(String loginKey) {
		setUserToken(loginKey);
	}

	public void execute() {
		post();
	}
}
