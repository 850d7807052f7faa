/*
 * Adds a delivery address for one member. The caller sets the ten fields, setRequestParams copies
 * them into mRequestParams under the server's keys, and get or post sends the map to mAPI_Url. The
 * province, city and district are sent as region ids, not names. The default flag is sent as
 * whatever text the caller gives. The result is a plain Boolean that is true only when the reply's
 * status is "1". No other field of the reply reaches the listener, so an error message from the
 * server is not passed on.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 添加地址:一个收货地址,省市区用区域 id
 */
public class AddAddressAPI extends BaseRequestAPI<Boolean> {
	private String userId;
	private String addrNickName;
	private String userName;
	private String telNumber;
	private String detailAddr;
	private String postCode;
	private String provinceId;
	private String cityId;
	private String districtId;
	/**
	 * Sent as given, as text, with no check that the value is one the server accepts.
	 */
	private String isDefaultAddress;

	public AddAddressAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_ADD_ADDRESS;
	}

	@Override
	protected void setRequestParams() {
		// The member id goes under "home_member_id" rather than a user key, so the server's naming
		// must be kept here.
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("title", this.addrNickName);
		this.mRequestParams.put("username", this.userName);
		this.mRequestParams.put("phone_number", this.telNumber);
		this.mRequestParams.put("detailed_address", this.detailAddr);
		this.mRequestParams.put("postal_code", this.postCode);
		// Each of these three is a region id. A null id is sent as null, and nothing here checks
		// that the district lies in the city.
		this.mRequestParams.put("province", this.provinceId);
		this.mRequestParams.put("city", this.cityId);
		this.mRequestParams.put("district", this.districtId);
		this.mRequestParams.put("default_address", this.isDefaultAddress);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		// Any reply without status "1" gives false, including one with no status at all, for which
		// optString returns an empty string.
		return "1".equals(response.optString("status"));
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddrNickName(String addrNickName) {
		this.addrNickName = addrNickName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public void setIsDefaultAddress(String isDefaultAddress) {
		this.isDefaultAddress = isDefaultAddress;
	}
}
