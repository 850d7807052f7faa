/*
 * Fetches a merchant's shop resources and turns them into a list of MerchantVideoAndAlbum objects.
 * setRequestParams copies the stored merchant id and token into mRequestParams under home_shop_id
 * and key. get or post then sends them to the merchant video and album endpoint, and parseResult
 * maps the reply. The result is null unless status is "1" and info.shop_resources is a non-empty
 * array.
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import com.renbetia.consumer.model.MerchantVideoAndAlbum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMerchantImageAndVideoAPI extends BaseRequestAPI<List<MerchantVideoAndAlbum>> {

    private String mMerchantId;
    private String mToken;


    public GetMerchantImageAndVideoAPI(BaseResponseListener<List<MerchantVideoAndAlbum>> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_MERCHANT_VIDEO_AND_ALBUM;
    }


    @Override
    protected void setRequestParams() {
        // Both fields start null, so these keys carry whatever setmMerchantId and setmToken last
        // stored, or null if they were never called.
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
    protected List<MerchantVideoAndAlbum> parseResult(final JSONObject jsonObject) throws Throwable {
        List<MerchantVideoAndAlbum> videoAndAlbums = null;
        String status = jsonObject.optString("status");
        // A missing status reads as "" through optString, so any reply without status "1" skips
        // the block and returns null.
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
            if (jsonObjectInfo == null) {
                return videoAndAlbums;
            }
            JSONArray jsonArrayInfo = jsonObjectInfo.optJSONArray("shop_resources");
            if (jsonArrayInfo == null || jsonArrayInfo.length() <= 0) {
                return videoAndAlbums;
            }
            videoAndAlbums = new ArrayList<MerchantVideoAndAlbum>();
            final int length = jsonArrayInfo.length();
            // Entries are mapped in array order. The first entry that is not a JSON object ends
            // the loop and returns only the items read before it, so [obj, 5, obj] yields one
            // item.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectItem = jsonArrayInfo.optJSONObject(i);
                if (jsonObjectItem == null) {
                    return videoAndAlbums;
                }
                MerchantVideoAndAlbum merchantVideoAndAlbum = new MerchantVideoAndAlbum();
                merchantVideoAndAlbum.setId(jsonObjectItem.optString("id"));
                merchantVideoAndAlbum.setVideoOrAlbumCover(jsonObjectItem.optString("cover"));
                merchantVideoAndAlbum.setVideoOrAlbumProdIntro(jsonObjectItem.optString(""));
                merchantVideoAndAlbum.setVideoOrAlbumTitle(jsonObjectItem.optString("title"));
                merchantVideoAndAlbum.setVideoOrAlbumType(jsonObjectItem.optString("type"));
                // Every entry takes its url from img_path, whatever its type value is.
                merchantVideoAndAlbum.setVideoOrAlbumUrl(jsonObjectItem.optString("img_path"));
                videoAndAlbums.add(merchantVideoAndAlbum);
            }
        }
        return videoAndAlbums;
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
