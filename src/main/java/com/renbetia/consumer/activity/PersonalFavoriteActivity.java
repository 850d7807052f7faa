/*
 * Lists the signed-in user's favourite merchants and opens a merchant's detail screen when one is
 * tapped. onCreate builds the adapter and the request object, then the views, then sends the first
 * request, and a pull-to-refresh sends the same request again. The response callback stops the
 * refresh spinner and hands any non-empty list to the adapter that backs the ListView.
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
import com.renbetia.consumer.adapter.MerchantsAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetPersonalFavoritesListAPI;

import java.util.List;

public class PersonalFavoriteActivity extends BaseActivity implements
		OnClickListener {

	private Button mBtnTopBar;
	private TextView mTextViewCenterTitle;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListViewFavorites;
	private MerchantsAdapter mMerchantsAdapter;
	/**
	 * Page number sent with each request; nothing in this class changes it, so every request asks
	 * for page 1.
	 */
	private int mPageCount = 1;

	private GetPersonalFavoritesListAPI mGetPersonalFavoritesListAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_favorite);

		// initData must run first because initView hands mMerchantsAdapter to the ListView, and
		// getFavorites must run after initView because both its no-user branch and the response
		// callback use mSwipeRefreshLayout.
		initData();
		initView();
		getFavorites();
	}

	private void initData() {
		// Created with null data; rows come only from setData in the response callback below.
		mMerchantsAdapter = new MerchantsAdapter(this, null);

		mGetPersonalFavoritesListAPI = new GetPersonalFavoritesListAPI(
				new BaseResponseListenerAdapter<List<Merchant>>() {
					@Override
					public void onParsedResponseListener(List<Merchant> result) {
						super.onParsedResponseListener(result);
						mSwipeRefreshLayout.setRefreshing(false);
						// A null or empty result leaves whatever the adapter already holds, so a
						// refresh that returns nothing keeps the previous rows on screen.
						if (null != result && result.size() > 0) {
							mMerchantsAdapter.setData(result);
						}
					}
				});
	}

	private void initView() {
		mBtnTopBar = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBar.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.personal_info_favorites);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getFavorites();
					}
				});

		mListViewFavorites = (ListView) findViewById(R.id.mListViewFavorites);
		mListViewFavorites.setEmptyView(findViewById(R.id.mEmptyView));
		mListViewFavorites.setAdapter(mMerchantsAdapter);
		mListViewFavorites.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added to this ListView, so position indexes the adapter's
				// items directly and getItem must return a Merchant for every row.
				Merchant selectedMerchant = (Merchant) mMerchantsAdapter
						.getItem(position);
				jumpToMerchantDetail(selectedMerchant);
			}
		});
	}

	/** 跳转到商家详情页面 */
	private void jumpToMerchantDetail(Merchant selectedMerchant) {
		Intent intent = new Intent(this, MerchantDetailActivity.class);
		// The merchant travels as an extra under "selected_merchant"; MerchantDetailActivity has
		// to read it by that same key.
		intent.putExtra("selected_merchant", selectedMerchant);
		startActivity(intent);
	}

	/**
	 * With no stored user, no request is sent and the refresh spinner is stopped.
	 */
	private void getFavorites() {
		UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
		if (null != userInfo) {
			mGetPersonalFavoritesListAPI.setUserId(userInfo.getId());
			mGetPersonalFavoritesListAPI.setUserToken(userInfo.getLoginTime());
			mGetPersonalFavoritesListAPI.setPageCount(String
					.valueOf(mPageCount));
			mGetPersonalFavoritesListAPI.get();
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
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
