/*
 * Loads one merchant's profile and builds a MerchantInfo from it. setRequestParams sends the
 * stored merchant id and token as home_shop_id and key, and get or post sends them to the merchant
 * info endpoint. parseResult reads info, the nested shop_info object, the good_at_text array and
 * the optional imInfo object. Any status other than "1", or a missing info object, gives null.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.MerchantInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantInfoAPI extends BaseRequestAPI<MerchantInfo> {

    private String mMerchantId;
    private String mToken;


    public GetMerchantInfoAPI(BaseResponseListener<MerchantInfo> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_MERCHANT_INFO;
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
    protected MerchantInfo parseResult(final JSONObject jsonObject) throws Throwable {
        MerchantInfo merchantInfo = null;
        String status = jsonObject.optString("status");
        // Only the exact string "1" counts as success; a missing status reads as "" and fails the
        // check.
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
            if (jsonObjectInfo == null) {
                return merchantInfo;
            }

            merchantInfo = new MerchantInfo();
            merchantInfo.setMerchantImage(jsonObjectInfo.optString("shop_image"));

            merchantInfo.setMerchantIsCollected(jsonObjectInfo.optString("shop_collect"));

            JSONObject jsonObjectDetailInfo = jsonObjectInfo.optJSONObject("shop_info");
            // The id, name, type, service time, introduction and address all come from the nested
            // shop_info object, not from info itself.
            merchantInfo.setMerchantId(jsonObjectDetailInfo.optString("id"));
            merchantInfo.setMerchantName(jsonObjectDetailInfo.optString("title"));

            merchantInfo.setMerchantType(jsonObjectDetailInfo.optString("type_text"));

            // Service time comes straight from translate_year; age_time is not consulted here,
            // unlike in the merchant list parsers.
            merchantInfo.setMerchantServiceTime(jsonObjectDetailInfo.optString("translate_year"));

            merchantInfo.setMerchantIntroduction(jsonObjectDetailInfo.optString("slogan"));
            merchantInfo.setMerchantDetailAddr(jsonObjectDetailInfo.optString("addr"));
            merchantInfo.setMerchantImage(jsonObjectDetailInfo.optString("logo_s"));

            JSONArray jsonArrayBeGoodAtLanguage = jsonObjectDetailInfo.optJSONArray("good_at_text");
            // The language list is set only for a non-empty good_at_text array, so an absent or
            // empty array leaves that MerchantInfo field untouched; entries keep their array
            // order.
            if (jsonArrayBeGoodAtLanguage != null && jsonArrayBeGoodAtLanguage.length() > 0) {
                ArrayList<String> beGoodAtLanguages = new ArrayList<String>();
                final int length = jsonArrayBeGoodAtLanguage.length();
                for (int i = 0; i < length; i++) {
                    beGoodAtLanguages.add(jsonArrayBeGoodAtLanguage.getString(i));
                }
                merchantInfo.setMerchantBeGoodAtLanguage(beGoodAtLanguages);
            }


            JSONObject jsonObjectIM = jsonObjectInfo.optJSONObject("imInfo");
            // imInfo is optional; without it the account name and password fields are left unset.
            if (jsonObjectIM != null) {
                merchantInfo.setEasemobAccount(jsonObjectIM.optString("userName"));
                merchantInfo.setEasemobToken(jsonObjectIM.optString("passwd"));
            }

        }
        return merchantInfo;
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
