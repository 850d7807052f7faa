/*
 * Looks up merchants near a coordinate and returns them as Merchant objects. Latitude and
 * longitude are kept as strings, default to the two constants, and are sent as be_y and be_x to
 * the neighborhood endpoint by get or post. parseResult reads the top-level results array with no
 * status check. Like the main merchant list, it chooses service time and type from age_time.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNeighborhoodMerchantsListAPI extends BaseRequestAPI<List<Merchant>> {

    /**
     * These are sent unchanged when setStrLatitude or setStrLongitude is never called.
     */
    public static final String DEFAULT_LATITUDE = "39.989914";
    public static final String DEFAULT_LONGITUDE = "116.47919";
    private String mStrLatitude = DEFAULT_LATITUDE;
    private String mStrLongitude = DEFAULT_LONGITUDE;

    public GetNeighborhoodMerchantsListAPI(BaseResponseListener<List<Merchant>> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_NEIGHBORHOOD_BY_LOCATION;
    }

    @Override
    protected void setRequestParams() {
        // be_y carries the latitude and be_x the longitude; swapping them would send a different
        // point.
        mRequestParams.put("be_y",mStrLatitude);
        mRequestParams.put("be_x",mStrLongitude);
    }

    public void get() {
        get(mAPI_Url, mRequestParams);
    }

    public void post() {
        post(mAPI_Url, mRequestParams);
    }

    @Override
    protected List<Merchant> parseResult(JSONObject jsonObject) throws Throwable {
        JSONArray jsonArrayMerchantsInfoList = jsonObject.optJSONArray("results");
        // An absent or empty results array gives null, not an empty list.
        if (jsonArrayMerchantsInfoList == null || jsonArrayMerchantsInfoList.length() <= 0) {
            return null;
        }
        List<Merchant> merchants = new ArrayList<Merchant>();
        Merchant merchant = null;
        for(int i = 0;i<jsonArrayMerchantsInfoList.length();i++){
            JSONObject obj = jsonArrayMerchantsInfoList.optJSONObject(i);
            String ageTime = obj.optString("age_time");

            // age_time may also arrive as the literal string "null"
            String translateYear;
            if (TextUtils.isEmpty(ageTime) || "null".equals(ageTime)) {
                translateYear = obj.optString("translate_year");
            } else {
                translateYear = ageTime;
            }

            // Each merchant's own be_y and be_x come back in the reply and are passed along as
            // strings, with no numeric parsing.
            merchant = new Merchant(obj.optString("shop_id"), obj.optString("title"),
                            obj.optString("member_id"), obj.optString("telephone"),
                            obj.optString("be_y"), obj.optString("be_x"),obj.optString("slogan")
                            ,obj.optString("logo"));
            merchant.setServiceTime(translateYear);
            merchant.setBeGoodAtLanguage(obj.optString("good_at"));

            // The logo value is used both in the constructor and as the small image url.
            merchant.setmImgUrlSmall(obj.optString("logo"));

            // This is the same test as above: a usable age_time gives type "3", while an empty or
            // "null" one gives type "2", with translate_year as the service time.
            if (TextUtils.isEmpty(ageTime) || "null".equals(ageTime)) {
                merchant.setType("2");
            } else {
                merchant.setType("3");
            }

            JSONObject jsonObjectIM = obj.optJSONObject("imInfo");
            if (jsonObjectIM != null) {
                merchant.setEasemobAccount(jsonObjectIM.optString("userName"));
                merchant.setEasemobToken(jsonObjectIM.optString("passwd"));
            }
            merchants.add(merchant);
        }
        return merchants;
    }

    public String getmStrLatitude() {
        return mStrLatitude;
    }


    public String getmStrLongitude() {
        return mStrLongitude;
    }

    public void setStrLatitude(String mStrLatitude) {
        this.mStrLatitude = mStrLatitude;
    }


    public void setStrLongitude(String mStrLongitude) {
        this.mStrLongitude = mStrLongitude;
    }
}
