/*
 * Runs a screen for recovering a password with a phone number and a verification code. It handles
 * the login password, or the trade password when the launching intent sets
 * FLAG_IS_UPDATE_TRADER_PWD. initData reads that flag and builds a 60-second countdown and three
 * request objects, whose listeners report results through dialogs and toasts. Tapping the code
 * button starts the countdown and posts the account. Tapping submit writes the typed code into
 * mCaptcha, which a captcha response may already hold, and posts it to one of the two recovery
 * requests. registerEasemob creates a chat-server account on a worker thread and returns the user
 * info as the activity result.
 */
package com.renbetia.consumer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.UnboundedApplication;
import com.renbetia.consumer.model.Captcha;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountFindBackDealPasswordAPI;
import com.renbetia.consumer.net.AccountFindBackPasswordAPI;
import com.renbetia.consumer.net.AccountGetCaptchaAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.util.ViewUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountFindBackPwdActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key read in initData. True switches the screen to trade-password recovery; when
	 * the extra is absent the value is false.
	 */
	public static final String FLAG_IS_UPDATE_TRADER_PWD ="update_trader_pwd";
	/**
	 * Extra key under which registerEasemob puts the UserInfo in the result intent on both its
	 * success and its error path.
	 */
	public static final String RESULT_REGISTER = "result_of_register";
	
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;

	private EditText mEditTextTelephone;

	private Button mBtnGetCaptcha;
	private EditText mEditTextCaptcha;
	private EditText mEditTextPwd;
	private EditText mEditTextConfirmPwd;
	private Button mBtnFindBackPwd;

	private AccountFindBackPasswordAPI mAccountFindbackAPI;
	private AccountGetCaptchaAPI mAccountGetCaptchaAPI;
	private AccountFindBackDealPasswordAPI mAccountFindBackDealPasswordAPI;

	private CountDownTimer mCountDownTimer;
	/**
	 * Overwritten by every captcha response, even a null one. On submit the typed code is written
	 * into it, so the request sends the code together with whatever register id the server's
	 * Captcha carried.
	 */
	private Captcha mCaptcha; // 保存全局的验证码

	/**
	 * Set only from the intent in initData. It chooses the labels in initView and decides which
	 * request onClick submits.
	 */
	private boolean mIsUpdateTraderPwd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_back);
		// initData has to run before initView, because initView reads mIsUpdateTraderPwd to pick
		// the title and button text.
		initData();
		initView();
	}

	private void initData() {
		
		mIsUpdateTraderPwd = getIntent().getBooleanExtra(FLAG_IS_UPDATE_TRADER_PWD, false);
		/*
		 * 60s 倒计时开始
		 */
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mBtnGetCaptcha.setText(String
						.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				resetBtnGetCaptcha();
			}
		};
		/*
		 * 获取验证码请求
		 */
		mAccountGetCaptchaAPI = new AccountGetCaptchaAPI(false,
				new BaseResponseListenerAdapter<Captcha>() {
					@Override
					public void onParsedResponseListener(Captcha result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// If the result is null, no dialog appears and the countdown keeps
						// running. The submit path then builds a fresh Captcha that holds only the
						// typed code.
						mCaptcha = result;
						if (result != null) {
							showErrorDialog(
									getResources().getString(
											R.string.findback_password),
									getResources()
											.getString(
													R.string.register_get_caphcat_success));

							// Clears any earlier code so the newly sent one has to be typed.
							mEditTextCaptcha.setText("");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// Only a failure that carries a JSON body re-enables the button early. Any
						// other failure leaves it disabled until the countdown finishes.
						if (errorResponse != null) {
							// 重置获取验证码按钮
							showErrorDialog(
									getResources().getString(
											R.string.findback_password),
									errorResponse.optString("info"));
							resetBtnGetCaptcha();
						}
					}
				});

		/*
		 * 忘记密码请求
		 */
		mAccountFindbackAPI = new AccountFindBackPasswordAPI(
				new BaseResponseListenerAdapter<HashMap<String, Object>>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.findback_start);
					}

					@Override
					public void onParsedResponseListener(
							HashMap<String, Object> result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						if (result == null) {
							showErrorDialog(R.string.findback_password,
									R.string.findback_failed);
						} else {
							// The map has to contain "status" and "info", since toString is called
							// on both. Success means the string "1": the info text is toasted and
							// the screen closes.
							boolean isSuccess = "1".equals(result
									.get("status").toString());
							if (isSuccess) {
								toast(result.get("info").toString());
								finish();
							} else {
								// A non-"1" status keeps the screen open and shows the server's
								// info text, so the user can correct the input and resubmit.
								showErrorDialog(
										getResources().getString(
												R.string.personal_info_modify_pwd),
										result.get("info").toString());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// Without a JSON error body, only the progress dialog is hidden and
						// nothing is shown to the user.
						if (errorResponse != null) {
							showErrorDialog(
									getResources().getString(
											R.string.findback_password),
									errorResponse.optString("info"));
						}
					}
				});
		
		/*
		 * 忘记交易密码请求
		 */
		mAccountFindBackDealPasswordAPI = new AccountFindBackDealPasswordAPI(
				new BaseResponseListenerAdapter<HashMap<String, Object>>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.findback_start);
					}

					@Override
					public void onParsedResponseListener(
							HashMap<String, Object> result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						if (result == null) {
							showErrorDialog(R.string.findback_password,
									R.string.findback_failed);
						} else {
							boolean isSuccess = "1".equals(result
									.get("status").toString());
							if (isSuccess) {
								toast(result.get("info").toString());
								finish();
							} else {
								showErrorDialog(
										getResources().getString(
												R.string.personal_info_modify_pwd),
										result.get("info").toString());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						if (errorResponse != null) {
							showErrorDialog(
									getResources().getString(
											R.string.findback_password),
									errorResponse.optString("info"));
						}
					}
				});
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);

		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);

		mEditTextTelephone = (EditText) findViewById(R.id.mEditTextTelephone);

		mBtnGetCaptcha = (Button) findViewById(R.id.mBtnGetCaptcha);
		mBtnGetCaptcha.setOnClickListener(this);

		mEditTextCaptcha = (EditText) findViewById(R.id.mEditTextCaptcha);
		mEditTextPwd = (EditText) findViewById(R.id.mEdiTextPwd);
		mEditTextConfirmPwd = (EditText) findViewById(R.id.mEdiTextConfirmPwd);

		mBtnFindBackPwd = (Button) findViewById(R.id.mBtnFindBackPwd);
		mBtnFindBackPwd.setOnClickListener(this);
		
		//设置忘记交易密码相关内容
		if(mIsUpdateTraderPwd){
			mTextViewCenterTitle.setText(getResources().getString(R.string.findback_trader_password));
			mBtnFindBackPwd.setText(getResources().getString(R.string.findback_trader_password));
		}else{
			mTextViewCenterTitle.setText(getResources().getString(R.string.findback_password));
			mBtnFindBackPwd.setText(getResources().getString(R.string.findback_password));
		}
	}

	private void resetBtnGetCaptcha() {
		// Cancelling first stops a countdown that is still running from overwriting the restored
		// label on its next tick.
		mCountDownTimer.cancel();
		mBtnGetCaptcha.setEnabled(true);
		mBtnGetCaptcha.setTextColor(getResources().getColor(
				R.color.nb_base_color));
		mBtnGetCaptcha.setText(getResources().getString(
				R.string.register_get_captcha));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			ViewUtil.hideSoftInputKeyboard(AccountFindBackPwdActivity.this);
			this.finish();
			break;
		case R.id.mBtnGetCaptcha:
			// The empty-number check happens inside getCaptcha, not here.
			getCaptcha(mEditTextTelephone.getText().toString());
			break;
		case R.id.mBtnFindBackPwd:
			ViewUtil.hideSoftInputKeyboard(AccountFindBackPwdActivity.this);
			String account = mEditTextTelephone.getText().toString();
			String pwd = mEditTextPwd.getText().toString();
			String confirmPwd = mEditTextConfirmPwd.getText().toString();
			// Both branches store the typed code. A Captcha created here has no register id from a
			// server response.
			if (mCaptcha == null) {
				mCaptcha = new Captcha();
				mCaptcha.setVerificationCode(mEditTextCaptcha.getText()
						.toString());
			}else{
				mCaptcha.setVerificationCode(mEditTextCaptcha.getText()
						.toString());
			}
			// 区分找回交易密码和登录密码
			if(mIsUpdateTraderPwd){
				findBackDealPwd(account, pwd, confirmPwd, mCaptcha);
			}else{
				findBackPwd(account, pwd, confirmPwd, mCaptcha);
			}
			break;
		case R.id.mTextViewRegisterProtocalSuffix:
			Intent protocalIntent = new Intent(
					AccountFindBackPwdActivity.this,
					ProtocalActivity.class);
			startActivity(protocalIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCaptcha(String account) {
		// An empty account shows a dialog and leaves the button enabled, with no countdown
		// started.
		if (TextUtils.isEmpty(account)) {
			showErrorDialog(R.string.findback_password,
					R.string.findback_empty_account);
		} else {
			// The button is disabled and the countdown started before posting, so further taps
			// cannot send again until resetBtnGetCaptcha runs.
			mBtnGetCaptcha.setEnabled(false);
			mBtnGetCaptcha.setTextColor(getResources().getColor(
					R.color.personal_info_item_color));
			mCountDownTimer.start();

			mAccountGetCaptchaAPI.setAccount(account);
			mAccountGetCaptchaAPI.post();
		}
	}

	/**
	 * 找回登录密码请求
	 */
	private void findBackPwd(String account, String pwd, String confirmPwd,
			Captcha captcha) {
		// Fields are checked in order and only the first empty one is reported. pwd and confirmPwd
		// are both sent without being compared here.
		if (TextUtils.isEmpty(account)) {
			toast(R.string.register_empty_account);
		} else if (TextUtils.isEmpty(pwd)) {
			toast(R.string.register_empty_pwd);
		} else if (TextUtils.isEmpty(confirmPwd)) {
			toast(R.string.register_empty_confirm_pwd);
		} else if (captcha == null) {
			toast(R.string.register_empty_caphcat);
		} else {
			mAccountFindbackAPI.setUserAccount(account);
			mAccountFindbackAPI.setUserPwd(pwd);
			mAccountFindbackAPI.setUserConfirmPwd(confirmPwd);
			mAccountFindbackAPI.setCaptcha(captcha.getVerificationCode());
			mAccountFindbackAPI.setRegisterId(captcha.getRegisterId());
			// Posts the fields set just above. The reply goes to the listener built in initData.
			mAccountFindbackAPI.post();
		}
	}

	/**
	 * 找回交易密码请求
	 */
	private void findBackDealPwd(String account, String pwd, String confirmPwd,
			Captcha captcha) {
		// Same checks, in the same order, as findBackPwd, but sent to the trade-password request.
		if (TextUtils.isEmpty(account)) {
			toast(R.string.register_empty_account);
		} else if (TextUtils.isEmpty(pwd)) {
			toast(R.string.register_empty_pwd);
		} else if (TextUtils.isEmpty(confirmPwd)) {
			toast(R.string.register_empty_confirm_pwd);
		} else if (captcha == null) {
			toast(R.string.register_empty_caphcat);
		} else {
			mAccountFindBackDealPasswordAPI.setUserAccount(account);
			mAccountFindBackDealPasswordAPI.setUserPwd(pwd);
			mAccountFindBackDealPasswordAPI.setUserConfirmPwd(confirmPwd);
			mAccountFindBackDealPasswordAPI.setCaptcha(captcha.getVerificationCode());
			mAccountFindBackDealPasswordAPI.setRegisterId(captcha.getRegisterId());
			mAccountFindBackDealPasswordAPI.post();
		}
	}

	/**
	 * 注册环信
	 */
	public void registerEasemob(final String account, final String pwd,String confirmPwd,
			final UserInfo userInfo) {

		// Stops at the first empty field and moves focus to it. Mismatched passwords show a toast
		// but leave focus where it is.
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

			// The chat SDK account creation runs on a new thread. All dialog, toast and result
			// work is posted back with runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								account, pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								if (!AccountFindBackPwdActivity.this.isFinishing())
									pd.dismiss();
								// 保存用户名
								UnboundedApplication.getInstance().setUserName(
										account);
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.Registered_successfully),
										Toast.LENGTH_SHORT).show();
								
								// 保存用户信息
								userInfo.setEasemobAccount(account);
								// Returns the user info, with its chat account set, under
								// RESULT_REGISTER and RESULT_OK, then closes.
								Intent intent = new Intent();
								intent.putExtra(RESULT_REGISTER, userInfo);
								AccountFindBackPwdActivity.this.setResult(RESULT_OK, intent);
								AccountFindBackPwdActivity.this.finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!AccountFindBackPwdActivity.this.isFinishing())
									pd.dismiss();
								// Maps four SDK error codes to their own messages. Any other code
								// appends the exception message to the generic failure text.
								int errorCode = e.getErrorCode();
								if (errorCode == EMError.NETWORK_ERROR) {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.network_anomalies),
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == EMError.USER_ALREADY_EXISTS) {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.User_already_exists),
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == EMError.NO_PERMISSION) {
									Toast.makeText(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.registration_failed_without_permission),
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == EMError.ILLEGAL_USER_NAME) {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.illegal_user_name),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.Registration_failed)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}

								// 保存用户信息
								userInfo.setEasemobAccount(account);
								// The error path ends exactly like success: the caller gets
								// RESULT_OK with the user info, whatever the outcome was.
								Intent intent = new Intent();
								intent.putExtra(RESULT_REGISTER, userInfo);
								AccountFindBackPwdActivity.this.setResult(RESULT_OK, intent);
								AccountFindBackPwdActivity.this.finish();
							}
						});
					}
				}
			}).start();

		}
	}

}
