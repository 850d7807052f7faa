/*
 * Loads the skill categories under a parent id, sent as pid, and maps each {id, title} entry of
 * info into a FilterCategory. A list comes back only when status is "1" and info is a non-empty
 * array; in every other case the result is null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.FilterCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSkillCategoryAPI extends BaseRequestAPI<List<FilterCategory>> {

	/**
	 * Defaults to "", so pid is sent as an empty string when setPid is never called; setPid(null)
	 * sends null.
	 */
	private String mPid = "";
	
	public GetSkillCategoryAPI(
			BaseResponseListener<List<FilterCategory>> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_SKILL_CATEGORY;
	}
	
	public void setPid(String pid) {
		mPid = pid;
	}

	public void get() {
		get(mAPI_Url, mRequestParams);

	}

	public void post() {
		post(mAPI_Url, mRequestParams);

	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("pid", mPid);

	}

	@Override
	protected List<FilterCategory> parseResult(JSONObject jsonObject)
			throws Throwable {
		List<FilterCategory> skillCategories = null;
		
		String status = jsonObject.optString("status");
		// optString returns "" for a missing status, so calling equals on it does not throw.
		if (status.equals("1")) {
			JSONArray info = jsonObject.optJSONArray("info");
			if (info != null && info.length() > 0) {
				skillCategories = new ArrayList<FilterCategory>();
				for (int i = 0; i < info.length(); i++) {
					JSONObject jsonObjectSkillCategoryItem = info.optJSONObject(i);
					FilterCategory skillCategory = new FilterCategory(jsonObjectSkillCategoryItem.optString("id"), 
							jsonObjectSkillCategoryItem.optString("title"));
					
					skillCategories.add(skillCategory);
				}
			}
		}
		
		return skillCategories;
	}

}
