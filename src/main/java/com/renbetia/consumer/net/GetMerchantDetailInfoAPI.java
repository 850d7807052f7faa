/*
 * Fetches a merchant's introduction and history entries and returns them in a map. The merchant id
 * and token set through the setters are sent as "home_shop_id" and "key". On status "1" with an
 * "info" object, the map always holds the "description_now" text under HISTORY_BASE. It holds a
 * list of MerchantDetailInfo under HISTORY_LIST only when "shop_history" has entries, so callers
 * must handle a missing list key. Any other reply yields null.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.MerchantDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantDetailInfoAPI extends
		BaseRequestAPI<HashMap<String, Object>> {
	/**
	 * These keys are shared with the callers that read the parsed map.
	 */
	public static final String HISTORY_BASE = "introduction";
	public static final String HISTORY_LIST = "history_list";

	private String mMerchantId;
	private String mToken;

	public GetMerchantDetailInfoAPI(
			BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_MERCHANT_DETAIL_INFO;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_shop_id",
				mMerchantId);
		mRequestParams.put("key", mToken);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected HashMap<String, Object> parseResult(JSONObject jsonObject)
			throws Throwable {
		String status = jsonObject.optString("status");
		if (!TextUtils.isEmpty(status) && status.equals("1")) {
			JSONObject jsonObjectInfo = jsonObject
					.optJSONObject("info");
			if (jsonObjectInfo == null) {
				return null;
			}
			HashMap<String, Object> hashMapMerchantHistory = new HashMap<String, Object>();
			// This is stored before the history check, so the introduction is returned even when
			// there is no history at all.
			hashMapMerchantHistory.put(HISTORY_BASE, jsonObjectInfo
					.optString("description_now"));
			JSONArray jsonArrayHistories = jsonObjectInfo
					.optJSONArray("shop_history");
			if (jsonArrayHistories != null && jsonArrayHistories.length() > 0) {
				List<MerchantDetailInfo> merchantDetailInfos = new ArrayList<MerchantDetailInfo>();
				MerchantDetailInfo merchantDetailInfo = null;
				JSONObject jsonObjectItem = null;
				int length = jsonArrayHistories.length();
				for (int i = 0; i < length; i++) {
					// A non-object entry ends the loop, and the earlier entries are still stored
					// under HISTORY_LIST.
					jsonObjectItem = jsonArrayHistories.optJSONObject(i);
					if (jsonObjectItem == null) {
						break;
					}
					merchantDetailInfo = new MerchantDetailInfo();
					// The item id comes from "shop_id", and every time field is kept as the raw
					// string the server sent, with no date parsing.
					merchantDetailInfo.setId(jsonObjectItem
							.optString("shop_id"));
					merchantDetailInfo.setPastExperaienceStartTime(jsonObjectItem
							.optString("start_time"));
					merchantDetailInfo.setPastExperaienceEndTime(jsonObjectItem
							.optString("end_time"));
					merchantDetailInfo.setPastExperaienceAddTime(jsonObjectItem
							.optString("add_time"));
					merchantDetailInfo
							.setPastExperaienceUpdateTime(jsonObjectItem
									.optString("update_time"));
					merchantDetailInfo.setPastExperaienceContent(jsonObjectItem
							.optString("content"));
					merchantDetailInfo.setPastExperaienceType(jsonObjectItem
							.optString("type"));
					merchantDetailInfos.add(merchantDetailInfo);
				}
				hashMapMerchantHistory.put(HISTORY_LIST, merchantDetailInfos);
				return hashMapMerchantHistory;
			}
			return hashMapMerchantHistory;
		}
		return null;
	}

	/**
	 * @return the mMerchantId
	 */
	public String getmMerchantId() {
		return mMerchantId;
	}

	/**
	 * @return the mToken
	 */
	public String getmToken() {
		return mToken;
	}

	/**
	 * @param mMerchantId
	 *            the mMerchantId to set
	 */
	public void setmMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	/**
	 * @param mToken
	 *            the mToken to set
	 */
	public void setmToken(String mToken) {
		this.mToken = mToken;
	}
}
