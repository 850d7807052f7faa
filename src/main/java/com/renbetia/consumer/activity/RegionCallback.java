package com.renbetia.consumer.activity;

import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

/**
 * Puts the loaded address, with its province, city and district, into EditAddressActivity's form.
 */
public class RegionCallback extends BaseResponseListenerAdapter<Address> {
	private EditAddressActivity mActivity;

	public RegionCallback(EditAddressActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onParsedResponseListener(Address result) {
		if (result != null) {
			mActivity.address = result;
			mActivity.fillAddressFields();
		}
	}
}
