/*
 * Loads one saved address of the user, chosen by its id and sent with the user id and token.
 * parseResult returns null unless status is "1" and info is an object. Otherwise it copies the
 * address fields and builds the province, city and district as FilterCategory pairs of code and
 * title.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.model.FilterCategory;

import org.json.JSONObject;

/**
 * Loads one of the user's addresses with its province, city and district; null when refused.
 */
public class GetUserAddressAPI extends BaseRequestAPI<Address> {
	private String mUserId;
	private String mUserToken;
	private String mAddressId;

	public GetUserAddressAPI(BaseResponseListener<Address> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_GET_USER_ADDRESS;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mUserToken);
		mRequestParams.put("id", mAddressId);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected Address parseResult(JSONObject jsonObject) throws Throwable {
		// info is read before the status test so that one condition covers both checks, and either
		// failing returns null.
		JSONObject info = jsonObject.optJSONObject("info");
		if (!"1".equals(jsonObject.optString("status")) || info == null) {
			return null;
		}
		Address address = new Address();
		address.setId(info.optString("id"));
		address.setTitle(info.optString("title"));
		address.setUserName(info.optString("username"));
		address.setPhoneNumber(info.optString("phone_number"));
		address.setDetailedAddress(info.optString("detailed_address"));
		address.setPostalCode(info.optString("postal_code"));
		// The default flag is kept as the raw string from the server.
		address.setIsDefaultAddress(info.optString("default_address"));
		// Each region pairs its id key with the matching _title key, for example province with
		// province_title.
		address.setProvince(new FilterCategory(info.optString("province"), info.optString("province_title")));
		address.setCity(new FilterCategory(info.optString("city"), info.optString("city_title")));
		address.setDistrict(new FilterCategory(info.optString("district"), info.optString("district_title")));
		return address;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public void setAddressId(String addressId) {
		mAddressId = addressId;
	}
}
