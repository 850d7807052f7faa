/*
 * Shows the profile-editing layout with a title bar whose back button closes the screen; no other
 * views are bound here.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;

public class PersonalModifyInfoActivity extends BaseActivity implements
		OnClickListener {

	private Button mBtnTopBar;
	private TextView mTextViewCenterTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_modify_info);

		initView();
	}

	private void initView() {
		mBtnTopBar = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBar.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_edit);
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is registered with this listener, so other ids fall through
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;

		default:
			break;
		}
	}

}
