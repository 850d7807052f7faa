/*
 * Fetches the recommended merchants with a request that adds no parameters, and maps each info
 * entry into a Merchant. Its keys differ from the favorites list (name, total_time, total_num),
 * and it passes an empty string for the region. The merchant type depends on whether age_time is
 * present. Telephone and IM credentials are set after construction. It returns null when info is
 * missing, not an array or empty.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecommendMerchantsListAPI extends BaseRequestAPI<List<Merchant>>{

	public GetRecommendMerchantsListAPI(
			BaseResponseListener<List<Merchant>> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_HIGH_QUANLITY_MERCHANTS;
	}

	/**
	 * Nothing is added, so the request carries only what mRequestParams already holds.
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
	protected List<Merchant> parseResult(JSONObject jsonObject)
			throws Throwable {
		
		List<Merchant> merchants = null;
		JSONObject jsonObjectInfo = null;
		
		JSONArray jsonArrayMerchant = jsonObject.optJSONArray("info");
		if (jsonArrayMerchant != null && jsonArrayMerchant.length() > 0) {
			merchants = new ArrayList<Merchant>();
			for (int i = 0; i < jsonArrayMerchant.length(); i++) {
				jsonObjectInfo = jsonArrayMerchant.optJSONObject(i);
				// 处理商家从业的年数
				String ageTime = jsonObjectInfo.optString("age_time");
				// ageTime is kept apart from translateYear because it is tested again below to
				// choose the type, and overwriting it would lose that test.
				String translateYear = ageTime;
				if (TextUtils.isEmpty(ageTime)) {
					translateYear = jsonObjectInfo.optString("translate_year");
				}
				
				// This call passes thirteen arguments and no min_price, so it uses a different
				// Merchant constructor from the fourteen-argument one in the favorites list.
				Merchant merchant = new Merchant(jsonObjectInfo.optString("id"), 		// 商家ID
							jsonObjectInfo.optString("logo"), 					// 商家logo图片地址
							jsonObjectInfo.optString("name"),					// 商家名称
							"",													// 商家所在国家(地区)
							jsonObjectInfo.optString("total_time"),
							jsonObjectInfo.optString("total_num"),				// 商家总翻译产品数 
							translateYear,										// 商家从业年数
							jsonObjectInfo.optString("good_at"), 				// 商家擅长语言
							
							jsonObjectInfo.optString("seller_id"),
							jsonObjectInfo.optString("username"),
							jsonObjectInfo.optString("addr").replace(" ", ""), 	// 商家地址
							jsonObjectInfo.optString("logo_s"),					// 小图地址 
							jsonObjectInfo.optString("logo_b")					// 大图地址
						);	
				
				// 设置商家的电话
				merchant.setmTelephone(jsonObjectInfo.optString("telephone"));
				// 处理商家的类型：没有age_time时为"2"，否则为"3"
				if (TextUtils.isEmpty(ageTime)) {
					// For example, an empty age_time with translate_year "4" gives type "2", while
					// age_time "6" gives type "3".
					merchant.setType("2");
				} else {
					merchant.setType("3");
				}
				
				// 处理环信账号
				JSONObject jsonObjectIM = jsonObjectInfo.optJSONObject("imInfo");
				// Credentials are set only when imInfo is an object.
				if (jsonObjectIM != null) {
					merchant.setEasemobAccount(jsonObjectIM.optString("userName"));
					merchant.setEasemobToken(jsonObjectIM.optString("passwd"));
				}
				
				merchants.add(merchant);
			}
		}
		
		return merchants;
	}

}
