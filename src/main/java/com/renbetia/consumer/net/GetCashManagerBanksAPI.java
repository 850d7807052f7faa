/*
 * Fetches the banks a user can pick for the cash manager and maps each one to a
 * SimpleCategoryModel holding an id and a title. The user id and token set through the setters
 * become the "home_member_id" and "key" request parameters, and get or post sends them to the
 * banks URL. Unlike the bank-card call, the array sits one level down, under "info" and then
 * "bank_list".
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.SimpleCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCashManagerBanksAPI extends
		BaseRequestAPI<List<SimpleCategoryModel>> {

	private String userId;
	private String userToken;

	public GetCashManagerBanksAPI(
			BaseResponseListener<List<SimpleCategoryModel>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_CASH_MANAGER_GET_BANKS;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id",
				userId);
		mRequestParams.put("key", userToken);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected List<SimpleCategoryModel> parseResult(JSONObject jsonObject)
			throws Throwable {
		if ("1".equals(jsonObject.optString("status"))) {
			JSONObject jsonObjInfo = jsonObject
					.optJSONObject("info");
			// A missing "info" object, a status other than "1", or an empty "bank_list" all end in
			// the null return.
			if (jsonObjInfo != null) {
				JSONArray jsonArrayBanks = jsonObjInfo
						.getJSONArray("bank_list");
				if (jsonArrayBanks != null && jsonArrayBanks.length() > 0) {
					List<SimpleCategoryModel> banks = new ArrayList<SimpleCategoryModel>();
					SimpleCategoryModel bank = null;
					JSONObject jsonObjectBank = null;
					int banksLength = jsonArrayBanks.length();
					for (int i = 0; i < banksLength; i++) {
						// A non-object entry stops the loop, and the banks already added are still
						// returned.
						jsonObjectBank = jsonArrayBanks.optJSONObject(i);
						if (jsonObjectBank == null) {
							break;
						}
						bank = new SimpleCategoryModel();
						bank.setId(jsonObjectBank
								.optString("id"));
						bank.setTitle(jsonObjectBank
								.optString("title"));
						banks.add(bank);
					}
					return banks;
				}
			}
		}
		return null;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userToken
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * @param userToken
	 *            the userToken to set
	 */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
