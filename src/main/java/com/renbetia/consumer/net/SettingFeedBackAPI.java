/*
 * Sends the user's feedback text, with the member id and token, to the settings feedback path and
 * returns whether the server accepted it. Set content, user id and token before setRequestParams
 * runs, since it copies them into mRequestParams under content, home_member_id and key.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 意见反馈接口
 */
public class SettingFeedBackAPI extends BaseRequestAPI<Boolean>
{
	private String mFeedbackContent;
	private String mUserId;
	private String mUserToken;

	public SettingFeedBackAPI(BaseResponseListener<Boolean> request) {
		super(request);
		mAPI_Url = NetConstant.API_SETTING_FEED_BACK;
	}

	@Override
	protected void setRequestParams()
	{
		mRequestParams.put("content", mFeedbackContent);
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mUserToken);
	}

	public void get(){
		 get(mAPI_Url, mRequestParams);
	}

	public void post(){
		 post(mAPI_Url, mRequestParams);
	}

	/**
	 * True only for status 1; any other reply, including one without status, gives false.
	 */
	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable
	{
		if ("1".equals(response.optString("status"))) {
			return true;
		}
		return false;
	}

	public String getFeedbackContent() {
		return mFeedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.mFeedbackContent = feedbackContent;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		this.mUserToken = userToken;
	}

}
