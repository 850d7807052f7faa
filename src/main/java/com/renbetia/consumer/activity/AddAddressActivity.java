/*
 * Collects a new delivery address and submits it: the user picks a province, city and district
 * from a server-fed drop-down list, fills in contact and detail fields, and saves. Tapping an area
 * label calls getAreaList, which records the level and the anchor label and posts
 * GetAddressAreaAPI. Its response handler loads the list into the shared adapter and shows the
 * popup under that label. A row click writes the title and id back for that level and resets lower
 * levels when a higher one changes. addNewAddress validates in order, then posts AddAddressAPI,
 * whose success returns RESULT_OK and closes the screen.
 */
package com.renbetia.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.SortCategoryAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.AddAddressAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetAddressAreaAPI;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	public static final int REQUEST_CODE_FROM_PURCHASE = 1009;

	// 一级地址区域
	private static final int TYPE_AREA_PROVINCE = 1;
	// 二级地址区域
	private static final int TYPE_AREA_CITY = 2;
	// 三级地址区域
	private static final int TYPE_AREA_DISTRICT = 3;

	/**
	 * Id meaning no area chosen at a level. It is also the parent id sent when loading the
	 * province list, and the city and district clicks check against it before allowing a lookup.
	 */
	public static final String DEFAULT_ID = "0";
	/**
	 * List position before any choice at a level; it is passed to the adapter and to
	 * ListView.setSelection when the list reopens.
	 */
	private static final int DEFAULT_SELECTED_POSITION = -1;

	// 标题栏
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;

	// 显示列表信息
	private ListView mListViewArea;
	private View mViewPopupWindow;
	private PopupWindow mPopWindowArea;
	/**
	 * Label the area popup drops down from; getAreaList sets it and the area response handler
	 * reads it.
	 */
	private TextView mTextViewCurrentFocus;

	// 地址区域，下拉选择显示选中
	private TextView mTextViewProvince;
	private TextView mTextViewCity;
	private TextView mTextViewDistrict;
	// 下拉列表选中填写的地址IDD
	private String mProvinceId = DEFAULT_ID;
	private String mCityId = DEFAULT_ID;
	private String mDisctrictId = DEFAULT_ID;
	// 记录选中地址的位置，列表重新显示选中
	private int mSelectedPositionProvince = DEFAULT_SELECTED_POSITION;
	private int mSelectedPositionCity = DEFAULT_SELECTED_POSITION;
	private int mSelectedPositionDistrict = DEFAULT_SELECTED_POSITION;

	private EditText mEditTextAddrNickName;
	private EditText mEditTextUserName;
	private EditText mEditTextTelNumber;
	private EditText mEditTextAddrDetail;
	private EditText mEditTextPostCode;

	private CheckBox mCheckBoxIsDefaultAddr;
	private Button mBtnUseAndSave;

	private UserInfo mUserInfo;

	// 下拉列表显示选中地址的适配器
	private SortCategoryAdapter mAdapterArea;
	// 1:表示省级，2:表示地市，3:表示县级（市辖区）
	private static int mCurrentAreaType;

	private GetAddressAreaAPI mGetAddressAreaAPI;
	private AddAddressAPI mAddAddressAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		initData();
	}

	private void initData() {
		// Area and address requests carry the user's id, so without stored user info the login
		// screen is opened and this one finished.
		mUserInfo = ShareData.getInstance(this).getUserInfo();
		if (mUserInfo == null) {
			startActivity(new Intent(this, AccountLoginActivity.class));
			finish();
		}
		// One adapter serves all three levels; each response replaces its data with the list for
		// whichever level was last requested.
		mAdapterArea = new SortCategoryAdapter(this, null);
		mListViewArea.setAdapter(mAdapterArea);

		mGetAddressAreaAPI = new GetAddressAreaAPI(
				new BaseResponseListenerAdapter<List<FilterCategory>>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.loading_data);
					}

					@Override
					public void onParsedResponseListener(
							List<FilterCategory> result) {
						hideProgressDialog();
						// An empty result leaves the popup closed and the adapter's previous data
						// in place.
						if (!result.isEmpty()) {
							mAdapterArea.setData(result);
							// Scrolls to the row last chosen at the requested level. For example,
							// reopening the city list after picking row 4 scrolls to row 4; after
							// a reset the stored value is -1.
							switch (mCurrentAreaType) {
							case TYPE_AREA_PROVINCE:
								mListViewArea
										.setSelection(mSelectedPositionProvince);
								break;
							case TYPE_AREA_CITY:
								mListViewArea
										.setSelection(mSelectedPositionCity);
								break;
							case TYPE_AREA_DISTRICT:
								mListViewArea
										.setSelection(mSelectedPositionDistrict);
								break;
							}

							// These popup settings are applied before every show, so that touching
							// outside the popup can dismiss it.
							mPopWindowArea.setBackgroundDrawable(new BitmapDrawable());
							mPopWindowArea.setOutsideTouchable(true);
							mPopWindowArea.setFocusable(true);
							mPopWindowArea.showAsDropDown(
									mTextViewCurrentFocus, 5, 0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// Uses the server's "info" message when an error body arrived, otherwise
						// the generic connection error text.
						showErrorDialog("城市列表",
								errorResponse != null ? errorResponse.optString("info") : getResources().getString(R.string.connect_error));
					}
				});
		
		mAddAddressAPI = new AddAddressAPI(new BaseResponseListenerAdapter<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.loading_data);
			}
			
			@Override
			public void onParsedResponseListener(Boolean result) {
				super.onParsedResponseListener(result);
				hideProgressDialog();
				// A true result ends the screen with RESULT_OK so the caller can tell an address
				// was added; false keeps the filled form open for another try.
				if (result) {
					AddAddressActivity.this.setResult(RESULT_OK);
					AddAddressActivity.this.finish();
				} else {
					toast("新增地址失败！");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				showErrorDialog("添加地址", errorResponse != null ? errorResponse.optString("info") : getResources().getString(R.string.connect_error));
			}
		});
	}

	private void initView() {
		mViewPopupWindow = View.inflate(this, R.layout.fragment_sort_filter,
				null);
		mListViewArea = (ListView) mViewPopupWindow
				.findViewById(R.id.mListViewSorts);
		mListViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Applies the tapped row to whichever level the popup was opened for, as recorded
				// in mCurrentAreaType by getAreaList.
				mAdapterArea.setSeclection(position);
				FilterCategory category = (FilterCategory) mAdapterArea
						.getItem(position);
				switch (mCurrentAreaType) {
				case TYPE_AREA_PROVINCE:
					mTextViewProvince.setText(category.getTitle());
					mProvinceId = category.getId();
					// A different province clears the city and district, since those belong to
					// the old province.
					if (mSelectedPositionProvince != position) {
						mSelectedPositionCity = DEFAULT_SELECTED_POSITION;
						mSelectedPositionDistrict = DEFAULT_SELECTED_POSITION;
						mCityId = DEFAULT_ID;
						mDisctrictId = DEFAULT_ID;
						mTextViewCity.setText(R.string.address_province_hint);
						mTextViewDistrict.setText(R.string.address_province_hint);
					}
					mSelectedPositionProvince = position;
					break;
				case TYPE_AREA_CITY:
					mTextViewCity.setText(category.getTitle());
					mCityId = category.getId();
					// A different city clears only the district.
					if (mSelectedPositionCity != position) {
						mSelectedPositionDistrict = DEFAULT_SELECTED_POSITION;
						mDisctrictId = DEFAULT_ID;
						mTextViewDistrict.setText(R.string.address_province_hint);
					}
					mSelectedPositionCity = position;
					break;
				case TYPE_AREA_DISTRICT:
					mTextViewDistrict.setText(category.getTitle());
					mDisctrictId = category.getId();
					mSelectedPositionDistrict = position;
					break;
				}
				mPopWindowArea.dismiss();
			}
		});
		// Created focusable so the popup takes input focus while it is shown.
		mPopWindowArea = new PopupWindow(mViewPopupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.address_add_title);

		mTextViewProvince = (TextView) findViewById(R.id.mTextViewProvince);
		mTextViewProvince.setOnClickListener(this);
		mTextViewCity = (TextView) findViewById(R.id.mTextViewCity);
		mTextViewCity.setOnClickListener(this);
		mTextViewDistrict = (TextView) findViewById(R.id.mTextViewDistrict);
		mTextViewDistrict.setOnClickListener(this);
		mEditTextAddrNickName = (EditText) findViewById(R.id.mEditTextAddrNickName);
		mEditTextUserName = (EditText) findViewById(R.id.mEditTextUserName);
		mEditTextTelNumber = (EditText) findViewById(R.id.mEditTextTelNumber);
		mEditTextAddrDetail = (EditText) findViewById(R.id.mEditTextAddrDetail);
		mEditTextPostCode = (EditText) findViewById(R.id.mEditTextPostCode);
		mCheckBoxIsDefaultAddr = (CheckBox) findViewById(R.id.mCheckBoxIsDefaultAddr);
		mBtnUseAndSave = (Button) findViewById(R.id.mBtnUseAndSave);
		mBtnUseAndSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTextViewProvince:
			hideSoftInputKeyboard();
			// Province lookups pass DEFAULT_ID as the parent. Before the request goes out, the
			// adapter is given the remembered province row.
			mAdapterArea.setSeclection(mSelectedPositionProvince);
			getAreaList(DEFAULT_ID, TYPE_AREA_PROVINCE, mTextViewProvince);
			break;
		case R.id.mTextViewCity:
			hideSoftInputKeyboard();
			// City and district lists need their parent chosen first; otherwise a hint toast is
			// shown and no request is made.
			if (DEFAULT_ID.equals(mProvinceId)) {
				toast(R.string.address_province_note);
			} else {
				mAdapterArea.setSeclection(mSelectedPositionCity);
				getAreaList(mProvinceId, TYPE_AREA_CITY, mTextViewCity);
			}
			break;
		case R.id.mTextViewDistrict:
			hideSoftInputKeyboard();
			if (DEFAULT_ID.equals(mProvinceId)) {
				toast(R.string.address_province_note);
			} else if (DEFAULT_ID.equals(mCityId)) {
				toast(R.string.address_city_note);
			} else {
				mAdapterArea.setSeclection(mSelectedPositionDistrict);
				getAreaList(mCityId, TYPE_AREA_DISTRICT, mTextViewDistrict);
			}
			break;
		case R.id.mBtnUseAndSave:
			addNewAddress();
			break;
		case R.id.mBtnTopBarBack:
			finish();
			break;
		}
	}

	private void clearAllEditTextFocus() {
		mEditTextAddrNickName.clearFocus();
		mEditTextUserName.clearFocus();
		mEditTextTelNumber.clearFocus();
		mEditTextAddrDetail.clearFocus();
		mEditTextPostCode.clearFocus();
	}

	/**
	 * Focus is cleared from every field first. The keyboard is then hidden through whichever view
	 * still holds focus, if any.
	 */
	private void hideSoftInputKeyboard() {
		clearAllEditTextFocus();
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
		}
	}

	/**
	 * The type and anchor stored here are what the shared response handler reads, so they must be
	 * set before post(). The user id goes with every area request.
	 */
	private void getAreaList(String areaId, int areaType,
			TextView textViewCurrentFocus) {
		mCurrentAreaType = areaType;
		mTextViewCurrentFocus = textViewCurrentFocus;
		mGetAddressAreaAPI.setAreaId(areaId);
		mGetAddressAreaAPI.setUserId(mUserInfo.getId());
		mGetAddressAreaAPI.post();
	}

	private boolean isEmptyInput(EditText editText) {
		String input = editText.getText().toString();
		return TextUtils.isEmpty(input);
	}

	/**
	 * An area counts as unselected while its label still shows the address_province_hint text. The
	 * reset code puts that same text into the city and district labels.
	 */
	private boolean isUnselected(TextView area) {
		String selected = area.getText().toString();
		return getResources().getString(R.string.address_province_hint)
				.equals(selected);
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted: nickname, name, phone and
	 * detail, then the three area labels, then the three area ids.
	 */
	private void addNewAddress() {
		if (isEmptyInput(mEditTextAddrNickName)) {
			toast(R.string.address_nick_name_hint);
		} else if (isEmptyInput(mEditTextUserName)) {
			toast(R.string.address_user_name_hint);
		} else if (isEmptyInput(mEditTextTelNumber)) {
			toast(R.string.address_tel_number_hint);
		} else if (isEmptyInput(mEditTextAddrDetail)) {
			toast(R.string.address_detail_hint);
		} else if (isUnselected(mTextViewProvince)) {
			toast(R.string.address_province_note);
		} else if (isUnselected(mTextViewCity)) {
			toast(R.string.address_city_note);
		} else if (isUnselected(mTextViewDistrict)) {
			toast(R.string.address_district_note);
		} else if (DEFAULT_ID.equals(mProvinceId)) {
			toast(R.string.address_province_note);
		} else if (DEFAULT_ID.equals(mCityId)) {
			toast(R.string.address_city_note);
		} else if (DEFAULT_ID.equals(mDisctrictId)) {
			toast(R.string.address_district_note);
		} else {
			mAddAddressAPI.setUserId(mUserInfo.getId());
			mAddAddressAPI.setAddrNickName(mEditTextAddrNickName.getText().toString());
			mAddAddressAPI.setUserName(mEditTextUserName.getText().toString());
			mAddAddressAPI.setTelNumber(mEditTextTelNumber.getText().toString());
			mAddAddressAPI.setDetailAddr(mEditTextAddrDetail.getText().toString());
			String postCode = mEditTextPostCode.getText().toString();
			// The post code is optional and only set when non-empty; likewise the default flag is
			// only set, to "1", when the box is checked.
			if (!TextUtils.isEmpty(postCode)) {
				mAddAddressAPI.setPostCode(postCode);
			}
			mAddAddressAPI.setProvinceId(mProvinceId);
			mAddAddressAPI.setCityId(mCityId);
			mAddAddressAPI.setDistrictId(mDisctrictId);
			if (mCheckBoxIsDefaultAddr.isChecked()) {
				mAddAddressAPI.setIsDefaultAddress("1");
			}
			
			
			// The listener built in initData shows progress during the request and handles its
			// outcome.
			mAddAddressAPI.post();
		}
	}
}
