/*
 * Lets a stored user type a new phone number, request a verification code for it and submit the
 * change. initData reads the stored user. Without one, it opens login and finishes. With one, it
 * builds a 60-second countdown and a captcha request whose reply is kept in mCaptcha. The commit
 * click checks the inputs in order. If no code reply has been stored, it wraps the typed code in a
 * new Captcha.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Captcha;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AccountGetCaptchaAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

public class AccountInfoUpdateChangePhoneActivity extends BaseActivity
		implements View.OnClickListener {
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private UserInfo mUserInfo;

	private TextView mTextViewTelephone;
	private EditText mEditTextNewPhone;
	private Button mBtnGetCaptcha;
	private EditText mEditTextCaptcha;
	/**
	 * Holds the captcha reply from the server, or a Captcha built in the commit branch from the
	 * typed code when no reply arrived.
	 */
	private Captcha mCaptcha;
	private AccountGetCaptchaAPI mAccountGetCaptchaAPI;
	private CountDownTimer mCountDownTimer;

	private Button mBtnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info_update_phone);
		initData();
		initView();
	}

	/**
	 * The timer and the captcha API are built only when a user is stored; without one the login
	 * screen opens and this one closes. Their callbacks use mBtnGetCaptcha, which initView assigns
	 * before any click can start them.
	 */
	private void initData() {
		mUserInfo = ShareData.getInstance(this).getUserInfo();
		if (mUserInfo == null) {
			startLoginActivity();
			finish();
		} else {
			// Runs 60000 ms in 1000 ms steps; each tick shows whole seconds left, so 42500 ms
			// remaining gives 42500 / 1000 = "42" on the button.
			mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mBtnGetCaptcha.setText(String
							.valueOf(millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					mBtnGetCaptcha.setEnabled(true);
					mBtnGetCaptcha.setText(getResources().getString(
							R.string.register_get_captcha));
				}
			};

			mAccountGetCaptchaAPI = new AccountGetCaptchaAPI(false,
					new BaseResponseListenerAdapter<Captcha>() {
						// A reply stops the countdown early and restores the button, so another
						// code can be requested at once.
						@Override
						public void onParsedResponseListener(Captcha result) {
							super.onParsedResponseListener(result);
							hideProgressDialog();
							mCaptcha = result;
							mCountDownTimer.cancel();
							mBtnGetCaptcha.setEnabled(true);
							mBtnGetCaptcha
									.setText(getResources().getString(
											R.string.register_get_captcha));
						}
					});
		}
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);

		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_change_phone);
		mTextViewTelephone = (TextView) findViewById(R.id.mTextViewTelephone);
		// initView still runs after initData has finished for a missing user, and in that case
		// mUserInfo is null.
		if (mUserInfo != null) {
			mTextViewTelephone.setText(mUserInfo.getTelephone());
		}
		mEditTextNewPhone = (EditText) findViewById(R.id.mEdiTextNewTelPhone);
		mEditTextCaptcha = (EditText) findViewById(R.id.mEditTextCaptcha);
		mBtnGetCaptcha = (Button) findViewById(R.id.mBtnGetCaptcha);
		mBtnGetCaptcha.setOnClickListener(this);

		mBtnCommit = (Button) findViewById(R.id.mBtnCommit);
		mBtnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		case R.id.mBtnGetCaptcha:
			String newPhoneNum = mEditTextNewPhone.getText().toString();
			getCaptcha(newPhoneNum);
			break;
		case R.id.mBtnCommit:
			// The old number is read from the label filled in initView, so it is empty when no
			// user was stored.
			String oldTelphoneNum = mTextViewTelephone.getText().toString();
			String newTelPhoneNum = mEditTextNewPhone.getText().toString();
			if (TextUtils.isEmpty(newTelPhoneNum)) {
				toast(R.string.personal_info_change_phone_new);
				break;
			}
			String captcha = mEditTextCaptcha.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				toast(R.string.personal_info_change_phone_capcha);
				break;
			}
			// The checks run as new number, then code, then difference; the first failure shows
			// its toast and leaves the switch, and equals compares exact strings.
			if (oldTelphoneNum.equals(newTelPhoneNum)) {
				toast(R.string.personal_info_change_phone_error);
				break;
			}
			// An existing server Captcha is kept as is; only a missing one is replaced by one
			// holding just the typed code.
			if (mCaptcha == null) {
				mCaptcha = new Captcha();
				mCaptcha.setVerificationCode(mEditTextCaptcha.getText()
						.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty number shows a toast before the timer starts; otherwise the button is disabled and
	 * blanked before the post, so it cannot be tapped again until onFinish or a reply re-enables
	 * it.
	 */
	private void getCaptcha(String account) {
		if (TextUtils.isEmpty(account)) {
			toast(R.string.personal_info_change_phone_new);
			return;
		}
		mCountDownTimer.start();
		mBtnGetCaptcha.setEnabled(false);
		mBtnGetCaptcha.setText("");
		mAccountGetCaptchaAPI.setAccount(account);
		mAccountGetCaptchaAPI.post();
	}
}
