/*
 * Fetches the featured language list with no parameters and turns each info entry into an
 * NBLanguage made of an id, a cover image URL and the language_class name. No status is checked,
 * and a missing, non-array or empty info gives null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.NBLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTopLanguageAPI extends BaseRequestAPI<List<NBLanguage>> {

	public GetTopLanguageAPI(
			BaseResponseListener<List<NBLanguage>> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_NB_TOP_LANGUAGE;
	}

	/**
	 * No parameters are added for this request.
	 */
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
	protected List<NBLanguage> parseResult(JSONObject jsonObject)
			throws Throwable {
		List<NBLanguage> nbLanguages = null;
		JSONObject jsonObjectInfo = null;
		
		/*将收到的数据转变为集合*/
		JSONArray jsonArrayRecommendLanguage = jsonObject.optJSONArray("info");
		// length() is never negative, so != 0 works the same as > 0.
		if (jsonArrayRecommendLanguage != null && jsonArrayRecommendLanguage.length() != 0 ) {
			// 初始化集合
			nbLanguages = new ArrayList<NBLanguage>();
			for (int i = 0; i < jsonArrayRecommendLanguage.length(); i++) {
				jsonObjectInfo = jsonArrayRecommendLanguage.optJSONObject(i);
				NBLanguage nbLanguage = new NBLanguage(jsonObjectInfo.optString("id"), 		// 专属语言的ID
						jsonObjectInfo.optString("cover"), 									// 语言图片地址
						jsonObjectInfo.optString("language_class"));							// 语言名称
				
				nbLanguages.add(nbLanguage);
			}
		}
		return nbLanguages;
	}

}
