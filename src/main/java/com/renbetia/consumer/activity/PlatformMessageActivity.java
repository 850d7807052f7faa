/*
 * Shows the system message screen with a title bar, a pull-to-refresh container and a message
 * list; the top-bar back button closes the screen.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;

public class PlatformMessageActivity extends BaseActivity implements
		OnClickListener {

	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListViewMsgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_message);

		initData();
		initView();
	}

	private void initData() {

	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.body_chat_sys_msg);

		// This layout names its refresh container mSwipeRefreshLayout, unlike the mSwipeContainer
		// id used by the favourites and address screens.
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
					}
				});

		mListViewMsgs = (ListView) findViewById(R.id.mListViewMsgs);

	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is registered here, so every other id goes to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;

		default:
			break;
		}
	}
}
