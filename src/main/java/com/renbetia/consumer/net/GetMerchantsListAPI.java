/*
 * Searches merchants with filters and a page number and builds Merchant objects from the reply.
 * The filter fields start as empty strings and the page starts at 1. The setters replace them,
 * setRequestParams copies them into mRequestParams, and get or post sends them to the merchants
 * list endpoint. parseResult reads the top-level info array directly, with no status check, and
 * picks each merchant's service time and type from age_time.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantsListAPI extends BaseRequestAPI<List<Merchant>> {

    /**
     * With "" as the default, every filter key is still put into the parameters, just with an
     * empty value, when its setter was never called.
     */
    private String mFromLanguage = "";
    private String mToLanguage = "";
    private String mMerchantIdentity = "";
    private String mMinPrice = "";
    private String mMaxPrice = "";
    private String mOrderType = "";
    private String mSkillId = "";
    private String mSearchKey = "";
    private String mAreaId = "";
    private String mSkill = "";
    private String mSkillTag = "1";
    private int mPageCount = 1;


    public GetMerchantsListAPI(BaseResponseListener<List<Merchant>> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_MERCHANTS_LIST;
    }

    public void get() {
        get(mAPI_Url, mRequestParams);
    }

    public void post() {
        post(mAPI_Url, mRequestParams);
    }

    @Override
    protected void setRequestParams() {
        mRequestParams.put("order", mOrderType);
        mRequestParams.put("min_price", mMinPrice);
        mRequestParams.put("max_price", mMaxPrice);
        mRequestParams.put("keywords", mSearchKey);
        mRequestParams.put("type", mMerchantIdentity);
        mRequestParams.put("ability_id", mSkillId);
        mRequestParams.put("language_id", mFromLanguage);
        mRequestParams.put("to_language_id", mToLanguage);
        mRequestParams.put("area_id", mAreaId);
        // The page number goes in as an int, while every other parameter is a string.
        mRequestParams.put("p", mPageCount);

    }

    @Override
    protected List<Merchant> parseResult(JSONObject jsonObject) throws Throwable {
        JSONArray jsonArrayMerchantsInfoList = jsonObject.optJSONArray("info");
        // An absent or empty info array yields null rather than an empty list, so a search with no
        // hits and a page past the end look the same.
        if (jsonArrayMerchantsInfoList == null || jsonArrayMerchantsInfoList.length() <= 0) {
            return null;
        }
        List<Merchant> merchants = new ArrayList<Merchant>();
        Merchant merchant;
        for (int i = 0; i < jsonArrayMerchantsInfoList.length(); i++) {
            JSONObject obj = jsonArrayMerchantsInfoList.optJSONObject(i);

            // For example, age_time "5" gives service time "5" and type "3", while an absent
            // age_time with translate_year "8" gives service time "8" and type "2".
            String ageTime = obj.optString("age_time");
            String translateYear;


            // A non-empty age_time replaces translate_year as the service time. An empty string
            // or the text "null" (a JSON null) counts as absent.
            if (TextUtils.isEmpty(ageTime) || "null".equals(ageTime)) {
                translateYear = obj.optString("translate_year");
            } else {
                translateYear = ageTime;
            }

            // The address has every space removed, so "Main Street 5" becomes "MainStreet5". Every
            // other field is passed as optString text, which is "" when the key is absent.
            merchant = new Merchant(obj.optString("id"), obj.optString("logo"), obj.optString("title"),
                    obj.optString("area"), obj.optString("total_translate_time"), obj.optString("total_translate_num"),
                    translateYear, obj.optString("good_at_text"), obj.optString("min_price"),
                    obj.optString("seller_id"), obj.optString("username"), obj.optString("addr").replace(" ", ""),obj.optString("logo_s"),obj.optString("logo_b"));
            // The telephone is the username field, the same value already passed to the
            // constructor.
            merchant.setmTelephone(obj.optString("username"));
            // Uses the same test as the service time: a usable age_time gives type "3",
            // otherwise "2".
            if (TextUtils.isEmpty(ageTime) || "null".equals(ageTime)) {
                merchant.setType("2");
            } else {
                merchant.setType("3");
            }
            // imInfo is optional per merchant; when it is missing, the account name and password
            // stay unset.
            JSONObject jsonObjectIM = obj.optJSONObject("imInfo");
            if (jsonObjectIM != null) {
                merchant.setEasemobAccount(jsonObjectIM.optString("userName"));
                merchant.setEasemobToken(jsonObjectIM.optString("passwd"));
            }

            merchants.add(merchant);
        }
        return merchants;
    }

    public void setFromLanguage(String fromLanguage) {
        this.mFromLanguage = fromLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.mToLanguage = toLanguage;
    }

    public void setMerchantIdentity(String merchantIdentity) {
        this.mMerchantIdentity = merchantIdentity;
    }

    public void setMinPrice(String minPrice) {
        this.mMinPrice = minPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.mMaxPrice = maxPrice;
    }

    public void setSortTypeId(String sortTypeId) {
        this.mOrderType = sortTypeId;
    }

    public void setSkillId(String skillId) {
        this.mSkillId = skillId;
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public void setAreaId(String areaId) {
        this.mAreaId = areaId;
    }

    public void setSkill(String skill) {
        this.mSkill = skill;
    }

    public void setSkillTag(String skillTag) {
        this.mSkillTag = skillTag;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }
}
