/*
 * Logs a user in with phone and password, then stores the result and reports device details.
 * initData first shows a dialog if the launching intent flags a removed account or a conflict. It
 * then builds the login request, whose listener shows progress and errors, and on success saves
 * the login flag and user, starts the device upload, returns RESULT_OK and closes. A successful
 * return from registration fills the phone field from the stored user.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountLoginAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.UploadDeviceInfoAPI;
import com.renbetia.consumer.util.ViewUtil;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE_LOGIN = 1010;
	private static final int REQEUST_CODE_REGISTER = 1011;
	private static final int REQUEST_CODE_FIND_BACK = 1012;

	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private EditText mEditTextPhone;
	private ImageView mImgViewClearPhone;
	private EditText mEditTextPwd;
	private ImageView mImgViewClearPwd;
	private Button mBtnLogin;
	private TextView mTextViewRegister;
	private TextView mTextViewFindBackPwd;
	private AccountLoginAPI mAccountLoginAPI;
	private ShareData mShareData;
	private UploadDeviceInfoAPI mUploadDeviceInfoAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initData();
		initView();
	}

	/**
	 * account_removed is checked first, so when both extras are true only the removal dialog
	 * shows; missing extras default to false and show nothing.
	 */
	private void isReLogin() {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("account_removed",
				false)) {
			showErrorDialog(R.string.account_login, R.string.account_remove);
		} else if (intent.getBooleanExtra(
				"conflict", false)) {
			showErrorDialog(R.string.account_login, R.string.account_conflict);
		}
	}

	private void initData() {
		// Runs before mShareData is set, since the dialogs depend only on the intent.
		isReLogin();
		mShareData = ShareData.getInstance(getApplicationContext());
		mAccountLoginAPI = new AccountLoginAPI(
				new BaseResponseListenerAdapter<UserInfo>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.login);
					}

					@Override
					public void onParsedResponseListener(UserInfo result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// A null result only dismisses the progress dialog.
						if (result != null) {
							// The server reported an error: its message (under "info" in the reply
							// kept in loginErrorJsonO) is shown, and nothing is saved.
							if (result.isErrorRequestFromAPI) {
								try {
									showErrorDialog(
											getResources().getString(R.string.login),
											new JSONObject(result.loginErrorJsonO).optString("info"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// The user is saved before uploadDeviceInfo, which takes the user
								// id from getUserInfo().
								mShareData.saveLogined(true);
								mShareData.saveUserInfo(result);
								uploadDeviceInfo();
								// RESULT_OK tells the screen that started this one for a result
								// that login succeeded.
								setResult(RESULT_OK);
								finish();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// Uses the "info" field of the error body when one came back; otherwise a
						// fixed built-in message is shown.
						if (errorResponse != null) {
							showErrorDialog(
									getResources().getString(R.string.login),
									errorResponse
											.optString("info"));
						} else {
							showErrorDialog(
									getResources().getString(R.string.login),
									"\u767b\u5f55\u5931\u8d25\uff01\u8bf7\u68c0\u6d4b\u7f51\u7edc");
						}
					}
				});

		// The upload reply is only passed to the adapter; finish runs right after the post, so the
		// login flow does not wait for it.
		mUploadDeviceInfoAPI = new UploadDeviceInfoAPI(
				new BaseResponseListenerAdapter<HashMap<String, Object>>() {
					@Override
					public void onParsedResponseListener(
							HashMap<String, Object> result) {
						super.onParsedResponseListener(result);
					}
				});
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(getResources().getString(
				R.string.account_login));

		mEditTextPhone = (EditText) findViewById(R.id.mEditTextPhone);
		mImgViewClearPhone = (ImageView) findViewById(R.id.mImgViewClearPhone);
		mImgViewClearPhone.setOnClickListener(this);
		mEditTextPwd = (EditText) findViewById(R.id.mEditTextPwd);
		mImgViewClearPwd = (ImageView) findViewById(R.id.mImgViewClearPwd);
		mImgViewClearPwd.setOnClickListener(this);
		mBtnLogin = (Button) findViewById(R.id.mBtnLogin);
		mBtnLogin.setOnClickListener(this);
		mTextViewRegister = (TextView) findViewById(R.id.mTextViewRegister);
		mTextViewRegister.setOnClickListener(this);
		mTextViewFindBackPwd = (TextView) findViewById(R.id.mTextViewFindBackPwd);
		mTextViewFindBackPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			// The keyboard is hidden before leaving or posting so it does not stay open over the
			// next screen.
			ViewUtil.hideSoftInputKeyboard(this);
			finish();
			break;
		case R.id.mBtnLogin:
			ViewUtil.hideSoftInputKeyboard(this);
			String account = mEditTextPhone.getText().toString();
			String pwd = mEditTextPwd.getText().toString();
			login(account, pwd);
			break;
		case R.id.mTextViewRegister:
			ViewUtil.hideSoftInputKeyboard(this);
			Intent registerIntent = new Intent(this,
					AccountRegisterActivity.class);
			startActivityForResult(registerIntent, REQEUST_CODE_REGISTER);
			break;
		case R.id.mImgViewClearPhone:
			mEditTextPhone.setText("");
			break;
		case R.id.mImgViewClearPwd:
			mEditTextPwd.setText("");
			break;
		case R.id.mTextViewFindBackPwd:
			ViewUtil.hideSoftInputKeyboard(this);
			Intent findbackIntent = new Intent(this,
					AccountFindBackPwdActivity.class);
			startActivityForResult(findbackIntent, REQUEST_CODE_FIND_BACK);
			break;
		default:
			break;
		}
	}

	/**
	 * The account is checked before the password, so with both empty only the account toast shows.
	 * There is no trimming, so " " passes TextUtils.isEmpty and is posted.
	 */
	private void login(String account, String pwd) {
		if (TextUtils.isEmpty(account)) {
			toast(R.string.register_empty_account);
		} else if (TextUtils.isEmpty(pwd)) {
			toast(R.string.register_empty_pwd);
		} else {
			mAccountLoginAPI.setUserAccount(account);
			mAccountLoginAPI.setUserPwd(pwd);
			// The push registration id from UmengRegistrar is sent along with the credentials.
			mAccountLoginAPI.setUmengDeviceToken(UmengRegistrar
					.getRegistrationId(getApplicationContext()));
			mAccountLoginAPI.post();
		}
	}

	/**
	 * Coordinates come from the stored geo info through String.valueOf, so a longitude of 116.4 is
	 * sent as "116.4". If building the client-info JSON throws, the content is left unset but the
	 * post still goes out.
	 */
	private void uploadDeviceInfo() {
		UserInfo userInfo = getUserInfo();
		mUploadDeviceInfoAPI.setUserId(userInfo.getId());
		mUploadDeviceInfoAPI.setLongitude(String.valueOf(mShareData
				.getGeoInfo().longitude));
		mUploadDeviceInfoAPI.setLatitude(String.valueOf(mShareData.getGeoInfo().latitude));
		mUploadDeviceInfoAPI.setLoginIP(mClientInfo.getIPAddress(true));
		mUploadDeviceInfoAPI.setUmengDeviceToken(UmengRegistrar
				.getRegistrationId(getApplicationContext()));
		try {
			mUploadDeviceInfoAPI.setContent(mClientInfo
					.getClientInfoToJSONString().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mUploadDeviceInfoAPI.post();
	}

	/**
	 * Only a RESULT_OK return from registration acts here: the phone field takes the stored user's
	 * telephone, or stays unchanged when no user is stored. A find-back result falls to default.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQEUST_CODE_REGISTER:
				UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
				if(userInfo!=null){
					mEditTextPhone.setText(userInfo.getTelephone());
				}
				break;
			default:
				break;
			}
		}
	}
}
