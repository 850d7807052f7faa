/*
 * Loads the areas for a given area id and maps each entry of the reply to a FilterCategory holding
 * its id and title.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.FilterCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressAreaAPI extends BaseRequestAPI<List<FilterCategory>> {
	
	private String mAreaId;
	private String mUserId;

	public GetAddressAreaAPI(BaseResponseListener<List<FilterCategory>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_GET_ADDRESS_AREA;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("id", mAreaId);
		mRequestParams.put("home_member_id", mUserId);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}
	
	public void post() {
		post(mAPI_Url, mRequestParams);
	}
	
	@Override
	protected List<FilterCategory> parseResult(JSONObject jsonObject) throws Throwable {
		// Unlike the other parsers here, this one does not check the status field.
		return parseArea(jsonObject);
	}

	/**
	 * 解析区域列表
	 */
	private List<FilterCategory> parseArea(JSONObject response) {
		// info must be an array of objects. If info is missing, area is null and area.length()
		// throws a NullPointerException, and a non-object element throws at obj.optString. An
		// empty array gives an empty list.
		JSONArray area = response.optJSONArray("info");
		List<FilterCategory> areaList = new ArrayList<FilterCategory>();
		for (int i = 0; i < area.length(); i++) {
			JSONObject obj = area.optJSONObject(i);
			FilterCategory ares = new FilterCategory();
			ares.setId(obj.optString("id"));
			ares.setTitle(obj.optString("title"));
			areaList.add(ares);
		}
		return areaList;
	}


	public String getAreaId() {
		return mAreaId;
	}
	public String getUserId() {
		return mUserId;
	}

	public void setAreaId(String areaId) {
		mAreaId = areaId;
	}
	public void setUserId(String userId) {
		mUserId = userId;
	}

}
