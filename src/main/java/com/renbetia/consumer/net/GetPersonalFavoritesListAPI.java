/*
 * Requests one page of the user's favorite merchants and maps each entry of the info array into a
 * Merchant. Here the page number travels as the "p" request parameter, as a string, next to the
 * user id and the token sent as "key". parseResult never looks at a status field. It returns null
 * when info is missing, not an array or empty, and otherwise one Merchant per element.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonalFavoritesListAPI extends BaseRequestAPI<List<Merchant>>{

	private String userId;
	private String userToken;
	/**
	 * Kept as a String and sent unchanged as "p", so it is null if never set.
	 */
	private String pageCount;	//是请求的页码数
	
	
	public GetPersonalFavoritesListAPI(BaseResponseListener<List<Merchant>> responseListener) {
		super(responseListener);
		
		// 设置请求接口
		mAPI_Url = NetConstant.API_FAVORITES_LIST;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("key", userToken);
		mRequestParams.put("p", pageCount);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);		
	}

	@Override
	protected List<Merchant> parseResult(JSONObject jsonObject) throws Throwable {
		
		List<Merchant> merchants = null;
		JSONObject jsonObjectInfo = null;
		
		// optJSONArray gives null both when info is absent and when it is an object instead of an
		// array, and either way the method returns null.
		JSONArray jsonArrayMerchantsInfoList = jsonObject.optJSONArray("info");
		if (jsonArrayMerchantsInfoList != null && jsonArrayMerchantsInfoList.length() > 0) {
			merchants = new ArrayList<Merchant>();
			for (int j = 0; j < jsonArrayMerchantsInfoList.length(); j++) {
				jsonObjectInfo = jsonArrayMerchantsInfoList.optJSONObject(j);
				// 获得商家从业的年数，age_time为空时取translate_year
				String ageTime = jsonObjectInfo.optString("age_time");
				// For example, an empty age_time with translate_year "5" gives "5" as the years of
				// experience.
				if (TextUtils.isEmpty(ageTime)) {
					ageTime = jsonObjectInfo.optString("translate_year");
				}
				// The arguments are positional and must follow the order of this Merchant
				// constructor; all spaces are removed from addr, so "a b" becomes "ab".
				Merchant merchant = new Merchant(jsonObjectInfo.optString("id"), //(商家ID)
							jsonObjectInfo.optString("logo"), // (商家logo图片地址)
							jsonObjectInfo.optString("shop_title"),// (商家名称)
							jsonObjectInfo.optString("area"), // 商家所在国家(地区)
							jsonObjectInfo.optString("total_translate_time"),
							jsonObjectInfo.optString("total_translate_num"), // 商家总翻译产品数
							ageTime,  												    // 商家从业年数
							jsonObjectInfo.optString("good_at"), // (商家擅长语言)
							
							jsonObjectInfo.optString("min_price"),// (商家最低价格) 
							
							jsonObjectInfo.optString("seller_id"),
							jsonObjectInfo.optString("username"),
							jsonObjectInfo.optString("addr").replace(" ", ""), // (商家地址)
							
							jsonObjectInfo.optString("logo_s"),//图片地址（小图）
							jsonObjectInfo.optString("logo_b") // 图片地址（大图）
						);	
				
				//设置信息点的ID
				merchant.setId(jsonObjectInfo.optString("shop_id"));
				
				// 处理环信账号
				JSONObject jsonObjectIM = jsonObjectInfo.optJSONObject("imInfo");
				// The IM credentials are set only when imInfo is an object; otherwise the Merchant
				// keeps whatever its constructor left there.
				if (jsonObjectIM != null) {
					merchant.setEasemobAccount(jsonObjectIM.optString("userName"));
					merchant.setEasemobToken(jsonObjectIM.optString("passwd"));
				}
				
				merchants.add(merchant);
			}
		}
		// Stays null when info was not a usable array.
		return merchants;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	
}
