/*
 * Lets the user add an address or edit the one passed in the intent under "edit_address". onCreate
 * builds the views and then runs initData. initData sends a caller with no stored user to a login
 * screen. Otherwise it creates the loaders with their callbacks and, when editing, starts a
 * RegionLoader request for that address. Province, city and district are picked from a popup list:
 * each tap calls loadRegion with a parent id and level, and the chosen ids sit in provinceId,
 * cityId and districtId. saveAddress checks the form and those ids before sending everything
 * through AddressSaver, and delete sends the address id through AddressDeleter.
 */
package com.renbetia.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.RegionAdapter;
import com.renbetia.consumer.manager.UserManager;
import com.renbetia.consumer.request.AddressDeleter;
import com.renbetia.consumer.request.AddressSaver;
import com.renbetia.consumer.request.CityLoader;
import com.renbetia.consumer.request.RegionLoader;
import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.model.UserInfo;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView titleView;
	private Button saveButton;
	private Button deleteButton;
	TextView provinceView;
	TextView cityView;
	TextView districtView;
	private EditText nickNameEdit;
	private EditText userNameEdit;
	private EditText telNumberEdit;
	private EditText addressDetailEdit;
	private EditText postCodeEdit;
	private CheckBox defaultCheckBox;
	private CityLoader cityLoader;
	private RegionLoader regionLoader;
	private AddressSaver addressSaver;
	private AddressDeleter addressDeleter;
	/**
	 * Address being edited, read from the intent; null when adding a new one. Whether it is null
	 * decides the delete button, the save button's weight and whether a region request runs.
	 */
	Address address;
	private UserInfo userInfo;
	private View popupView;
	ListView listView;
	RegionAdapter adapter;
	PopupWindow popupWindow;
	/**
	 * The province, city or district view that the pending region load is for; loadRegion sets it.
	 */
	TextView targetRegionView;
	/**
	 * Ids of the picked regions, where "0" means nothing is picked yet. saveAddress refuses to
	 * send while any of them is "0", and the city and district pickers need the levels above them
	 * to be set first.
	 */
	String provinceId = "0";
	String cityId = "0";
	String districtId = "0";
	/**
	 * Selected row for each picker, handed to the adapter before that level loads; -1 until set.
	 */
	int provinceIndex = -1;
	int cityIndex = -1;
	int districtIndex = -1;
	/**
	 * Level of the pending region load, as set by loadRegion: 1 for province, 2 for city, 3 for
	 * district. Because it is static, every instance of this screen shares it.
	 */
	static int regionLevel;

	/**
	 * Needs initViews to have run first, since it uses listView, deleteButton and saveButton. With
	 * no stored user it calls toLogin() when adding, or opens AccountLoginActivity and finishes
	 * when editing.
	 */
	private void initData() {
		address = getIntent().getParcelableExtra("edit_address");
		userInfo = UserManager.getInstance(this).getUserInfo();
		if (userInfo == null) {
			if (address == null) {
				toLogin();
			} else {
				startActivity(new Intent(this, AccountLoginActivity.class));
				finish();
			}
		} else {
			adapter = new RegionAdapter(this, null);
			listView.setAdapter(adapter);
			cityLoader = new CityLoader(new ProvinceCallback(this));
			addressSaver = new AddressSaver(this, new SaveCallback(this));
			regionLoader = new RegionLoader(this, new RegionCallback(this));
			addressDeleter = new AddressDeleter(this, new DeleteCallback(this));
			// Editing shows the delete button and gives save weight 1; adding hides delete and
			// gives save weight 2. The cast assumes the save button's parent is a LinearLayout.
			if (address != null) {
				deleteButton.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveButton
						.getLayoutParams();
				layoutParams.weight = 1;
				saveButton.setLayoutParams(layoutParams);
				loadDistricts(userInfo.getUserId(), userInfo.getLoginKey(), address.getAddressId());
			} else {
				deleteButton.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveButton
						.getLayoutParams();
				layoutParams.weight = 2;
				saveButton.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * The popup's list comes from fragment_sort_filter, and the PopupWindow is focusable (the last
	 * argument is true). The title starts as the add title, and fillAddressFields switches it when
	 * editing.
	 */
	private void initViews() {
		popupView = View.inflate(this, R.layout.fragment_sort_filter, null);
		listView = (ListView) popupView.findViewById(R.id.mListViewSorts);
		listView.setOnItemClickListener(new SortItemClickListener(this));
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		backButton = (Button) findViewById(R.id.mImgBtnTopBarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.mTextViewCenterTitle);
		titleView.setText(R.string.address_add_title);
		provinceView = (TextView) findViewById(R.id.mTextViewProvince);
		provinceView.setOnClickListener(this);
		cityView = (TextView) findViewById(R.id.mTextViewCity);
		cityView.setOnClickListener(this);
		districtView = (TextView) findViewById(R.id.mTextViewDistrict);
		districtView.setOnClickListener(this);
		nickNameEdit = (EditText) findViewById(R.id.mEditTextAddrNickName);
		userNameEdit = (EditText) findViewById(R.id.mEditTextUserName);
		telNumberEdit = (EditText) findViewById(R.id.mEditTextTelNumber);
		addressDetailEdit = (EditText) findViewById(R.id.mEditTextAddrDetail);
		postCodeEdit = (EditText) findViewById(R.id.mEditTextPostCode);
		defaultCheckBox = (CheckBox) findViewById(R.id.mCheckBoxIsDefaultAddr);
		saveButton = (Button) findViewById(R.id.mBtnUseAndSave);
		saveButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.mImgBtnDelFile);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * Does nothing when adding. When editing it copies the address into the ids and the form,
	 * which requires province, city and district on the address to be non-null. The box is ticked
	 * only when isDefault is exactly "1".
	 */
	final void fillAddressFields() {
		if (address != null) {
			titleView.setText(R.string.address_edit_title);
			provinceId = address.getProvince().getId();
			cityId = address.getCity().getId();
			districtId = address.getDistrict().getId();
			provinceView.setText(address.getProvince().getName());
			cityView.setText(address.getCity().getName());
			districtView.setText(address.getDistrict().getName());
			nickNameEdit.setText(address.getNickName());
			userNameEdit.setText(address.getUserName());
			telNumberEdit.setText(address.getTelNumber());
			addressDetailEdit.setText(address.getDetail());
			postCodeEdit.setText(address.getPostCode());
			defaultCheckBox.setChecked("1".equals(address.getIsDefault()));
		}
	}

	/**
	 * All three parameters must be set before execute, because the request reads them then.
	 */
	private void loadDistricts(String userId, String loginKey,
			String addressId) {
		regionLoader.setUserId(userId);
		regionLoader.setLoginKey(loginKey);
		regionLoader.setAddressId(addressId);
		regionLoader.execute();
	}

	/**
	 * TextUtils.isEmpty is true only for zero characters, so a field holding only spaces counts as
	 * filled.
	 */
	private boolean isFieldEmpty(EditText editText) {
		return TextUtils.isEmpty(editText.getText().toString());
	}

	/**
	 * True while the view's text equals the province hint string. saveAddress compares all three
	 * region views against this same string.
	 */
	private boolean isProvinceHint(TextView targetView) {
		String text = targetView.getText().toString();
		return getResources().getString(R.string.address_province_hint)
				.equals(text);
	}

	/**
	 * Stores the level and target view in fields, then sets the parent and user id and executes
	 * the CityLoader. For example, tapping the city view with province id 11 sends parent 11 at
	 * level 2, while the province view always sends parent "0".
	 */
	private void loadRegion(String parentId, int level, TextView targetView) {
		EditAddressActivity.regionLevel = level;
		targetRegionView = targetView;
		cityLoader.setParentId(parentId);
		cityLoader.setUserId(userInfo.getUserId());
		cityLoader.execute();
	}

	private void clearEditFocus() {
		nickNameEdit.clearFocus();
		userNameEdit.clearFocus();
		telNumberEdit.clearFocus();
		addressDetailEdit.clearFocus();
		postCodeEdit.clearFocus();
	}

	/**
	 * Focus is cleared from every edit field first. The keyboard is hidden only if some view still
	 * holds focus afterwards.
	 */
	private void hideKeyboard() {
		clearEditFocus();
		View focusView = getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/**
	 * Rereads the user through getLoginUser instead of trusting the value from initData. With no
	 * user it calls toLogin, and when adding (address null) it does nothing.
	 */
	private void deleteAddress() {
		userInfo = getLoginUser();
		if (userInfo == null) {
			toLogin();
		} else {
			if (address != null) {
				addressDeleter.setUserId(userInfo.getUserId());
				addressDeleter.setLoginKey(userInfo.getLoginKey());
				addressDeleter.setAddressId(address.getAddressId());
				addressDeleter.execute();
			}
		}
	}

	/**
	 * The checks run in a fixed order and only the first failure shows a toast: required text
	 * fields, then region views still showing the hint, then region ids still "0". The post code
	 * is the only optional field.
	 */
	private void saveAddress() {
		if (isFieldEmpty(nickNameEdit)) {
			showToast(R.string.address_nick_name_hint);
		} else if (isFieldEmpty(userNameEdit)) {
			showToast(R.string.address_user_name_hint);
		} else if (isFieldEmpty(telNumberEdit)) {
			showToast(R.string.address_tel_number_hint);
		} else if (isFieldEmpty(addressDetailEdit)) {
			showToast(R.string.address_detail_hint);
		} else if (isProvinceHint(provinceView)) {
			showToast(R.string.address_province_note);
		} else if (isProvinceHint(cityView)) {
			showToast(R.string.address_city_note);
		} else if (isProvinceHint(districtView)) {
			showToast(R.string.address_district_note);
		} else if ("0".equals(provinceId)) {
			showToast(R.string.address_province_note);
		} else if ("0".equals(cityId)) {
			showToast(R.string.address_city_note);
		} else if ("0".equals(districtId)) {
			showToast(R.string.address_district_note);
		} else {
			// An address id is set only when editing; without one the saver gets no id.
			if (address != null) {
				addressSaver.setAddressId(address.getAddressId());
			}
			addressSaver.setUserId(userInfo.getUserId());
			addressSaver.setLoginKey(userInfo.getLoginKey());
			addressSaver.setNickName(nickNameEdit.getText().toString());
			addressSaver.setUserName(userNameEdit.getText().toString());
			addressSaver.setTelNumber(telNumberEdit.getText().toString());
			addressSaver.setDetail(addressDetailEdit.getText().toString());
			String postCode = postCodeEdit.getText().toString();
			// An empty post code leaves the saver's post code unset.
			if (!TextUtils.isEmpty(postCode)) {
				addressSaver.setPostCode(postCode);
			}
			addressSaver.setProvinceId(provinceId);
			addressSaver.setCityId(cityId);
			addressSaver.setDistrictId(districtId);
			// The default flag is set only when the box is ticked; an unticked box leaves the
			// saver's value as it was.
			if (defaultCheckBox.isChecked()) {
				addressSaver.setIsDefault("1");
			}
			addressSaver.execute();
		}

	}

	/**
	 * A region tap closes the keyboard, restores that picker's last selected row in the adapter,
	 * then loads that level. City needs a province, and district needs both a province and a city;
	 * otherwise a toast names the missing one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mImgBtnTopBarBack:
				finish();
				break;
			case R.id.mBtnUseAndSave:
				saveAddress();
				break;
			case R.id.mImgBtnDelFile:
				deleteAddress();
				break;
			case R.id.mTextViewProvince:
				hideKeyboard();
				adapter.setSelectedIndex(provinceIndex);
				loadRegion("0", 1, provinceView);
				break;
			case R.id.mTextViewCity:
				hideKeyboard();
				if ("0".equals(provinceId)) {
					showToast(R.string.address_province_note);
				} else {
					adapter.setSelectedIndex(cityIndex);
					loadRegion(provinceId, 2, cityView);
				}
				break;
			case R.id.mTextViewDistrict:
				hideKeyboard();
				if ("0".equals(provinceId)) {
					showToast(R.string.address_province_note);
				} else if ("0".equals(cityId)) {
					showToast(R.string.address_city_note);
				} else {
					adapter.setSelectedIndex(districtIndex);
					loadRegion(cityId, 3, districtView);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		initViews();
		initData();
	}

}
