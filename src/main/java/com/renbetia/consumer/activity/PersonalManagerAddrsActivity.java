/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, with entries to add a new
 * address or edit a tapped one. The views and the request object are built once in onCreate, while
 * the request itself is sent from onResume and from pull-to-refresh. The response callback stops
 * the spinner and passes any non-empty list to the adapter.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.AddressesAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetAccountAddressesAPI;

import java.util.List;

/**
 * Manages the user's saved addresses and links to AddAddressActivity, and to EditAddressActivity
 * for a tapped one.
 */
public class PersonalManagerAddrsActivity extends BaseActivity implements
		OnClickListener {

	private Button mBtnTopBar;
	private TextView mTextViewCenterTitle;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListViewAddresses;
	private AddressesAdapter mAddressAdapter;
	private TextView mTextViewAddAddress;
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int mPageCount = 1;

	private GetAccountAddressesAPI mGetAccountAddressesAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_manage_addrs);

		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list on first show and each time the
		// screen returns to the foreground, such as after AddAddressActivity or
		// EditAddressActivity close. onCreate has already run initData and initView by now, so the
		// adapter and swipe layout exist.
		getAddrs();
	}

	private void initData() {
		// Created with null data; rows come only from setData in the response callback.
		mAddressAdapter = new AddressesAdapter(this, null);

		mGetAccountAddressesAPI = new GetAccountAddressesAPI(
				new BaseResponseListenerAdapter<List<Address>>() {
					@Override
					public void onParsedResponseListener(List<Address> result) {
						super.onParsedResponseListener(result);
						mSwipeRefreshLayout.setRefreshing(false);
						// A null or empty result leaves the adapter's current rows as they are.
						if (null != result && result.size() > 0) {
							mAddressAdapter.setData(result);
						}
					}
				});
	}

	private void initView() {
		mBtnTopBar = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBar.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_address);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getAddrs();
					}
				});

		mListViewAddresses = (ListView) findViewById(R.id.mListViewAddrs);
		mListViewAddresses.setEmptyView(findViewById(R.id.mEmptyView));
		mListViewAddresses.setAdapter(mAddressAdapter);
		mListViewAddresses.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent editAddressIntent = new Intent(PersonalManagerAddrsActivity.this,
						EditAddressActivity.class);
				// The tapped Address goes to EditAddressActivity under "edit_address", which that
				// screen must read by the same key; no header views are added, so position indexes
				// the adapter directly.
				editAddressIntent.putExtra("edit_address", (Address) mAddressAdapter.getItem(position));
				startActivity(editAddressIntent);
			}
		});

		mTextViewAddAddress = (TextView) findViewById(R.id.mTextViewAddAddress);
		mTextViewAddAddress.setOnClickListener(this);
	}

	/**
	 * With no stored user, no request is sent and the refresh spinner is stopped. This request
	 * uses post(), where the favourites screen uses get().
	 */
	private void getAddrs() {
		UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
		if (null != userInfo) {
			mGetAccountAddressesAPI.setUserId(userInfo.getId());
			mGetAccountAddressesAPI.setUserToken(userInfo.getLoginTime());
			mGetAccountAddressesAPI.setPageCount(String.valueOf(mPageCount));
			mGetAccountAddressesAPI.post();
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mTextViewAddAddress:
			// Started without extras; a newly added address shows up when onResume fetches again
			// on return.
			Intent addAddressIntent = new Intent(this,
					AddAddressActivity.class);
			startActivity(addAddressIntent);
			break;
		case R.id.mBtnTopBarBack:
			finish();
			break;

		default:
			break;
		}
	}
}
