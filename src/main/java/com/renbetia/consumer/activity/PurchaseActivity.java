/*
 * Order form for buying one translation product from a merchant. onCreate sends users who are not
 * logged in to the login screen; otherwise initData builds the two network clients and the area
 * picker, and initView binds the widgets, shows or hides sections by product type and posts the
 * product-info request. That response fills the document purpose, industry and bill address
 * spinners and stores mProductInfo, which submitOrder requires. On submit, checkInput validates
 * the form, the type-specific setters copy values into mSubmitOrderAPI and display names into
 * mOrderResultTemp, and the success callback merges those names into the server's result before
 * opening the order detail screen.
 */
package com.renbetia.consumer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.SimpleCategorySpinnerAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.MerchantProduct;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.ProductInfo;
import com.renbetia.consumer.model.SimpleCategoryModel;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetProductInfoAPI;
import com.renbetia.consumer.net.SubmitOrderAPI;
import com.renbetia.consumer.util.FileUtils;
import com.renbetia.consumer.util.ToolUtil;
import com.renbetia.consumer.widget.OptionsPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles its own button clicks: every clickable view bound in initView routes to the onClick
 * switch below.
 */
public class PurchaseActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = PurchaseActivity.class.getSimpleName();
	/**
	 * Intent extra key for the MerchantProduct being bought. initData reads it and initView
	 * dereferences it straight away, so the starting intent must carry it.
	 */
	public static final String PURCHASE_PROD = "purchase_prod";

	/**
	 * Minutes and seconds are written as literal zeros, so a time picked as 14:35 shows as
	 * 14:00:00 on the button, although the Calendar keeps minute 35. That button text is what
	 * submitOrder sends.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:00:00";
	/**
	 * Loaded from resources each time showSetTimeDialog opens.
	 */
	private static String TOTAL_HOURS_FOMAT;

	private MerchantProduct mMerchantProduct;
	private Button mBtnTopBarBack, mBtnUploadFile, mBtnDecrease, mBtnIncrease,
			mBtnStartTime, mBtnEndTime, mBtnEnsure, mBtnAddNewAddress;
	private TextView mTextViewCenterTitle, mTextViewSourceLanguageName,
			mTextViewObjectLanguageName, mTextViewUploadFilePath,
			mTextViewInterpretAddress, mEditTextInterpretDetailAddress;
	private EditText mEditTextWordCount, mEditTextWorkHours,
			mEditTextDemandNote;
	private EditText mEditTextBillTitle;

	private RelativeLayout mRLayoutWordCount;
	private LinearLayout mLLayoutUploadFile, mLLayoutServiceAddress,
			mLLayoutServiceTotalHours, mLLayoutTranslateWay,
			mLLayoutDocPurpose, mLLayoutIsNeedBill, mLLayoutBillInfo,
			mLLayoutProdIndustry;
	private CheckBox mCheckBoxIsNeedBill;
	private Spinner mSpinnerTranslateWay, mSpinnerDocPurpose,
			mSpinnerProdIndustry, mSpinnerBillAddress;
	private ArrayAdapter<String> mTranslateWayAdatper;
	private SimpleCategorySpinnerAdapter mDocPurposeAdapter,
			mProdIndustryAdapter, mBillAddressAdapter;

	private Dialog mSetTimeDialog;

	private GetProductInfoAPI mGetProductInfoAPI;
	private ProductInfo mProductInfo;
	/**
	 * Holds display names gathered while building a request (languages, translate way, purpose,
	 * industry, hours, attachment count). The submit callback copies them into the server's
	 * OrderResult. It is created in the constructor, so it is never null.
	 */
	private OrderResult mOrderResultTemp;
	private SubmitOrderAPI mSubmitOrderAPI;

	private UserInfo mUserInfo;
	/**
	 * Only the increase and decrease buttons change this value, and each change writes it back
	 * into the word count field. Typing into the field does not update it.
	 */
	private int mTranslateWordCountWithThousandsUnit = 1;
	/**
	 * Files picked through the chooser in onActivityResult. Nothing removes them, so picking the
	 * same file twice adds it twice. The whole list is sent with translation and trial orders, and
	 * its size becomes the attachment count.
	 */
	private List<File> mUploadFiles = new ArrayList<File>();

	/**
	 * Both Calendars start at the moment the activity is built. The time dialog edits them in
	 * place, and getAppointmentTime subtracts start from end.
	 */
	private Calendar mStartCalendar = Calendar.getInstance();
	private Calendar mEndCalendar = Calendar.getInstance();

	// 选中区域弹出框
	private OptionsPopupWindow<FilterCategory> pwOptions;
	/**
	 * The three lists are parallel and indexed by picker position: mCityList.get(p) holds the
	 * cities of province p, and mDistrictList.get(p).get(c) holds the districts of city c.
	 */
	private ArrayList<FilterCategory> mProvinceList = new ArrayList<FilterCategory>();
	private ArrayList<ArrayList<FilterCategory>> mCityList = new ArrayList<ArrayList<FilterCategory>>();
	private ArrayList<ArrayList<ArrayList<FilterCategory>>> mDistrictList = new ArrayList<ArrayList<ArrayList<FilterCategory>>>();

	/**
	 * Picker positions from the last area selection. They default to 0, so an interpretation order
	 * whose area was never picked uses the first district of the first city of the first province.
	 */
	private int mSelectedProvince = 0;
	private int mSelectedCity = 0;
	private int mSelectedDistrict = 0;

	/**
	 * Created eagerly so the submit callbacks and the request setters can write to it without a
	 * null check.
	 */
	public PurchaseActivity() {
		mOrderResultTemp = new OrderResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		// Without a stored user, the screen hands off to login and stops. The return skips
		// initData and initView, and submitOrder later dereferences mUserInfo.
		mUserInfo = ShareData.getInstance(this).getUserInfo();
		if (mUserInfo == null) {
			Intent login = new Intent(this, AccountLoginActivity.class);
			startActivity(login);
			finish();
			return;
		}

		// The order matters: initData builds the adapter and API objects that initView installs,
		// and initView ends by posting the product-info request.
		initData();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		mMerchantProduct = getIntent().getParcelableExtra(PURCHASE_PROD);

		// Spinner entries come from a string array. setTranslateRequestParameter sends the 1-based
		// position of the chosen entry, so the array order must match the server's codes.
		mTranslateWayAdatper = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, android.R.id.text1,
				getResources().getStringArray(
						R.array.purchase_translate_way_array));
		mTranslateWayAdatper
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// This callback writes to layouts and spinners that initView assigns. That works because
		// the request is posted only at the end of initView and again later.
		mGetProductInfoAPI = new GetProductInfoAPI(
				new BaseResponseListenerAdapter<ProductInfo>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.loading_data);
					}

					@Override
					public void onParsedResponseListener(ProductInfo result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// A null result leaves any earlier mProductInfo and adapters untouched.
						if (result != null) {
							mProductInfo = result;
							// An empty purpose list hides the whole section.
							// setNormalRequestParameter gates on that visibility, so it never
							// reads a missing adapter.
							if (result.getDocPurpose() == null
									|| result.getDocPurpose().isEmpty()) {
								mLLayoutDocPurpose.setVisibility(View.GONE);
							} else {
								mLLayoutDocPurpose.setVisibility(View.VISIBLE);
								mDocPurposeAdapter = new SimpleCategorySpinnerAdapter(
										PurchaseActivity.this,
										android.R.layout.simple_spinner_item,
										result.getDocPurpose());
								mSpinnerDocPurpose
										.setAdapter(mDocPurposeAdapter);
							}

							if (result.getProdIndustry() == null
									|| result.getProdIndustry().isEmpty()) {
								mLLayoutProdIndustry.setVisibility(View.GONE);
							} else {
								mLLayoutProdIndustry
										.setVisibility(View.VISIBLE);
								mProdIndustryAdapter = new SimpleCategorySpinnerAdapter(
										PurchaseActivity.this,
										android.R.layout.simple_spinner_item,
										result.getProdIndustry());
								mSpinnerProdIndustry
										.setAdapter(mProdIndustryAdapter);
							}

							// Only the address spinner is hidden here, not the bill section. If no
							// address adapter was ever built, checkInput rejects any order with
							// the bill box checked.
							if (result.getUserAddressList() == null
									|| result.getUserAddressList().isEmpty()) {
								mSpinnerBillAddress.setVisibility(View.GONE);
							} else {
								mSpinnerBillAddress.setVisibility(View.VISIBLE);
								mBillAddressAdapter = new SimpleCategorySpinnerAdapter(
										PurchaseActivity.this,
										android.R.layout.simple_spinner_item,
										result.getUserAddressList());
								mSpinnerBillAddress
										.setAdapter(mBillAddressAdapter);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// No dialog appears when the failure carries no JSON body; the progress
						// dialog is still hidden.
						if (errorResponse != null) {
							showErrorDialog("产品信息",
									errorResponse.optString("info"));
						}
					}

				});
		initAreaData();
		setAddresses();

		mSubmitOrderAPI = new SubmitOrderAPI(
				new BaseResponseListenerAdapter<OrderResult>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.purchase_order_create_hint);
					}

					@Override
					public void onParsedResponseListener(OrderResult result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// The server's result does not carry these display names, so they are
						// copied from mOrderResultTemp, which the request setters filled just
						// before posting. The form stays open after the detail screen starts.
						if (result != null) {
							toast("提交订单成功！");
							result.setSourceLanguageName(mOrderResultTemp
									.getSourceLanguageName());
							result.setObjectLanguageName(mOrderResultTemp
									.getObjectLanguageName());
							result.setAttachmentCount(mOrderResultTemp
									.getAttachmentCount());
							result.setTranslateWay(mOrderResultTemp
									.getTranslateWay());
							result.setDocPurposeName(mOrderResultTemp
									.getDocPurpose());
							result.setProdIndustryName(mOrderResultTemp
									.getProdIndustry());
							result.setServiceTotalHours(mOrderResultTemp
									.getServiceTotalHours());
							Intent details = new Intent(PurchaseActivity.this,
									PurchaseOrderDetailActivity.class);
							details.putExtra("order_result", result);
							details.putExtra("order_prod_info", mProductInfo);
							startActivity(details);
						} else {
							toast("提交订单失败，请Debug!");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						if (errorResponse != null) {
							showErrorDialog("购买",
									errorResponse.optString("info"));
						}
					}

				});

	}

	private void initView() {
		mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBarBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.purchase_title);
		mTextViewSourceLanguageName = (TextView) findViewById(R.id.mTextViewSourceLanguageName);
		mTextViewSourceLanguageName.setText(mMerchantProduct
				.getMerchantProductSourceLanguageId());
		mTextViewObjectLanguageName = (TextView) findViewById(R.id.mTextViewObjectLanguageName);
		mTextViewObjectLanguageName.setText(mMerchantProduct
				.getMerchantProductObjectLanguageId());

		mLLayoutUploadFile = (LinearLayout) findViewById(R.id.mLLayoutUploadFile);
		mBtnUploadFile = (Button) findViewById(R.id.mBtnUploadFile);
		mBtnUploadFile.setOnClickListener(this);
		mTextViewUploadFilePath = (TextView) findViewById(R.id.mTextViewUploadFilePath);

		mRLayoutWordCount = (RelativeLayout) findViewById(R.id.mRLayoutWordCount);
		mBtnDecrease = (Button) findViewById(R.id.mBtnDecrease);
		mBtnDecrease.setOnClickListener(this);
		mEditTextWordCount = (EditText) findViewById(R.id.mEditTextWordCount);
		// Strips one leading zero per change and shows a toast. The setText call fires this
		// watcher again, so typing 007 becomes 07 and then 7. A field set to 0 becomes empty.
		mEditTextWordCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String inputStr = s.toString();
				if (inputStr.startsWith("0")) {
					toast(R.string.purchase_word_input_note);
					if (inputStr.length() > 0) {
						mEditTextWordCount.setText(inputStr.substring(1));
					} else {
						mEditTextWordCount.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mBtnIncrease = (Button) findViewById(R.id.mBtnIncrease);
		mBtnIncrease.setOnClickListener(this);

		mLLayoutServiceAddress = (LinearLayout) findViewById(R.id.mLLayoutServiceAddress);
		mTextViewInterpretAddress = (TextView) findViewById(R.id.mTextViewInterpretAddress);
		mTextViewInterpretAddress.setOnClickListener(this);
		mEditTextInterpretDetailAddress = (TextView) findViewById(R.id.mEditTextInterpretDetailAddress);
		mBtnStartTime = (Button) findViewById(R.id.mBtnStartTime);
		mBtnStartTime.setOnClickListener(this);
		mBtnEndTime = (Button) findViewById(R.id.mBtnEndTime);
		mBtnEndTime.setOnClickListener(this);

		mLLayoutServiceTotalHours = (LinearLayout) findViewById(R.id.mLLayoutServiceTotalHours);
		mEditTextWorkHours = (EditText) findViewById(R.id.mEditTextWorkHours);

		mLLayoutTranslateWay = (LinearLayout) findViewById(R.id.mLLayoutTranslateWay);
		mSpinnerTranslateWay = (Spinner) findViewById(R.id.mSpinnerTanslateWay);
		mSpinnerTranslateWay.setAdapter(mTranslateWayAdatper);
		mSpinnerTranslateWay
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mLLayoutDocPurpose = (LinearLayout) findViewById(R.id.mLLayoutDocPurpose);
		mSpinnerDocPurpose = (Spinner) findViewById(R.id.mSpinnerDocPurpose);
		mSpinnerDocPurpose
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The chosen position is kept in the adapter. setNormalRequestParameter
						// reads it back through getSelection.
						mDocPurposeAdapter.setSelection(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mLLayoutProdIndustry = (LinearLayout) findViewById(R.id.mLLayoutProdIndustry);
		mSpinnerProdIndustry = (Spinner) findViewById(R.id.mSpinnerProdIndustry);
		mSpinnerProdIndustry
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mProdIndustryAdapter.setSelection(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mEditTextDemandNote = (EditText) findViewById(R.id.mEditTextDemandNote);

		mLLayoutIsNeedBill = (LinearLayout) findViewById(R.id.mLLayoutIsNeedBill);
		mCheckBoxIsNeedBill = (CheckBox) findViewById(R.id.mCheckBoxIsNeedBill);
		// The listener uses mLLayoutBillInfo, which is assigned a few lines below. It only runs on
		// later check changes, after initView has finished.
		mCheckBoxIsNeedBill
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mLLayoutBillInfo.setVisibility(View.VISIBLE);
						} else {
							mLLayoutBillInfo.setVisibility(View.GONE);
						}
					}
				});

		mLLayoutBillInfo = (LinearLayout) findViewById(R.id.mLLayoutBillInfo);
		mEditTextBillTitle = (EditText) findViewById(R.id.mTextViewBillTitle);
		mSpinnerBillAddress = (Spinner) findViewById(R.id.mSpinnerBillAddress);
		mSpinnerBillAddress
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// checkInput and setNormalRequestParameter read the bill address back from
						// this stored selection.
						mBillAddressAdapter.setSelection(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mBtnAddNewAddress = (Button) findViewById(R.id.mBtnAddNewAddress);
		mBtnAddNewAddress.setOnClickListener(this);

		mBtnEnsure = (Button) findViewById(R.id.mBtnEnsure);
		mBtnEnsure.setOnClickListener(this);

		// Product types other than the three matched strings keep the visibility set in the layout
		// XML.
		loadViewByProdType(mMerchantProduct.getMerchantProductType());
		getProductInfo();
	}

	/**
	 * Shows or hides the form sections for the product type string. Later code reads these
	 * visibilities (translate way, purpose, industry, total hours) to decide which request
	 * parameters to set.
	 */
	private void loadViewByProdType(String prodType) {
		if ("笔译服务".equals(prodType)) {
			hiddenViews(mLLayoutServiceAddress, mLLayoutServiceTotalHours);
			showViews(mLLayoutUploadFile, mRLayoutWordCount,
					mLLayoutTranslateWay, mLLayoutDocPurpose,
					mLLayoutIsNeedBill, mLLayoutProdIndustry);
		} else if ("口译服务".equals(prodType)) {
			hiddenViews(mLLayoutUploadFile, mRLayoutWordCount,
					mLLayoutTranslateWay);
			showViews(mLLayoutServiceAddress, mLLayoutServiceTotalHours,
					mLLayoutDocPurpose, mLLayoutIsNeedBill,
					mLLayoutProdIndustry);
		} else if ("试译".equals(prodType)) {
			// For 试译 the bill section and its details are both hidden, and the purpose and
			// industry sections are hidden as well. setTryTranslateRequestParameter does not read
			// any of them.
			hiddenViews(mLLayoutServiceAddress, mLLayoutServiceTotalHours,
					mLLayoutDocPurpose, mLLayoutProdIndustry,
					mLLayoutIsNeedBill, mLLayoutBillInfo);
			showViews(mLLayoutUploadFile, mRLayoutWordCount,
					mLLayoutTranslateWay);
		}
	}

	private void hiddenViews(View... views) {
		for (View view : views) {
			view.setVisibility(View.GONE);
		}
	}

	private void showViews(View... views) {
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnEnsure:
			submitOrder();
			break;
		case R.id.mBtnUploadFile:
			FileUtils.showFileChooser(PurchaseActivity.this);
			break;
		case R.id.mBtnDecrease:
			// The lowest value reached is 0. From 1, one tap gives 0 and disables the button, and
			// the next increase re-enables it. The field then receives "0", which the watcher
			// turns into an empty string.
			--mTranslateWordCountWithThousandsUnit;
			if (mTranslateWordCountWithThousandsUnit <= 0
					&& mBtnDecrease.isEnabled()) {
				mBtnDecrease
						.setBackgroundResource(R.drawable.ic_purchase_decrease_unable);
				mBtnDecrease.setEnabled(false);
			}
			mEditTextWordCount
					.setText(String.valueOf(mTranslateWordCountWithThousandsUnit));
			break;
		case R.id.mBtnIncrease:
			++mTranslateWordCountWithThousandsUnit;
			// The isEnabled check means the background and enabled state are only swapped on the
			// 0-to-1 transition.
			if (mTranslateWordCountWithThousandsUnit > 0
					&& !mBtnDecrease.isEnabled()) {
				mBtnDecrease
						.setBackgroundResource(R.drawable.ic_purchase_decrease_enable);
				mBtnDecrease.setEnabled(true);
			}
			mEditTextWordCount
					.setText(String.valueOf(mTranslateWordCountWithThousandsUnit));
			break;
		case R.id.mTextViewInterpretAddress:
			// Opens the province/city/district picker. Its select listener in setAddresses writes
			// the chosen text into this view.
			pwOptions.showAtLocation(mTextViewInterpretAddress, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.mBtnStartTime:
			showSetTimeDialog(mBtnStartTime, true);
			break;
		case R.id.mBtnEndTime:
			showSetTimeDialog(mBtnEndTime, true);
			break;
		case R.id.mBtnAddNewAddress:
			// The add-address screen is started for a result, and onActivityResult matches its
			// request code.
			Intent newAddress = new Intent(this, AddAddressActivity.class);
			// This request code is matched in onActivityResult to fetch product info again, which
			// reloads the bill address list.
			startActivityForResult(newAddress, AddAddressActivity.REQUEST_CODE_FROM_PURCHASE);
			break;
		case R.id.mBtnTopBarBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled chooser, are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// file chosen
			case FileUtils.FILE_SELECT_CODE:
				Uri uri = data.getData();
				if (uri != null) {
					// The content Uri is resolved to a file path. Only non-empty paths are added
					// to mUploadFiles.
					String path = ToolUtil.getPath(this, uri);
					if (!TextUtils.isEmpty(path) && path.endsWith("")) {
						mUploadFiles.add(new File(path));
					}
				}
				break;
			// new address added
			case AddAddressActivity.REQUEST_CODE_FROM_PURCHASE:
				getProductInfo();
				break;
			}
		}
	}

	/** 获取产品信息 */
	private void getProductInfo() {
		// The user is re-read from ShareData, not taken from mUserInfo. When none is stored, no
		// request is made and no message is shown. The login time is sent as the token value.
		UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
		if (userInfo != null) {
			mGetProductInfoAPI.setUserId(userInfo.getId());
			mGetProductInfoAPI.setUserToken(userInfo.getLoginTime());
			mGetProductInfoAPI.setmProdId(mMerchantProduct
					.getMerchantProductId());
			mGetProductInfoAPI.post();
		}
	}

	@SuppressLint("InflateParams")
	public void showSetTimeDialog(final View v, boolean hasFocus) {
		// With hasFocus false the method does nothing.
		if (hasFocus == true) {
			TOTAL_HOURS_FOMAT = getResources().getString(
					R.string.purchase_appointment_total_hours);

			// The pickers write straight into the
			// chosen field Calendar as they move. Closing the dialog without the ensure button
			// leaves that Calendar changed while the button text stays as it was.
			final Calendar calendar = v == mBtnStartTime ? mStartCalendar
					: mEndCalendar;

			View dialogView = View.inflate(this,
					R.layout.dialog_purchase_set_time, null);
			TimePicker timer = (TimePicker) dialogView
					.findViewById(R.id.mTimePicker);
			DatePicker date = (DatePicker) dialogView
					.findViewById(R.id.mDatePicker);
			timer.setIs24HourView(true);

			timer.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
				}
			});
			// The date picker opens on the date already held in the chosen Calendar, so reopening
			// the dialog shows the previous choice.
			date.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					new DatePicker.OnDateChangedListener() {

						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						}
					});

			// createDialog shows the dialog before returning it.
			mSetTimeDialog = createDialog(this, dialogView, true);
			mSetTimeDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clears focus on the button that opened the dialog whenever the
							// dialog closes, including when it closes through cancel below.
							v.clearFocus();
						}
					});
			dialogView.findViewById(R.id.mBtnEnsureTime).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View view) {

							// The button text is formatted with DATE_FORMAT, which drops minutes
							// and seconds.
							if (v == mBtnStartTime) {
								mBtnStartTime.setText(new SimpleDateFormat(
										DATE_FORMAT, Locale.CHINA)
										.format(calendar.getTime()));
							} else {
								mBtnEndTime.setText(new SimpleDateFormat(
										DATE_FORMAT, Locale.CHINA)
										.format(calendar.getTime()));
							}

							// When both buttons have text, a negative span shows a toast right
							// away. For example, start 10:00 and end 09:00 give -1. A span of 0
							// gets no toast here but is rejected at submit.
							if (!TextUtils.isEmpty(mBtnStartTime.getText()
									.toString())
									&& !TextUtils.isEmpty(mBtnEndTime.getText()
											.toString())) {
								int hour = getAppointmentTime();
								if (hour < 0) {
									checkAppointmentTime();
								}
							}
							mSetTimeDialog.cancel();
						}

					});
		}
	}

	/** 校验预约时间是否小于0 */
	public boolean checkAppointmentTime() {
		// Passes only when the span is at least one whole hour. 90 minutes truncate to 1 and pass;
		// 59 minutes give 0 and fail with a toast.
		boolean result = true;
		int hour = getAppointmentTime();
		if (hour <= 0) {
			toast(R.string.purchase_appointment_error_limit);
			result = false;
		}
		return result;
	}

	/** 获取预约时间 */
	private int getAppointmentTime() {
		// Integer division truncates toward zero, so a span of minus 30 minutes gives 0, not -1.
		// The dialog then shows no toast, but checkAppointmentTime still rejects it.
		return (int) ((mEndCalendar.getTimeInMillis() - mStartCalendar
				.getTimeInMillis()) / 1000 / 3600);
	}

	/** 校验服务时长 */
	public boolean checkServiceTime() {
		// An empty field shows the limit toast. Text that is not an integer, or a value of 0 or
		// less, shows the note toast. Only a positive integer returns true.
		boolean result = false;
		String strHour = mEditTextWorkHours.getText().toString();
		if (TextUtils.isEmpty(strHour)) {
			toast(R.string.purchase_service_time_error_limit);
		} else {
			try {
				int hour = Integer.valueOf(strHour);
				if (hour <= 0) {
					toast(R.string.purchase_service_time_error_note);
				} else {
					result = true;
				}
			} catch (NumberFormatException e) {
				toast(R.string.purchase_service_time_error_note);
			}
		}
		return result;
	}

	/** 获取服务时长 */
	private int getServiceTime() {
		// Throws NumberFormatException unless the field holds an integer.
		// setIntereptRequestParameter calls it only after checkInput has run checkServiceTime on
		// the visible hours section.
		return Integer.valueOf(mEditTextWorkHours.getText().toString());
	}

	/**
	 * Builds and shows a dialog with a transparent window background. outCancel decides whether a
	 * touch outside closes it. Returns null, without showing anything, when dialogView is null.
	 */
	public static Dialog createDialog(Context context, View dialogView,
			boolean outCancel) {
		if (dialogView == null) {
			return null;
		}
		Dialog dialog = new Dialog(context, R.style.SetTimeDialog);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(
						android.R.color.transparent)));
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(outCancel);
		dialog.show();
		return dialog;
	}

	/**
	 * Must run before setAddresses, which configures the pwOptions created here. The three lists
	 * come from mAreaMemoryCache.
	 */
	private void initAreaData() {
		mProvinceList = mAreaMemoryCache.getProvinces();
		mCityList = mAreaMemoryCache.getCitiesByAllProvince();
		mDistrictList = mAreaMemoryCache.getAreasByAllCities();
		pwOptions = new OptionsPopupWindow<FilterCategory>(
				PurchaseActivity.this);
	}

	/** 设置城市 */
	private void setAddresses() {
		pwOptions.setPicker(mProvinceList, mCityList, mDistrictList, true);
		pwOptions.setLabels("省", "市", "区");
		// The picker opens on the first province, city and district, which match the default
		// selection fields.
		pwOptions.setSelectOptions(0, 0, 0);

		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// The indices are stored before the text is built, so they keep the new
						// picks even when the text lookup fails.
						mSelectedProvince = options1;
						mSelectedCity = option2;
						mSelectedDistrict = options3;
						String tx;
						try {
							// The display text joins the province, city and district titles. When
							// a province has no city or district entry at the chosen index, the
							// catch shows only the province title.
							tx = mProvinceList.get(options1).getTitle()
									+ mCityList.get(options1).get(option2)
											.getTitle()
									+ mDistrictList.get(options1).get(option2)
											.get(options3).getTitle();
							mTextViewInterpretAddress.setText(tx);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
							mTextViewInterpretAddress.setText(mProvinceList
									.get(options1).getTitle());
						}
					}
				});
	}

	/** 检查输入框 */
	private boolean checkInput() {
		// Checks run in this order: bill title, bill address, the trial word limit, appointment
		// span, then service hours. The first failure shows its toast and returns false.
		boolean result = false;

		if (mCheckBoxIsNeedBill.isChecked()
				&& TextUtils.isEmpty(mEditTextBillTitle.getText().toString())) {
			toast(R.string.purchase_check_bill_title);
			return result;
		} else if (mCheckBoxIsNeedBill.isChecked()
				&& (mBillAddressAdapter == null || mBillAddressAdapter.getItem(mBillAddressAdapter
						.getSelection()) == null)) {
			toast(R.string.purchase_check_bill_addr_title);
			return result;
		}

		try {
			String strWorkCount = mEditTextWordCount.getText().toString();
			// Text that is not an integer, such as the empty field left after a 0, skips the trial
			// limit silently. For 试译, 300 passes and 301 is rejected.
			int intWorkCount = Integer.valueOf(strWorkCount);
			if ("试译".equals(mMerchantProduct.getMerchantProductType())
					&& intWorkCount > 300) {
				toast(R.string.purchase_word_count_limit);
				return result;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Service time is checked only after the appointment check passes, so at most one of their
		// toasts shows, and only where the product type shows the field (口译服务).
		if (checkAppointmentTime()) {
			result = mLLayoutServiceTotalHours.getVisibility() != View.VISIBLE || checkServiceTime();
		}

		return result;
	}

	/** 提交订单 */
	private void submitOrder() {
		if (mProductInfo == null) {
			// The order needs mProductInfo from a successful product fetch, so it is fetched again.
			getProductInfo();
		} else if (checkInput()) {
			mOrderResultTemp.setSourceLanguageName(mProductInfo
					.getSourceLanguageName());
			mOrderResultTemp.setObjectLanguageName(mProductInfo
					.getObjectLanguageName());
			setRequestParameterByProdType(mMerchantProduct
					.getMerchantProductType());

			mSubmitOrderAPI.setProdTypeTemp(mMerchantProduct
					.getMerchantProductType());
			// These values come from the mUserInfo read in onCreate, not from a fresh ShareData
			// lookup.
			mSubmitOrderAPI.setUserId(mUserInfo.getId());
			mSubmitOrderAPI.setUserToken(mUserInfo.getLoginTime());
			mSubmitOrderAPI.setUserTelNumber(mUserInfo.getTelephone());
			// The start and end times are sent as the formatted button text, not taken from the
			// Calendars, so they carry no minutes.
			mSubmitOrderAPI.setStartTime(mBtnStartTime.getText().toString());
			mSubmitOrderAPI.setEndTime(mBtnEndTime.getText().toString());

			mSubmitOrderAPI.setMerchantId(mProductInfo.getMerchantId());
			mSubmitOrderAPI.setProdId(mMerchantProduct
					.getMerchantProductId());
			mSubmitOrderAPI.setDescription(mEditTextDemandNote.getText()
					.toString());

			mSubmitOrderAPI.post();
		}

	}

	/** 根据不同的产品种类设置请求参数 */
	private void setRequestParameterByProdType(String prodType) {
		// Unmatched product types set no type-specific parameters; the common fields in
		// submitOrder are still sent.
		if ("笔译服务".equals(prodType)) {
			setTranslateRequestParameter();
		} else if ("口译服务".equals(prodType)) {
			setIntereptRequestParameter();
		} else if ("试译".equals(prodType)) {
			setTryTranslateRequestParameter();
		}
	}

	/** 设置笔译的请求参数 */
	private void setTranslateRequestParameter() {
		// The common purpose, industry and bill fields are set first. The translate way is sent as
		// a 1-based position, so the second entry becomes "2".
		setNormalRequestParameter();
		if (mLLayoutTranslateWay.getVisibility() == View.VISIBLE) {
			mSubmitOrderAPI.setHaveTranslateWay(true);
			mSubmitOrderAPI.setTranslateWay(String
					.valueOf(mSpinnerTranslateWay.getSelectedItemPosition() + 1));
			mOrderResultTemp.setTranslateWay(mSpinnerTranslateWay
					.getSelectedItem().toString());
		} else {
			mSubmitOrderAPI.setHaveTranslateWay(false);
		}
		mSubmitOrderAPI.setmFiles(mUploadFiles);
		// The field text is sent exactly as shown, which may be empty after the decrease button
		// reaches 0.
		mSubmitOrderAPI.setWordCount(mEditTextWordCount.getText().toString());

		mOrderResultTemp.setAttachmentCount(String.valueOf(mUploadFiles.size()));
	}

	/** 设置口译的请求参数 */
	private void setIntereptRequestParameter() {
		// setNormalRequestParameter runs before the service area is set here. For a billed order,
		// the district title therefore replaces the bill address title it wrote to the service
		// area name.
		setNormalRequestParameter();

		// The district is looked up from the stored picker indices, which are 0, 0, 0 if the
		// picker was never used.
		FilterCategory selectedArea = mDistrictList.get(mSelectedProvince)
				.get(mSelectedCity).get(mSelectedDistrict);
		mSubmitOrderAPI.setServiceAreaId(selectedArea.getId());
		mSubmitOrderAPI.setServiceAreaName(selectedArea.getTitle());
		mSubmitOrderAPI.setServiceDetailAddress(mEditTextInterpretDetailAddress
				.getText().toString());
		mSubmitOrderAPI.setServiceTotalTime(String.valueOf(getServiceTime()));

		// getServiceTime parses the field a second time. It gives the same value as the request
		// parameter above.
		mOrderResultTemp.setServiceTotalHours(String.valueOf(getServiceTime()));
	}

	/** 设置试译的请求参数 */
	private void setTryTranslateRequestParameter() {
		// Unlike translation, this does not call setNormalRequestParameter, so no purpose,
		// industry or bill fields are set for a trial order.
		if (mLLayoutTranslateWay.getVisibility() == View.VISIBLE) {
			mSubmitOrderAPI.setHaveTranslateWay(true);
			mSubmitOrderAPI.setTranslateWay(String
					.valueOf(mSpinnerTranslateWay.getSelectedItemPosition() + 1));
			mOrderResultTemp.setTranslateWay(mSpinnerTranslateWay
					.getSelectedItem().toString());
		} else {
			mSubmitOrderAPI.setHaveTranslateWay(false);
		}
		mSubmitOrderAPI.setmFiles(mUploadFiles);

		mOrderResultTemp.setAttachmentCount(String.valueOf(mUploadFiles.size()));
		mSubmitOrderAPI.setWordCount(mEditTextWordCount.getText().toString());
	}

	/** 设置正常的请求参数 */
	private void setNormalRequestParameter() {
		// A section is visible only if loadViewByProdType showed it and the product-info callback
		// kept it, and that callback built the adapter at the same time. Since submitOrder
		// requires mProductInfo, the adapter exists whenever this branch runs.
		if (mLLayoutDocPurpose.getVisibility() == View.VISIBLE) {
			mSubmitOrderAPI.setHaveDocPurpose(true);
			SimpleCategoryModel selectedDocPurpose = mDocPurposeAdapter
					.getItem(mDocPurposeAdapter.getSelection());
			mSubmitOrderAPI.setDocPurpose(selectedDocPurpose.getId());

			mOrderResultTemp.setDocPurposeName(selectedDocPurpose.getTitle());
		}
		if (mLLayoutProdIndustry.getVisibility() == View.VISIBLE) {
			mSubmitOrderAPI.setHaveProdIndustry(true);
			SimpleCategoryModel selectedProdIndustry = mProdIndustryAdapter
					.getItem(mProdIndustryAdapter.getSelection());
			mSubmitOrderAPI.setProdIndustry(selectedProdIndustry.getId());

			mOrderResultTemp
					.setProdIndustryName(selectedProdIndustry.getTitle());
		}
		// The bill flag is sent as the string "1" or "0".
		mSubmitOrderAPI.setIsNeedBill(mCheckBoxIsNeedBill.isChecked() ? "1"
				: "0");
		if (mCheckBoxIsNeedBill.isChecked()) {
			SimpleCategoryModel selectedBillAddress = mBillAddressAdapter
					.getItem(mBillAddressAdapter.getSelection());
			mSubmitOrderAPI.setBillAddressId(selectedBillAddress.getId());
			mSubmitOrderAPI.setBillAddressDetail(selectedBillAddress.getTitle());
			mSubmitOrderAPI.setBillTitle(mEditTextBillTitle.getText()
					.toString());
			// For a billed order the bill address title is also written to the service area name.
			// In the translation path nothing overwrites it afterwards.
			mSubmitOrderAPI.setServiceAreaName(mBillAddressAdapter
					.getItem(mBillAddressAdapter.getSelection()).getTitle());
		}
	}

}
