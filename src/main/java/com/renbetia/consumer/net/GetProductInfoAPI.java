/*
 * Loads the purchase details of one product for the signed-in user, sending the user id, token and
 * product id. parseResult needs status "1" and an info object holding product_info. From
 * product_info it takes the merchant id, the source and target language names, the type, and the
 * purpose and industry category arrays. The user's address list is read from info itself, beside
 * product_info. Category arrays go through getListFromResult, which turns each {id, title} entry
 * into a SimpleCategoryModel. Missing parts leave their fields unset rather than failing, and a
 * response without product_info gives null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.ProductInfo;
import com.renbetia.consumer.model.SimpleCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductInfoAPI extends BaseRequestAPI<ProductInfo>{

	private String mProdId;	// 产品Id
	private String mUserId; // 用户Id
	private String mUserToken; //用户Token 
	
	public GetProductInfoAPI(BaseResponseListener<ProductInfo> responseListener) {
		super(responseListener);
		
		// 设置API的路径
		mAPI_Url = NetConstant.API_PURCHASE_PRODUCT_INFO;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mUserToken);
		mRequestParams.put("product_id", mProdId);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
		
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
		
	}

	@Override
	protected ProductInfo parseResult(JSONObject jsonObject) throws Throwable {
		
		// Stays null unless product_info is found, so even a status "1" response without it yields
		// null.
		ProductInfo productInfo = null;
		
		String status = jsonObject.optString("status");
		if ("1".equals(status)) {
			JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
			if (jsonObjectInfo != null) {
				
				JSONObject jsonObjectProdInfo = jsonObjectInfo.optJSONObject("product_info");
				if (jsonObjectProdInfo != null) {
					productInfo = new ProductInfo();
					productInfo.setMerchantId(jsonObjectProdInfo.optString("shop_id"));
					productInfo.setSourceLanguageName(jsonObjectProdInfo.optString("language_id_text"));
					productInfo.setObjectLanguageName(jsonObjectProdInfo.optString("to_language_id_text"));
					productInfo.setType(jsonObjectProdInfo.optString("type"));
					
					JSONArray jsonArrayDocPurpose = jsonObjectProdInfo.optJSONArray("ability_id_arr");
					// getListFromResult returns null for a missing or empty array, so
					// setDocPurpose, and setProdIndustry below, may receive null rather than an
					// empty list.
					productInfo.setDocPurpose(getListFromResult(jsonArrayDocPurpose));
					
					JSONArray jsonArrayProdIndustry = jsonObjectProdInfo.optJSONArray("industry_id_arr");
					productInfo.setProdIndustry(getListFromResult(jsonArrayProdIndustry));
					
					// Read from info and not from product_info. When the array is absent or empty,
					// setUserAddressList is never called.
					JSONArray jsonArrayAddresses = jsonObjectInfo.optJSONArray("address");
					if (jsonArrayAddresses != null && jsonArrayAddresses.length() > 0) {
						int size = jsonArrayAddresses.length();
						ArrayList<SimpleCategoryModel> addressList = new ArrayList<SimpleCategoryModel>();
						
						for (int i = 0; i < size; i++) {
							JSONObject jsonObjectAddress = jsonArrayAddresses.optJSONObject(i);
							SimpleCategoryModel address = new SimpleCategoryModel();
							address.setId(jsonObjectAddress.optString("id"));
							// The full_address string becomes the title; no other address field is
							// kept.
							address.setTitle(jsonObjectAddress.optString("full_address"));
							
							addressList.add(address);
						}
						
						productInfo.setUserAddressList(addressList);
					}
				}
				
				
			}
		}
		
		return productInfo;
	}
	
	public String getmProdId() {
		return mProdId;
	}

	public void setmProdId(String mProdId) {
		this.mProdId = mProdId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String mUserToken) {
		this.mUserToken = mUserToken;
	}

	/**
	 * 解析JSONArray并将其转换为SimpleCategoryModel的集合
	 */
	private ArrayList<SimpleCategoryModel> getListFromResult(JSONArray result) {
		// A null array and an empty one are treated alike and both give null.
		if (result != null && result.length() > 0) {
			ArrayList<SimpleCategoryModel> listProdIndustry = new ArrayList<SimpleCategoryModel>();
			int size = result.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObjectDocPurpose = result.optJSONObject(i);
				SimpleCategoryModel prodIndustry = new SimpleCategoryModel();
				
				// Each element is expected to be an object with id and title keys.
				prodIndustry.setId(jsonObjectDocPurpose.optString("id"));
				prodIndustry.setTitle(jsonObjectDocPurpose.optString("title"));
				
				listProdIndustry.add(prodIndustry);
			}
			
			return listProdIndustry;
		}
		
		return null;
	}
}
