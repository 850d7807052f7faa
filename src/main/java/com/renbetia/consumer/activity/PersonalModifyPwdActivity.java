/*
 * Lets the user change passwords on two swipeable tabs, the account password and the transaction
 * password. A FragmentPagerAdapter supplies one UpdatePasswordFragment per tab, and a
 * PagerSlidingTabStrip bound to the same ViewPager shows the tab titles and follows page changes.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.fragment.UpdatePasswordFragment;
import com.renbetia.consumer.widget.PagerSlidingTabStrip;

public class PersonalModifyPwdActivity extends BaseActivity implements
		OnClickListener {

	private Button mBtnTopBar;
	private TextView mTextViewCenterTitle;
	private ViewPager mViewPagerUpdatePwd;
	private PagerSlidingTabStrip mViewPagerHeader;
	private UpdatePwdFragmentAdapter mUpdatePwdFragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_modify_pwd);

		initView();
	}

	private void initView() {
		mBtnTopBar = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBar.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_modify_pwd);

		// The constructor ignores its argument and always uses this activity's support
		// FragmentManager, so the null passed here is never used.
		mUpdatePwdFragmentAdapter = new UpdatePwdFragmentAdapter(null);
		mViewPagerUpdatePwd = (ViewPager) findViewById(R.id.mViewPagerUpdatePwd);
		mViewPagerUpdatePwd.setAdapter(mUpdatePwdFragmentAdapter);

		mViewPagerHeader = (PagerSlidingTabStrip) findViewById(R.id.mViewPagerHeader);
		mViewPagerHeader.setViewPager(mViewPagerUpdatePwd);
		mViewPagerHeader.setTextColorResource(R.color.personal_info_item_color);
		mViewPagerHeader.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.middle_text_size));
	}

	class UpdatePwdFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Must equal mTitle's length, since getPageTitle indexes mTitle by position and a higher
		 * count would run past the array.
		 */
		final int PAGE_COUNT = 2;
		final String[] mTitle = {"帐号密码", "交易密码"};
		public UpdatePwdFragmentAdapter(FragmentManager fm) {
			super(PersonalModifyPwdActivity.this.getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Fragment types are numbered from 1: position 0 gives create(1) for the
			// account-password tab and position 1 gives create(2) for the transaction-password
			// tab.
			return UpdatePasswordFragment.create(position + 1);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitle[position];
		}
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
