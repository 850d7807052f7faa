/*
 * Reports where and on what device the user logged in: the setters store member id, coordinates,
 * IP, push device token and free text, setRequestParams sends them, and the reply comes back as a
 * map.
 */
package com.renbetia.consumer.net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传客户的登录地址和设备信息
 */
public class UploadDeviceInfoAPI extends BaseRequestAPI<HashMap<String, Object>> {
	private String userId;
	/**
	 * Coordinates are held as strings and sent unchanged, so the caller decides their format.
	 */
	private String longitude;
	private String latitude;
	private String loginIP;
	private String umengDeviceToken;
	private String content;

	public UploadDeviceInfoAPI(BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_UPLOAD_CLIENT_INFO;
	}

	@Override
	protected void setRequestParams() {
		// Unlike the other requests here, no login token ("key") is sent: only the member id names
		// the user.
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("longitude", this.longitude);
		this.mRequestParams.put("latitude", this.latitude);
		this.mRequestParams.put("login_ip", this.loginIP);
		this.mRequestParams.put("device_token", this.umengDeviceToken);
		this.mRequestParams.put("content", this.content);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected HashMap<String, Object> parseResult(JSONObject response) throws Throwable {
		// The reply goes whole to parseAllKeys; nothing here checks the outcome.
		return parseAllKeys(response);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public void setUmengDeviceToken(String umengDeviceToken) {
		this.umengDeviceToken = umengDeviceToken;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
