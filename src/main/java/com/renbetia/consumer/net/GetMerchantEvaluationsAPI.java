/*
 * Fetches a merchant's reviews and returns them in a map: all reviews, good, middling and bad,
 * each under its own key, plus an average star rating. The merchant id and token set through the
 * setters are sent as "home_shop_id" and "key". parseResult hands each of the four reply arrays to
 * parseMerchantEvaluations. Only the call for all reviews passes the map and the total flag, so
 * only that call computes the average and stores it under COMMENT_TOTAL_STAR. A status other than
 * "1" or a missing "info" object yields null.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.MerchantEvaluations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantEvaluationsAPI extends
		BaseRequestAPI<HashMap<String, Object>> {
	/**
	 * Keys of the result map. Callers read the four review lists and the average through these.
	 */
	public static final String COMMENT_TOTAL = "total_comment";
	public static final String COMMENT_GOOD = "good_comment";
	public static final String COMMENT_NORMAL = "normal_comment";
	public static final String COMMENT_BAD = "bad_comment";
	public static final String COMMENT_TOTAL_STAR = "total_star";

	private String mMerchantId;
	private String mToken;

	public GetMerchantEvaluationsAPI(
			BaseResponseListener<HashMap<String, Object>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_MERCHANT_EVALUATIONS;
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
			HashMap<String, Object> merchantComments = new HashMap<String, Object>();
			// The map is passed in while its own COMMENT_TOTAL entry is being built.
			// parseMerchantEvaluations writes the average into the map first, and the returned
			// list is stored after that.
			merchantComments
					.put(COMMENT_TOTAL,
							parseMerchantEvaluations(
									merchantComments,
									true,
									jsonObjectInfo
											.optJSONArray("shop_comment")));
			// A missing or empty array stores null under its key, so any of the four list values
			// may be null.
			merchantComments
					.put(COMMENT_GOOD,
							parseMerchantEvaluations(
									null,
									false,
									jsonObjectInfo
											.optJSONArray("shop_good_comments")));
			merchantComments
					.put(COMMENT_NORMAL,
							parseMerchantEvaluations(
									null,
									false,
									jsonObjectInfo
											.optJSONArray("shop_mid_comments")));
			merchantComments
					.put(COMMENT_BAD,
							parseMerchantEvaluations(
									null,
									false,
									jsonObjectInfo
											.optJSONArray("shop_bad_comments")));
			return merchantComments;
		}
		return null;
	}

	/**
	 * Turns one array of review objects into MerchantEvaluations and returns null for a null or
	 * empty array. When isTotalComment is true and merchantComments is non-null, it also averages
	 * the "star_num" values and writes the result into merchantComments.
	 */
	private List<MerchantEvaluations> parseMerchantEvaluations(
			HashMap<String, Object> merchantComments, boolean isTotalComment,
			JSONArray jsonArrayMerchantEvaluations) {
		if (jsonArrayMerchantEvaluations != null
				&& jsonArrayMerchantEvaluations.length() > 0) {
			List<MerchantEvaluations> evaluations = new ArrayList<MerchantEvaluations>();
			MerchantEvaluations merchantEvaluations = null;
			JSONObject jsonObjectItem = null;
			int length = jsonArrayMerchantEvaluations.length();
			float starSum = 0f;
			int starCount = 0;
			String starNum = null;
			for (int i = 0; i < length; i++) {
				jsonObjectItem = jsonArrayMerchantEvaluations.optJSONObject(i);
				if (jsonObjectItem == null) {
					// The loop stops at the first entry that is not an object. The reviews read so
					// far are returned, and their stars are averaged.
					break;
				}
				merchantEvaluations = new MerchantEvaluations();
				merchantEvaluations
						.setEvaluationsId(jsonObjectItem
								.optString("comment_id"));
				merchantEvaluations
						.setEvaluationsStatus(jsonObjectItem
								.optString("comment_status"));
				merchantEvaluations
						.setEvaluationsType(jsonObjectItem
								.optString("comment_type"));
				merchantEvaluations
						.setEvaluationsCreatTime(jsonObjectItem
								.optString("comment_add_time"));
				merchantEvaluations.setEvaluationsContnet(jsonObjectItem
						.optString("content"));
				merchantEvaluations
						.setEvaluationsSpeedStarNum(jsonObjectItem
								.optString("speed_star_num"));
				merchantEvaluations
						.setEvaluationsQualityStarNum(jsonObjectItem
								.optString("quality_star_num"));
				merchantEvaluations
						.setEvaluationsServiceStarNum(jsonObjectItem
								.optString("serve_star_num"));
				starNum = jsonObjectItem
						.optString("star_num");
				merchantEvaluations.setEvaluationsAllStarNum(starNum);
				// Empty or unparseable star values are skipped, so they change neither the sum nor
				// the count.
				if (isTotalComment && !TextUtils.isEmpty(starNum)) {
					try {
						starSum += Float.valueOf(starNum);
						starCount++;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				merchantEvaluations.setEvaluationsUserName(jsonObjectItem
						.optString("username"));
				evaluations.add(merchantEvaluations);
			}
			// When the total array is empty or missing, this point is never reached, and
			// COMMENT_TOTAL_STAR is then absent from the map rather than 0.
			if (merchantComments != null && isTotalComment) {
				// Divides by the count of parsed stars: "5", "4" and "" give 9 / 2 = 4.5; none
				// gives 0.
				merchantComments.put(COMMENT_TOTAL_STAR, starCount > 0 ? starSum / starCount : 0f);
			}
			return evaluations;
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
