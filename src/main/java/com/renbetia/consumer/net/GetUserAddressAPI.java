package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Address;

import org.json.JSONObject;

/**
 * Sends no parameters and uses the URL held by the base class. parseResult returns null for every
 * response.
 */
public class GetUserAddressAPI extends BaseRequestAPI<Address> {

	public GetUserAddressAPI(BaseResponseListener<Address> responseListener) {
		super(responseListener);
	}

	@Override
	protected void setRequestParams() {

	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected Address parseResult(JSONObject jsonObject) throws Throwable {
		
		return null;
	}

}
