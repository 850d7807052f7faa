/*
 * Looks up display details for a set of chat user ids and returns them as EasemobUserInfo objects.
 * The ids list and the token set through the setters are sent as "uids" and "token". parseResult
 * adds the "nbfy_" prefix to each returned uid, except for one fixed uid, which it keeps as
 * returned.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.EasemobUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEasemobUsersInfoAPI extends BaseRequestAPI<List<EasemobUserInfo>> {

	private List<String> imUidsList;
	private String userToken;

	public GetEasemobUsersInfoAPI(
			BaseResponseListener<List<EasemobUserInfo>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_EASEMOB_USERS_INFO;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("uids", imUidsList);
		mRequestParams.put("token", userToken);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected List<EasemobUserInfo> parseResult(JSONObject jsonObject)
			throws Throwable {
		// Starts as null, so a reply with a status other than "1" or an empty "info" array returns
		// null, not an empty list.
		List<EasemobUserInfo> easemobUserInfos = null;
		if ("1".equals(jsonObject.optString("status"))) {
			JSONArray jsonArrayUsers = jsonObject
					.optJSONArray("info");
			if (jsonArrayUsers != null && jsonArrayUsers.length() > 0) {
				int length = jsonArrayUsers.length();
				easemobUserInfos = new ArrayList<EasemobUserInfo>();
				EasemobUserInfo easemobUserInfo = null;
				JSONObject jsonObjectEasemobUser = null;
				String uid = null;
				for (int i = 0; i < length; i++) {
					easemobUserInfo = new EasemobUserInfo();
					jsonObjectEasemobUser = jsonArrayUsers.optJSONObject(i);
					uid = jsonObjectEasemobUser
								.optString("uid");
					// this account keeps its uid without the "nbfy_" prefix
					if ("jsmith".equals(uid)) {
						easemobUserInfo.setUid(uid);
					}else{
						// Example: a server uid "1024" becomes "nbfy_1024".
						easemobUserInfo
								.setUid("nbfy_"
										+ jsonObjectEasemobUser
												.optString("uid"));
					}
					// Name and logo come straight from "userName" and "logo", and optString turns
					// a missing key into an empty string.
					easemobUserInfo
							.setNBUserName(jsonObjectEasemobUser
									.optString("userName"));
					easemobUserInfo.setLogo(jsonObjectEasemobUser
							.optString("logo"));
					easemobUserInfos.add(easemobUserInfo);
				}
			}
		}
		return easemobUserInfos;
	}

	/**
	 * @return the imUidsList
	 */
	public List<String> getImUidsList() {
		return imUidsList;
	}

	/**
	 * @return the userToken
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * @param imUidsList
	 *            the imUidsList to set
	 */
	public void setImUidsList(List<String> imUidsList) {
		this.imUidsList = imUidsList;
	}

	/**
	 * @param userToken
	 *            the userToken to set
	 */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
