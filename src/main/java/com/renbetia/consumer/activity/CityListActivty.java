/*
 * Lets the user pick a city either from a fixed grid of hot cities or from a full list fetched
 * from the server and sorted by pinyin. A side bar of letters scrolls the full list to the first
 * city under the touched letter. Both pick paths save the city through ShareData, return it under
 * the "area" extra with RESULT_OK, and close the screen.
 */
package com.renbetia.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.HotCitiesAdapter;
import com.renbetia.consumer.adapter.SortCityAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.SortModel;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetCitiesAPI;
import com.renbetia.consumer.util.PinyinComparator;
import com.renbetia.consumer.widget.NBGridView;
import com.renbetia.consumer.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivty extends Activity{
	
	private TextView mTextViewCenterTitle;
	private Button mBtnBack;
	private FrameLayout mFLayoutCitiesContainer;
	private ListView mListViewCities;
	private NBGridView mNBGridView;
	private SideBar mSideBarIndicator;
	private SortCityAdapter mSortCityAdapter;
	private HotCitiesAdapter mHotCitiesAdapter;
	/**
	 * Handed to the side bar in initViews through setTextView.
	 */
	private TextView mDialog;
	
	/**
	 * Fixed hot-city entries. Grid clicks index this list directly by position.
	 */
	private List<SortModel> mHotCityiesList = new ArrayList<SortModel>();

	private GetCitiesAPI mGetCitiesAPI;
	
	private PinyinComparator pinyinComparator;


	public final static int REQUEST_CODE_CITIES_LIST = 1005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.city_main);
		
		// The city request starts in initData, but its callback uses pinyinComparator and
		// mFLayoutCitiesContainer, which are assigned in initViews. The response therefore has to
		// arrive after initViews has run.
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData() {
		// Hot cities are built locally with fixed ids and names, so the grid does not depend on
		// the server response.
		SortModel allCity = new SortModel();
		allCity.setId("");
		allCity.setName("全国");

		SortModel beiJing = new SortModel();
		beiJing.setId("1");
		beiJing.setName("北京");
		
		SortModel shangHai = new SortModel();
		shangHai.setId("3248");
		shangHai.setName("上海");
		
		SortModel guangDong = new SortModel();
		guangDong.setId("1964");
		guangDong.setName("广州");
		
		SortModel jiLin = new SortModel();
		jiLin.setId("3563");
		jiLin.setName("吉林");
		
		SortModel changChun = new SortModel();
		changChun.setId("3564");
		changChun.setName("长春");
		
		SortModel tianJin = new SortModel();
		tianJin.setId("3249");
		tianJin.setName("天津");

		SortModel wuHan = new SortModel();
		wuHan.setId("1710");
		wuHan.setName("武汉");

		SortModel changSha = new SortModel();
		changSha.setId("1827");
		changSha.setName("长沙");
		
		SortModel hangZhou = new SortModel();
		hangZhou.setId("944");
		hangZhou.setName("杭州");
		
		SortModel chengDu = new SortModel();
		chengDu.setId("2300");
		chengDu.setName("成都");
		
		SortModel chongQing = new SortModel();
		chongQing.setId("2257");
		chongQing.setName("重庆");
		
		// The order of these additions is the order of the grid.
		mHotCityiesList.add(allCity);
		mHotCityiesList.add(beiJing);
		mHotCityiesList.add(shangHai);
		mHotCityiesList.add(guangDong);
		mHotCityiesList.add(jiLin);
		mHotCityiesList.add(changChun);
		mHotCityiesList.add(tianJin);
		mHotCityiesList.add(wuHan);
		mHotCityiesList.add(changSha);
		mHotCityiesList.add(hangZhou);
		mHotCityiesList.add(chengDu);
		mHotCityiesList.add(chongQing);
		
		mHotCitiesAdapter = new HotCitiesAdapter(CityListActivty.this, mHotCityiesList);

		mSortCityAdapter = new SortCityAdapter(this,null);
		mGetCitiesAPI = new GetCitiesAPI(new BaseResponseListenerAdapter<List<SortModel>>(){
			@Override
			public void onParsedResponseListener(List<SortModel> result) {
				super.onParsedResponseListener(result);
				// Sorts the fetched list in place before it reaches the adapter, so its sections
				// follow pinyin order, which the side-bar jumps rely on.
				Collections.sort(result,pinyinComparator);
				mSortCityAdapter.setData(result);
				// The list container is made visible only once city data has arrived.
				mFLayoutCitiesContainer.setVisibility(View.VISIBLE);
			}
		});
		mGetCitiesAPI.get();
	}
	
	private void initViews() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(this.getResources().getString(R.string.city_list_title));
		pinyinComparator = new PinyinComparator();
		mFLayoutCitiesContainer = (FrameLayout) findViewById(R.id.mFLayoutContainer);
		mSideBarIndicator = (SideBar) findViewById(R.id.mSideBarIndicator);
		mDialog = (TextView) findViewById(R.id.dialog);
		mSideBarIndicator.setTextView(mDialog);
		mSideBarIndicator.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mSortCityAdapter != null) {
					// Only the first character of the touched label is used. A position of -1
					// leaves the list where it is.
					int position = mSortCityAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mListViewCities.setSelection(position);
					}
				}
			}
		});
		mListViewCities = (ListView) findViewById(R.id.mDefaultListView);
		mListViewCities.setAdapter(mSortCityAdapter);
		mListViewCities.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SortModel sortModel = null;
				// If the index is out of range, sortModel stays null and the tap does nothing.
				try {
					sortModel = (SortModel) mSortCityAdapter.getItem(position);
				} catch(IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (sortModel != null) {
					// The pick is saved through ShareData and also returned to the caller in the
					// "area" extra.
					ShareData.getInstance(CityListActivty.this).saveCity(sortModel);
					Intent intent = new Intent();
					intent.putExtra("area", sortModel);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		mNBGridView = (NBGridView) findViewById(R.id.mNBGridViewHotCities);
		mNBGridView.setAdapter(mHotCitiesAdapter);
		mNBGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position maps straight into mHotCityiesList, which is the list the grid
				// adapter was built from.
				SortModel hotCity = mHotCityiesList.get(position);
				ShareData.getInstance(CityListActivty.this).saveCity(hotCity);
				Intent intent = new Intent();
				intent.putExtra("area", hotCity);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
