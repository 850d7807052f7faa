/*
 * Lets a signed-in user send a text of feedback to the server. onCreate builds the request object
 * and its callbacks before it wires up the buttons, so any click already finds mSettingFeedBackAPI
 * set. A commit click checks that the text is not empty, reads the stored user from ShareData and
 * either posts the feedback or starts login. The callbacks show a progress dialog when the request
 * starts and hide it on a result or a failure.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.SettingFeedBackAPI;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingFeedbackActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;

	private EditText mEditTextFeedbackContent;
	private Button mBtnFeedbackCommit;
	
	private UserInfo mUserInfo;
	private SettingFeedBackAPI mSettingFeedBackAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		
		initData();
		initView();
	}

	/**
	 * The single listener serves every post from this screen, so a second submit reuses the same
	 * callbacks and dialog handling.
	 */
	private void initData(){
		mSettingFeedBackAPI = new SettingFeedBackAPI(new BaseResponseListenerAdapter<Boolean>(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.loading_data);
			}
			
			@Override
			public void onParsedResponseListener(Boolean resultData) {
				super.onParsedResponseListener(resultData);
				hideProgressDialog();
				
				// A true result confirms with a toast and closes the screen; false keeps the
				// screen and its text open so the user can retry.
				if(resultData){
					toast(R.string.setting_feedback_success);
					finish();
				}else{
					showErrorDialog(R.string.setting_feedback_title, R.string.setting_feedback_failed);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				// Only a failure that carries a JSON body shows a message, taken from its "info"
				// field; otherwise the dialog is just hidden.
				if(errorResponse != null){
					showErrorDialog(getResources().getString(R.string.setting_feedback_title), errorResponse.optString("info"));
				}
			}
		});
		
	}
	
	private void initView(){
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.setting_opinion);
		
		mEditTextFeedbackContent = (EditText) findViewById(R.id.mEditTextFeedbackContent);
		
		mBtnFeedbackCommit = (Button) findViewById(R.id.mBtnFeedbackCommit);
		mBtnFeedbackCommit.setOnClickListener(this);
	}
	
	/**
	 * The three values are set on the shared request object right before post, so each post sends
	 * the latest input.
	 */
	private void commitFeedBack(final String userId, final String userToken, final String content){
		mSettingFeedBackAPI.setUserId(userId);
		mSettingFeedBackAPI.setUserToken(userToken);
		mSettingFeedBackAPI.setFeedbackContent(content);
		mSettingFeedBackAPI.post();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		case R.id.mBtnFeedbackCommit:
			String feedbackContent = mEditTextFeedbackContent.getText().toString();
			// Empty text never reaches the server; the hint string is shown as the error.
			if(TextUtils.isEmpty(feedbackContent)){
				showErrorDialog(R.string.setting_feedback_title, R.string.setting_feedback_content_hint);
			}else{
				// The user is read again on each click rather than kept from onCreate, so a login
				// done meanwhile is picked up.
				mUserInfo = ShareData.getInstance(SettingFeedbackActivity.this).getUserInfo();
				if(mUserInfo != null){
					// The login time is what goes into the token field of the request.
					commitFeedBack(mUserInfo.getId(), mUserInfo.getLoginTime(), feedbackContent);
				}else{
					startLoginActivity();
				}
			}
			break;
		}
	}

}
