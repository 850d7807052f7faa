/*
 * Shows a screen titled for changing the user name and prefills its text field from the stored
 * user; onClick handles only the back button, which closes the screen.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

public class AccountInfoUpdateNameActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private EditText mEditTextUserName;
	private Button mBtnUpdateUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info_update_username);

		initView();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);

		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_change_user_name);

		// getTelephone is called on the result without a null check, so a stored user must exist
		// before this screen opens.
		UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
		mEditTextUserName = (EditText) findViewById(R.id.mEditTextUserName);
		// The field is filled with the stored telephone number.
		mEditTextUserName.setText(userInfo.getTelephone());

		mBtnUpdateUserName = (Button) findViewById(R.id.mBtnUpdateUserName);
		mBtnUpdateUserName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		default:
			break;
		}
	}
}
