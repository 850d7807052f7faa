/*
 * Shows a profile screen whose two rows display the stored user's telephone and open the name-edit
 * and phone-change screens. The texts are filled once, in initView.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

/*
 * 个人资料页
 */
public class AccountInfoUpdateActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	
	private RelativeLayout mRLayoutAccountName;
	private RelativeLayout mRLayoutAccountPhone;
	private TextView mTextViewAccountNameKey;
	private TextView mTextViewAccountPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info_update);
		initView();
	}
	
	private void initView(){
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		
		mTextViewCenterTitle = (TextView)findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_edit);
		
		mRLayoutAccountName = (RelativeLayout)findViewById(R.id.mRLayoutAccountName);
		mRLayoutAccountName.setOnClickListener(this);
		mRLayoutAccountPhone = (RelativeLayout)findViewById(R.id.mRLayoutAccountPhone);
		mRLayoutAccountPhone.setOnClickListener(this);
		mTextViewAccountNameKey = (TextView)findViewById(R.id.mTextViewAccountNameKey);
		mTextViewAccountPhone = (TextView)findViewById(R.id.mTextViewAccountPhone);
		
		// ShareData has to hold a user info at this point, because getTelephone is called on it.
		// Both rows show the telephone value.
		UserInfo userInfo = ShareData.getInstance(getApplicationContext()).getUserInfo();
		mTextViewAccountNameKey.setText(userInfo.getTelephone());
		mTextViewAccountPhone.setText(userInfo.getTelephone());
	}


	@Override
	public void onClick(View v) {
		// Clicks from any other view id match no case and do nothing.
		switch(v.getId()){
		case R.id.mBtnTopBarBack:
			this.finish();
			break;
		case R.id.mRLayoutAccountName:
			// The row texts are set only during onCreate, so changes made in these screens do not
			// show here unless the activity is recreated.
			startActivity(new Intent(AccountInfoUpdateActivity.this,AccountInfoUpdateNameActivity.class));
			break;
		case R.id.mRLayoutAccountPhone:
			startActivity(new Intent(AccountInfoUpdateActivity.this,AccountInfoUpdateChangePhoneActivity.class));
			break;
		}
	}
	
	
}
