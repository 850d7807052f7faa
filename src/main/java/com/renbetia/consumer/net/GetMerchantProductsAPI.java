/*
 * Requests a merchant's product list and maps each entry to a MerchantProduct. The stored merchant
 * id and token travel as home_shop_id and key to the merchant products endpoint via get or post.
 * parseResult walks info.shop_products in order. The result is null when status is not "1", info
 * is absent, or the product array is empty.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.MerchantProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantProductsAPI extends BaseRequestAPI<List<MerchantProduct>> {

    private String mMerchantId;
    private String mToken;

    public GetMerchantProductsAPI(BaseResponseListener<List<MerchantProduct>> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_MERCHANT_PRODUCTS;
    }


    @Override
    protected void setRequestParams() {
        mRequestParams.put("home_shop_id", mMerchantId);
        mRequestParams.put("key", mToken);
    }

    public void get() {
        get(mAPI_Url, mRequestParams);
    }

    public void post() {
        post(mAPI_Url, mRequestParams);
    }

    @Override
    protected List<MerchantProduct> parseResult(final JSONObject jsonObject) throws Throwable {

        List<MerchantProduct> merchantProducts = null;
        String status = jsonObject.optString("status");
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
            if (jsonObjectInfo == null) {
                return merchantProducts;
            }
            // Unlike the optJSONObject lookup above, getJSONArray throws a JSONException when
            // shop_products is missing or not an array. parseResult declares Throwable, so that
            // exception propagates out of it.
            JSONArray jsonArrayProducts = jsonObjectInfo.getJSONArray("shop_products");
            if (jsonArrayProducts == null || jsonArrayProducts.length() <= 0) {
                return merchantProducts;
            }
            merchantProducts = new ArrayList<MerchantProduct>();
            final int length = jsonArrayProducts.length();
            // Parsing stops at the first entry that is not a JSON object and returns only the
            // products before it; a three-entry array whose second entry is a string yields one
            // product.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectItem = jsonArrayProducts.optJSONObject(i);
                if (jsonObjectItem == null) {
                    return merchantProducts;
                }
                MerchantProduct merchantProduct = new MerchantProduct();
                merchantProduct.setMerchantProductId(jsonObjectItem.optString("product_id"));
                // These values come from the *_text keys, so the setters named with Id receive
                // whatever text those keys hold.
                merchantProduct.setMerchantProductSourceLanguageId(jsonObjectItem.optString("language_id_text"));
                merchantProduct.setMerchantProductObjectLanguageId(jsonObjectItem.optString("to_language_id_text"));
                merchantProduct.setMerchantProductType(jsonObjectItem.optString("type_text"));
                merchantProduct.setMerchantProductDocPurpose(jsonObjectItem.optString("ability_id_text"));
                merchantProduct.setMerchantProductIndustry(jsonObjectItem.optString("industry_id_text"));
                merchantProduct.setMerchantProductIntroduction(jsonObjectItem.optString("short_description"));
                merchantProduct.setMerchantProductLevelId(jsonObjectItem.optString("level_id_text"));
                // Price stays a string; nothing here parses it as a number, so an odd price value
                // cannot fail the parse.
                merchantProduct.setMerchantProductPrice(jsonObjectItem.optString("price"));
                merchantProducts.add(merchantProduct);
            }
        }
        return merchantProducts;
    }

    public String getmMerchantId() {
        return mMerchantId;
    }


    public String getmToken() {
        return mToken;
    }

    public void setmMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }


    public void setmToken(String mToken) {
        this.mToken = mToken;
    }
}
