/*
 * Fetches a merchant's working hours and free days and returns them in a map. The merchant id and
 * token set through the setters are sent as "home_shop_id" and "key". On status "1" with an "info"
 * object, the map always gets two display strings, one for weekday hours and one for weekend
 * hours. It gets a list of MerchantFreeTime under FREE_TIME_LIST only when "data_list" has
 * entries. Any other reply yields null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.MerchantFreeTime;
import com.roomorama.caldroid.CalendarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantFreeTimeAPI extends
		BaseRequestAPI<HashMap<String, Object>> {
	/**
	 * These are the keys of the result map that callers read.
	 */
	public static final String FREE_TIME_LIST = "free_time_list";
	public static final String WORK_TIME_INNER_WEEK = "inner_week";
	public static final String WORK_TIME_OUTER_WEEK = "outer_week";

	private String mMerchantId;
	private String mToken;

	public GetMerchantFreeTimeAPI(
			BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_MERCHANT_FREE_TIME;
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
		if ("1".equals(jsonObject
				.optString("status"))) {
			JSONObject jsonObjectTime = jsonObject
					.optJSONObject("info");
			if (jsonObjectTime == null) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONArray jsonArrayInner = jsonObjectTime
					.optJSONArray("work_time_s");
			JSONArray jsonArrayOuter = jsonObjectTime
					.optJSONArray("work_time_e");
			// Joins the first four parts of "work_time_s" after the Monday-to-Friday label. For
			// example, ["9","00","18","00"] gives the label followed by "9:00-18:00".
			map.put(WORK_TIME_INNER_WEEK, "周一到周五："
					+ jsonArrayInner.optString(0) + ":"
					+ jsonArrayInner.optString(1) + "-"
					+ jsonArrayInner.optString(2) + ":"
					+ jsonArrayInner.optString(3));
			// Uses the same format with "work_time_e" and the weekend label. optString gives an
			// empty string for a missing index, so a short array leaves blanks in the text.
			map.put(WORK_TIME_OUTER_WEEK, "周六到周日："
					+ jsonArrayOuter.optString(0) + ":"
					+ jsonArrayOuter.optString(1) + "-"
					+ jsonArrayOuter.optString(2) + ":"
					+ jsonArrayOuter.optString(3));
			JSONArray jsonArrayFreeTime = jsonObjectTime
					.optJSONArray("data_list");
			if (jsonArrayFreeTime != null && jsonArrayFreeTime.length() > 0) {
				List<MerchantFreeTime> merchantFreeTimes = new ArrayList<MerchantFreeTime>();
				MerchantFreeTime merchantFreeTime = null;
				JSONObject jsonObjectFreeTime = null;
				int length = jsonArrayFreeTime.length();
				for (int i = 0; i < length; i++) {
					// A non-object entry ends the loop, and the free days read before it are still
					// stored.
					jsonObjectFreeTime = jsonArrayFreeTime.optJSONObject(i);
					if (jsonObjectFreeTime == null) {
						break;
					}
					merchantFreeTime = new MerchantFreeTime();
					merchantFreeTime.setMerchantFreeTimeId(jsonObjectFreeTime
							.optString("id"));
					merchantFreeTime
							.setMerchantFreeTimeStatus(jsonObjectFreeTime
									.optString("type"));
					// The "day" string is kept both as raw text and as a value parsed by
					// CalendarHelper with the "yyyy-MM-dd" pattern.
					String date = jsonObjectFreeTime
							.optString("day");
					merchantFreeTime.setMerchantFreeTimeStart(date);
					merchantFreeTime.setDateTime(CalendarHelper
							.getDateTimeFromString(date, "yyyy-MM-dd"));
					merchantFreeTimes.add(merchantFreeTime);
				}
				map.put(FREE_TIME_LIST, merchantFreeTimes);
				return map;
			}
			return map;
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
