/*
 * Fetches banner entries without adding request parameters and builds a Banner from each item's
 * id, image and url.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBannersAPI extends BaseRequestAPI<List<Banner>> {
	public GetBannersAPI(BaseResponseListener<List<Banner>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_BANNER;
	}

	/**
	 * Adds nothing, so the request carries only what mRequestParams already holds.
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
	protected List<Banner> parseResult(JSONObject jsonObject) throws Throwable {
		// Null when info is missing or empty, and the status is not checked; each element must be
		// an object, because a non-object entry makes obj null and the constructor call throw.
		List<Banner> banners = null;
		JSONArray jsonArrayBanners = jsonObject.optJSONArray("info");
		if (null != jsonArrayBanners && jsonArrayBanners.length() != 0) {
			banners = new ArrayList<Banner>();
			for (int i = 0; i < jsonArrayBanners.length(); i++) {
				JSONObject obj = jsonArrayBanners.optJSONObject(i);
				Banner banner = new Banner(
					obj.optString("id"),
					obj.optString("image"),
					obj.optString("url")
				);
				banners.add(banner);
			}
		}
		return banners;
	}
}
