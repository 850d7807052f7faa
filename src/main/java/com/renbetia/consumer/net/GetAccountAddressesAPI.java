/*
 * Fetches a user's saved addresses one page at a time and turns the response into Address objects.
 * The page value is appended to the endpoint URL, while the user id and token go into
 * mRequestParams.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Address;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAccountAddressesAPI extends BaseRequestAPI<List<Address>> {
	
	private String mUserId;
	private String mUserToken;
    /**
     * Appended as is to the URL by get and post; if it is never set, string concatenation appends
     * the text "null".
     */
    private String mPageCount;
	
	public GetAccountAddressesAPI(BaseResponseListener<List<Address>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_GET_USER_ADDRESSES;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mUserToken);
	}

	public void get() {
		get(mAPI_Url + mPageCount, mRequestParams);
	}
	
	public void post() {
		post(mAPI_Url + mPageCount, mRequestParams);
	}
	
	@Override
	protected List<Address> parseResult(JSONObject jsonObject) throws Throwable {
        // Stays null unless status is "1" and info is a non-empty array, so callers must handle
        // null as well as an empty list.
        List<Address> addressesList = null;
        if ("1".equals(jsonObject.optString("status"))) {
        	JSONArray jsonArrayInfo = jsonObject.optJSONArray("info");
        	if (null != jsonArrayInfo && jsonArrayInfo.length() > 0) {
                final int length = jsonArrayInfo.length();
                addressesList = new ArrayList<Address>();
                for (int i = 0; i < length; i++) {
                	JSONObject jsonObjectAddress = jsonArrayInfo.optJSONObject(i);
                	// Non-object entries are skipped; if every entry is skipped, the result is an
                	// empty list rather than null.
                	if (null != jsonObjectAddress) {
                		Address address = new Address();
                		address.setId(jsonObjectAddress.optString("id"));
                		address.setIsDefaultAddress(jsonObjectAddress.optString("default_address"));
                		address.setTitle(jsonObjectAddress.optString("title"));
                		address.setUserName(jsonObjectAddress.optString("username"));
                		address.setPhoneNumber(jsonObjectAddress.optString("phone_number"));
                		address.setDetailedAddress(jsonObjectAddress.optString("detailed_address"));
                		// The area path is read from the new_address field.
                		address.setAreaPath(jsonObjectAddress.optString("new_address"));
                		addressesList.add(address);
                	}
                }
			}
		}
		return addressesList;
	}

	public String getUserToken() {
		return mUserToken;
	}
	
	public String getUserId() {
		return mUserId;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

    public String getPageCount() {
        return mPageCount;
    }

    public void setPageCount(String mPageCount) {
        this.mPageCount = mPageCount;
    }
}
