/*
 * Drives phone-number sign-up in two server steps followed by a chat-account step. Tapping the
 * captcha button checks the number, locks the button behind a 60-second countdown and posts the
 * captcha request. The reply is kept in mCaptcha, whose register id is later sent along with the
 * typed code. Tapping register checks the form and posts the registration. A successful reply is
 * saved to ShareData and passed to registerEasemob, which creates the chat account on a worker
 * thread, returns the user info to the calling activity under RESULT_REGISTER and finishes.
 */
package com.renbetia.consumer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.UnboundedApplication;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Captcha;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountGetCaptchaAPI;
import com.renbetia.consumer.net.AccountRegisterAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.util.ViewUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key under which the UserInfo is handed back through setResult.
	 */
	public static final String RESULT_REGISTER = "result_of_register";
	
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private EditText mEditTextTelephone;
	private Button mBtnGetCaptcha;
	private EditText mEditTextCaptcha;
	private EditText mEditTextPwd;
	private EditText mEditTextConfirmPwd;
	private Button mBtnRegister;

	private CheckBox mCheckBoxIsAcceptProtocol;
	private TextView mTextViewRegisterProtocalSuffix;
	
	private CountDownTimer mCountDownTimer;
	
	private AccountGetCaptchaAPI mAccountGetCaptchaAPI;
	private AccountRegisterAPI mAccountRegisterAPI;
	
	/**
	 * Reply of the last captcha request. It may be null if none was fetched or the reply was null,
	 * and in that case onClick builds a fresh one holding only the typed code.
	 */
	private Captcha mCaptcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initData();
		initView();
	}
	
	private void initData() {
		// Counts down 60 s in 1 s steps and shows the whole seconds left on the captcha button,
		// e.g. 45300 ms left shows 45. When the countdown ends the button is restored.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				mBtnGetCaptcha.setText(String.valueOf(millisUntilFinished / 1000));
			}
			
			@Override
			public void onFinish() {
				resetBtnGetCaptcha();
			}
		};
		
		mAccountGetCaptchaAPI = new AccountGetCaptchaAPI(true,new BaseResponseListenerAdapter<Captcha>(){
			
			@Override
			public void onParsedResponseListener(Captcha result) {
				super.onParsedResponseListener(result);
				hideProgressDialog();
				// Stored even when null, so a null reply discards an earlier captcha and its
				// register id.
				mCaptcha = result;
				if(result != null){
					showErrorDialog(getResources().getString(R.string.register), getResources().getString(R.string.register_get_caphcat_success));
					// Clears any code typed for a previous request, so the new code must be
					// entered.
					mEditTextCaptcha.setText("");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				// Only an error body resets the button. With no body, the button stays disabled
				// until the countdown ends.
				if(errorResponse != null){
					showErrorDialog(getResources().getString(R.string.register), errorResponse.optString("info"));
					resetBtnGetCaptcha();
				}
			}
		});
		
		mAccountRegisterAPI = new AccountRegisterAPI(new BaseResponseListenerAdapter<UserInfo>(){
			
			@Override
			public void onStart() {
					super.onStart();
					showProgressDialog(R.string.register_start);
			}
			
			@Override
			public void onParsedResponseListener(UserInfo result)
			{
					super.onParsedResponseListener(result);
					hideProgressDialog();
					if(result != null){
						// A parsed reply can still carry an API-level error. Its JSON text is
						// parsed for the info message, and a parse failure is only logged, so no
						// dialog appears.
						if(result.isErrorRequestFromAPI()){
							JSONObject errorInfo;
							try
							{
								errorInfo = new JSONObject(result.getLoginErrorJsonO());
								if(errorInfo != null){
									showErrorDialog(getResources().getString(R.string.register), errorInfo.optString("info"));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							
						}else{
							// User info is saved before the chat account exists, and nothing in
							// the chat step here removes it.
							ShareData.getInstance(AccountRegisterActivity.this).saveUserInfo(result);
							
							// The token is passed as both password and confirmation, so the
							// equality check in registerEasemob passes whenever the token is
							// non-empty.
							registerEasemob(result.getEasemobAccount(),result.getEasemobToken(),result.getEasemobToken(),result);
						}
					}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				if(errorResponse != null){
					showErrorDialog(getResources().getString(R.string.register), errorResponse.optString("info"));
				}
			}
		});
	}

	private void initView() {
		mBtnBack = (Button)findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView)findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(getResources().getString(R.string.register_ensure));

		mEditTextTelephone = (EditText)findViewById(R.id.mEditTextTelephone);
		mBtnGetCaptcha = (Button)findViewById(R.id.mBtnGetCaptcha);
		mBtnGetCaptcha.setOnClickListener(this);
		mEditTextCaptcha = (EditText)findViewById(R.id.mEditTextCaptcha);
		
		mEditTextPwd = (EditText)findViewById(R.id.mEdiTextPwd);
		mEditTextConfirmPwd = (EditText)findViewById(R.id.mEdiTextConfirmPwd);
		
		mBtnRegister = (Button)findViewById(R.id.mBtnRegister);
		mBtnRegister.setOnClickListener(this);
		
		mCheckBoxIsAcceptProtocol = (CheckBox)findViewById(R.id.mCheckBoxIsAcceptProtocol);
		mTextViewRegisterProtocalSuffix = (TextView)findViewById(R.id.mTextViewRegisterProtocalSuffix);
		mTextViewRegisterProtocalSuffix.setOnClickListener(this);
	}
	
	/**
	 * Stops the countdown and restores the button's enabled state, colour and label. Used both
	 * when the timer finishes and when a captcha request fails with an error body.
	 */
	private void resetBtnGetCaptcha(){
		mCountDownTimer.cancel();
		mBtnGetCaptcha.setEnabled(true);
		mBtnGetCaptcha.setTextColor(getResources().getColor(R.color.nb_base_color));
		mBtnGetCaptcha.setText(getResources().getString(R.string.register_get_captcha));
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the view id is dispatched.
		ViewUtil.hideSoftInputKeyboard(this);
		switch (v.getId()) {
			case R.id.mBtnGetCaptcha:
				getCaptcha(mEditTextTelephone.getText().toString());
				break;
			case R.id.mBtnRegister:
				String account = mEditTextTelephone.getText().toString();
				String pwd = mEditTextPwd.getText().toString();
				String confirmPwd = mEditTextConfirmPwd.getText().toString();
				
				// The typed code is written into the kept captcha so that its register id from the
				// captcha reply goes with the registration. Without a prior reply, a new Captcha
				// holds only the code.
				if(mCaptcha == null){
					mCaptcha = new Captcha();
					mCaptcha.setVerificationCode(mEditTextCaptcha.getText().toString());
				}else{
					mCaptcha.setVerificationCode(mEditTextCaptcha.getText().toString());
				}
				
				register(account,pwd,confirmPwd,mCaptcha,mCheckBoxIsAcceptProtocol.isChecked());
				break;
			case R.id.mTextViewRegisterProtocalSuffix:
				Intent protocalIntent = new Intent(this,ProtocalActivity.class);
				startActivity(protocalIntent);
				break;
			case R.id.mBtnTopBarBack:
				finish();
				break;
			default:
				break;
		}
	}
	
	private void getCaptcha(String account){
		// An empty number shows a dialog and leaves the button and timer untouched.
		if(TextUtils.isEmpty(account)){
			showErrorDialog(R.string.register, R.string.register_empty_account);
		}else{
			// The button is disabled and greyed before posting, so it takes no further taps while
			// the countdown runs.
			mBtnGetCaptcha.setEnabled(false);
			mBtnGetCaptcha.setTextColor(getResources().getColor(R.color.personal_info_item_color));
			mCountDownTimer.start();
			mAccountGetCaptchaAPI.setAccount(account);
			mAccountGetCaptchaAPI.post();
		}
	}
	
	private void register(String account,String pwd,String confirmPwd,Captcha captcha,boolean isAcceptProtocol){
		// Checks run in this order, and the first failure shows one toast and stops. Password
		// equality is not compared here.
		if(TextUtils.isEmpty(account)){
			toast(R.string.register_empty_account);
		}else if(TextUtils.isEmpty(pwd)){
			toast(R.string.register_empty_pwd);
		}else if(TextUtils.isEmpty(confirmPwd)){
			toast(R.string.register_empty_confirm_pwd);
		}else if(captcha == null || TextUtils.isEmpty(captcha.getVerificationCode())){
			toast(R.string.register_empty_caphcat);
		}else if(!isAcceptProtocol){
			toast(R.string.register_read_protocal);
		}else{
			// All fields are set on the shared API object right before post, so each post sends
			// the current form values.
			mAccountRegisterAPI.setUserAccount(account);
			mAccountRegisterAPI.setUserPwd(pwd);
			mAccountRegisterAPI.setUserConfirmPwd(confirmPwd);
			mAccountRegisterAPI.setCaptcha(captcha.getVerificationCode());
			mAccountRegisterAPI.setRegisterId(captcha.getRegisterId());
			mAccountRegisterAPI.post();
		}
	}

	// Creates the chat account on the Easemob server, then hands the user info back to the caller
	public void registerEasemob(final String account,final String pwd,final String confirmPwd,final UserInfo userInfo) {
		// Each empty field shows a toast and focuses the matching input, then returns without
		// contacting the chat server.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
			mEditTextTelephone.requestFocus();
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			mEditTextPwd.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirmPwd)) {
			Toast.makeText(this, getResources().getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			mEditTextConfirmPwd.requestFocus();
			return;
		} else if (!pwd.equals(confirmPwd)) {
			Toast.makeText(this, getResources().getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));
			pd.show();

			// createAccountOnServer blocks on the network, so it runs on a new thread. Each
			// outcome is posted back with runOnUiThread for the dialog, toast and activity calls.
			new Thread(new Runnable() {
				public void run() {
					
					try {
						EMChatManager.getInstance().createAccountOnServer(account, pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								// The dialog is dismissed only while the activity isn't already
								// finishing.
								if (!isFinishing())
									pd.dismiss();
								// On success, the application-wide user name becomes the chat
								// account.
								UnboundedApplication.getInstance().setUserName(account);
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
								
								userInfo.setEasemobAccount(account);
								Intent intent = new Intent();
								intent.putExtra(RESULT_REGISTER, userInfo);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing())
									pd.dismiss();
								// Known error codes get specific messages. Any other code shows
								// the generic failure text with the exception message appended.
								int errorCode=e.getErrorCode();
								if(errorCode==EMError.NETWORK_ERROR){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
								}else if(errorCode==EMError.USER_ALREADY_EXISTS){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
								}else if(errorCode==EMError.NO_PERMISSION){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
								}else if(errorCode==EMError.ILLEGAL_USER_NAME){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed)+ e.getMessage(), Toast.LENGTH_SHORT).show();
								}
								
								// After its toast, the failure branch ends with the same RESULT_OK
								// result and user info as the success branch.
								userInfo.setEasemobAccount(account);
								Intent intent = new Intent();
								intent.putExtra(RESULT_REGISTER, userInfo);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}
				}
			}).start();

		}
	}
}
