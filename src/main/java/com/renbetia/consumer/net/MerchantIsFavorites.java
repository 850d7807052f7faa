/*
 * Holds the parameters for a merchant-favorites request: the collected item's id, plus mode and
 * type, which setRequestParams copies into mRequestParams. parseResult returns null whatever the
 * response holds.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

public class MerchantIsFavorites  extends BaseRequestAPI<Boolean>{

	private String mProdId;
	private String mMode;
	private String mType;
	
	public MerchantIsFavorites(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		
		mAPI_Url = NetConstant.API_MERCHANT_FAVORITES;
	}

	/***
	 * 收藏商家的参数：collect_id、mode、type
	 */
	@Override
	protected void setRequestParams() {
		// mProdId goes out under the key collect_id, and is null when setProdId was never called.
		mRequestParams.put("collect_id", mProdId);
		mRequestParams.put("mode", mMode);
		mRequestParams.put("type", mType);

	}

	@Override
	protected Boolean parseResult(JSONObject jsonObject) throws Throwable {
		return null;
	}
	
	public String getProdId() {
		return mProdId;
	}

	public String getMode() {
		return mMode;
	}

	public String getType() {
		return mType;
	}


	public void setProdId(String mProdId) {
		this.mProdId = mProdId;
	}


	public void setMode(String mMode) {
		this.mMode = mMode;
	}


	public void setType(String mType) {
		this.mType = mType;
	}

}
