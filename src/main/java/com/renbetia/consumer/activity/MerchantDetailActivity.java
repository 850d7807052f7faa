/*
 * Shows one merchant's profile screen and lets the user favorite the merchant, share the profile,
 * view free times and open a chat. initData reads the merchant from the intent, either as a parcel
 * or as an id string. It then fires the free-time and merchant-info requests and builds the four
 * tab fragments and the other request objects. initView then looks up the views, wires the tab
 * radio group and builds the free-time popup. The info response fills the header, stores
 * mMerchantInfo and sets the favorite button's tag, which the favorite click and the favorite
 * callback then read and flip.
 */
package com.renbetia.consumer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.nbang.activity.ChatActivity;
import com.easemob.nbang.domain.User;
import com.easemob.util.HanziToPinyin;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.fragment.MerchantCalenderFragment;
import com.renbetia.consumer.fragment.MerchantDetailInfoFragment;
import com.renbetia.consumer.fragment.MerchantEvaluationsFragment;
import com.renbetia.consumer.fragment.MerchantProdsFragment;
import com.renbetia.consumer.fragment.MerchantVideoAndAlbumFragment;
import com.renbetia.consumer.model.EasemobUserInfo;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.MerchantFreeTime;
import com.renbetia.consumer.model.MerchantInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.FavoriteMerchantAPI;
import com.renbetia.consumer.net.GetMerchantFreeTimeAPI;
import com.renbetia.consumer.net.GetMerchantInfoAPI;
import com.renbetia.consumer.net.IsEasemobUserInfoAPI;
import com.renbetia.consumer.util.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.controller.UMSocialService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = MerchantDetailActivity.class.getSimpleName();
	
	/**
	 * Intent extra holding a parcelable Merchant; when present, its id and Easemob fields are used
	 * directly.
	 */
	public static final String KEY_SELECTED_MERCHANT = "selected_merchant";
	/**
	 * Intent extra holding the merchant id as a string, read only when no Merchant parcel was
	 * passed.
	 */
	public static final String KEY_SELECTED_ORDER = "selected_order";
	
	private Button mBtnTopBarBack;
	private ImageButton mImgBtnShare, mImgBtnFavorite;
	private UMSocialService mController;
	
	private ImageView mImgViewAvatar;
	private TextView mTextViewMerchantName, mTextViewMerchantType,
			mTextViewMerchantTranslateYear, mTextViewMerchantIntro,
			mTextViewMerchantAddr, mTextViewBeGoodAtLanguages,
			mTextViewBeGoodAtLanguageMore;
	private LinearLayout mLLayoutFreeTime;
	private LinearLayout mLLayoutMerchantContact;
	private RadioGroup mRadioGroupMerchantDetail;

	private MerchantProdsFragment mMerchantProdsFragment;
	private MerchantDetailInfoFragment mMerchantDetailInfoFragment;
	private MerchantEvaluationsFragment mMerchantEvaluationsFragment;
	private MerchantVideoAndAlbumFragment mMerchantVideoAndAlbumFragment;

	private Merchant mMerchant;
	private MerchantInfo mMerchantInfo;
	private String mMerchantId;
	
	/**
	 * Static fields, overwritten from string resources every time initData runs; initUMeng uses
	 * them as String.format patterns.
	 */
	private static String SHARE_TITLE_FORMAT;
	private static String SHARE_CONTENT_FORMAT;

	private ImageLoader mImgLoader;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Starts false, so the first tap on the "more" text collapses the languages view to one
	 * ellipsized line; each later tap flips it.
	 */
	private boolean mIsShowMoreLanguage = false;

	private PopupWindow mPopupWindow;

	private MerchantCalenderFragment mCaldroidFragment;
	private GetMerchantFreeTimeAPI mGetMerchantFreeTimeAPI;
	/**
	 * These three lists are filled from the free-time response by status code 1, 2 or 3, and
	 * passed to the calendar each time the popup opens.
	 */
	private List<DateTime> mFreeTimesHad = new ArrayList<DateTime>();
	private List<DateTime> mFreeTimesEnable = new ArrayList<DateTime>();
	private List<DateTime> mFreeTimesUnable = new ArrayList<DateTime>();

	/**
	 * Taken from the "inner_week" and "outer_week" keys of the free-time response, then handed to
	 * the calendar with the lists.
	 */
	private String mInnerWorkTime, mOuterWorkTime;
	
	/**
	 * Asks whether the merchant's Easemob account exists. The account is set from the parcel in
	 * initData, or from the info response when only an id was given.
	 */
	private IsEasemobUserInfoAPI mGetEasemobUserInfo;
	
	private GetMerchantInfoAPI mGetMerchantInfoAPI;
	private FavoriteMerchantAPI mFavoriteMerchantAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_merchant_detail);

		// initData starts requests whose callbacks write to views that initView assigns. This
		// order relies on those responses arriving after initView has run.
		initData();

		initView();
	}

	private void initData() {
		// Loaded before initUMeng below, which formats them.
		SHARE_TITLE_FORMAT = getResources().getString(R.string.share_title);
		SHARE_CONTENT_FORMAT = getResources().getString(R.string.share_content);
		
		Intent intent = getIntent();
		if (null != intent) {
			// The parcel path is preferred; the id string is only a fallback.
			mMerchant = intent.getParcelableExtra(KEY_SELECTED_MERCHANT);
			if (mMerchant == null) {
				mMerchantId = intent.getStringExtra(KEY_SELECTED_ORDER);
				// With no usable id (empty, or a number of zero or less) nothing below runs: no
				// loader, panels or requests are set up, so the screen closes.
				if (TextUtils.isEmpty(mMerchantId)
						|| Integer.valueOf(mMerchantId) <= 0) {
					finish();
					return;
				}
			}else {
				mMerchantId = mMerchant.getId();
			}
		}
		
		// mMerchantInfo is still null here, so this call only configures platforms and default
		// share content; the call at 305 repeats it once info has arrived.
		initUMeng();

		// The shared loader is initialised with a default configuration. The options show the
		// default avatar while loading, for an empty URI and on failure, and cache in memory and
		// on disk.
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(ImageLoaderConfiguration.createDefault(this));
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Every tab fragment gets the same merchant id before it is added to the container.
		mMerchantProdsFragment = new MerchantProdsFragment();
		mMerchantProdsFragment.setMerchantShopId(mMerchantId);

		mMerchantVideoAndAlbumFragment = new MerchantVideoAndAlbumFragment();
		mMerchantVideoAndAlbumFragment.setMerchantShopId(mMerchantId);

		mMerchantEvaluationsFragment = new MerchantEvaluationsFragment();
		mMerchantEvaluationsFragment.setMerchantShopId(mMerchantId);

		mMerchantDetailInfoFragment = new MerchantDetailInfoFragment();
		mMerchantDetailInfoFragment.setMerchantShopId(mMerchantId);

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// All four fragments share one container. Only the products tab starts visible, and the
		// radio group later shows one and hides the other three.
		transaction.add(R.id.mFLayoutMerchantContainer,
				mMerchantProdsFragment);
		transaction.add(R.id.mFLayoutMerchantContainer,
				mMerchantVideoAndAlbumFragment);
		transaction.add(R.id.mFLayoutMerchantContainer,
				mMerchantEvaluationsFragment);
		transaction.add(R.id.mFLayoutMerchantContainer,
				mMerchantDetailInfoFragment);
		transaction.show(mMerchantProdsFragment);
		transaction.hide(mMerchantVideoAndAlbumFragment);
		transaction.hide(mMerchantDetailInfoFragment);
		transaction.hide(mMerchantEvaluationsFragment);
		transaction.commit();
		
		// Sorts each free time by its status string, parsed with Integer.valueOf. For example, a
		// date with status "2" goes to mFreeTimesEnable, and statuses outside 1–3 are dropped. A
		// null result or a null list leaves everything unchanged.
		mGetMerchantFreeTimeAPI = new GetMerchantFreeTimeAPI(new BaseResponseListenerAdapter<HashMap<String,Object>>() {
			@Override
			public void onParsedResponseListener(HashMap<String, Object> result) {
				super.onParsedResponseListener(result);
				if (null != result) {
					mInnerWorkTime = (String) result.get("inner_week");
					mOuterWorkTime = (String) result.get("outer_week");
					List<MerchantFreeTime> freeTimeList = (List<MerchantFreeTime>) result.get("free_time_list");
					if (null != freeTimeList) {
						for (MerchantFreeTime merchantFreeTime : freeTimeList) {
							int type = Integer.valueOf(merchantFreeTime.getMerchantFreeTimeStatus());
							switch (type) {
							case 1:
								mFreeTimesHad.add(merchantFreeTime.getDateTime());
								break;
							case 2:
								mFreeTimesEnable.add(merchantFreeTime.getDateTime());
								break;
							case 3:
								mFreeTimesUnable.add(merchantFreeTime.getDateTime());
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});
		mGetMerchantFreeTimeAPI.setmMerchantId(mMerchantId);
		// The free-time and info requests are both sent with an empty token.
		mGetMerchantFreeTimeAPI.setmToken("");
		mGetMerchantFreeTimeAPI.get();
		
		// On true, this starts adding the contact on a worker thread and opens ChatActivity right
		// away, without waiting for that thread. On false, it tries to register the merchant's
		// account.
		mGetEasemobUserInfo = new IsEasemobUserInfoAPI(new BaseResponseListenerAdapter<Boolean>() {
			public void onParsedResponseListener(Boolean result) {
				super.onParsedResponseListener(result);
				if (result) {
					addFriends();
					Intent intent = new Intent(MerchantDetailActivity.this, ChatActivity.class);
					String uid;
					String userName;
					String merchantUrl;
					if (mMerchant != null) {
						 uid = mMerchant.getEasemobAccount();
						 userName = mMerchant.getName();
						 merchantUrl = mMerchant.getImageUrl();
					}else {
						// Opened by id and the info response has not arrived yet, so no chat is
						// opened.
						if (mMerchantInfo == null) {
							return;
						}
						 uid = mMerchantInfo.getEasemobAccount();
						 userName = mMerchantInfo.getMerchantName();
						 merchantUrl = mMerchantInfo.getMerchantImage();
					}
					intent.putExtra("userId",uid);
					intent.putExtra("userName", userName);
					
					EasemobUserInfo info = new EasemobUserInfo();
					info.setUid(uid);
					info.setNBUserName(userName);
					info.setLogo(merchantUrl);
					intent.putExtra("key_nb_user_info", info);
					
					// The sender's avatar is added only when ShareData holds a logged-in user.
					UserInfo userInfo = ShareData.getInstance(MerchantDetailActivity.this).getUserInfo();
					if (null != userInfo) {
						intent.putExtra("from_user_avatar", userInfo.getAvatar());
					}
					startActivity(intent);
				}
				else {
					if (mMerchant != null) {
						// Passes the merchant's Easemob token as both the password and its
						// confirmation, so registerEasemob's equality check passes whenever the
						// token is non-empty.
						registerEasemob(mMerchant.getEasemobAccount(), mMerchant.getEasemobToken(), mMerchant.getEasemobToken());
					}else if (mMerchantInfo != null) {
						registerEasemob(mMerchantInfo.getEasemobAccount(), mMerchantInfo.getEasemobToken(), mMerchantInfo.getEasemobToken());
					}
				}
			};
		});
		// When only an id was given, the account stays unset until the info callback at 286
		// supplies it.
		if (mMerchant != null) {
			mGetEasemobUserInfo.setEasemobAccount(mMerchant.getEasemobAccount());
		}
		
		// onStart shows the loading dialog. Both the parsed-response and failure paths hide it,
		// and a failure shows the JSON "info" field, or an empty message when there is no error
		// body.
		mGetMerchantInfoAPI = new GetMerchantInfoAPI(new BaseResponseListenerAdapter<MerchantInfo>(){

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.loading_data);
			}
			
			@Override
			public void onParsedResponseListener(MerchantInfo result) {
				super.onParsedResponseListener(result);
				hideProgressDialog();
				if (result != null) {
					mMerchantInfo = result;
					mGetEasemobUserInfo.setEasemobAccount(result.getEasemobAccount());
					// The merchant image path from the response is relative and is prefixed with
					// the API host.
					mImgLoader.displayImage("http://api.translate-shop.example" + result.getMerchantImage(),
							mImgViewAvatar, mDisplayImageOptions);
					
					mTextViewMerchantName.setText(result.getMerchantName());
					mTextViewMerchantType.setText(result.getMerchantType());
					mTextViewMerchantIntro.setText(result.getMerchantIntroduction());
					mTextViewMerchantAddr.setText(result.getMerchantDetailAddr());

					mTextViewMerchantTranslateYear.setText(result.getMerchantServiceTime()+"年译龄");
					
					// Joins the languages with a leading space before each one. For example,
					// ["English", "French"] becomes " English French", and an empty list leaves
					// the text empty.
					String strBeGoodAtLanguage = "";
					List<String> beGoodAtLanguages = result.getMerchantBeGoodAtLanguage();
					for (String string : beGoodAtLanguages) {
						strBeGoodAtLanguage += " " + string;
					}
					mTextViewBeGoodAtLanguages.setText(strBeGoodAtLanguage);
					// The collected flag is stored as the button's tag. onClick and the favorite
					// callback compare it with "0" and "1".
					mImgBtnFavorite.setTag(result.getMerchantIsCollected());
					
					// Runs again now that mMerchantInfo exists, so the share content can be set
					// when a Merchant parcel is also present.
					initUMeng();
					
					mMerchantDetailInfoFragment.setMerchant(result);
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				showErrorDialog("商家详情", errorResponse != null ? errorResponse.optString("info") : "");
			}
			
		});
		mGetMerchantInfoAPI.setmMerchantId(mMerchantId);
		mGetMerchantInfoAPI.setmToken("");
		mGetMerchantInfoAPI.get();
		
		// On success, a tag of "1" becomes "0" with the unfavorited icon, and any other tag
		// becomes "1" with the favorited icon. A false result leaves the tag unchanged and shows
		// an error.
		mFavoriteMerchantAPI = new FavoriteMerchantAPI(new BaseResponseListenerAdapter<Boolean>(){
			@Override
			public void onParsedResponseListener(Boolean result) {
				super.onParsedResponseListener(result);
				if (result) {
					String favoriteStatus = (String) mImgBtnFavorite.getTag();
					if ("1".equals(favoriteStatus)) {
						mImgBtnFavorite.setTag("0");
						mImgBtnFavorite.setImageResource(R.drawable.ic_merchant_unfavorit);
					}else {
						mImgBtnFavorite.setTag("1");
						mImgBtnFavorite.setImageResource(R.drawable.ic_merchant_favorited);
					}
				}else {
					showErrorDialog(getResources().getString(R.string.merchant_detail_title),"收藏失败！");
				}
			}
		});
	}
	
	/**
	 * Needs a logged-in user, otherwise the login screen opens. The request sends the user's id
	 * and uses the user's login time as the token.
	 */
	private void favoriateMerchant(String isFavorite) {
		UserInfo userInfo = ShareData.getInstance(this).getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else {
			mFavoriteMerchantAPI.setIsFavorite(isFavorite);
			mFavoriteMerchantAPI.setMerchantId(mMerchantId);
			mFavoriteMerchantAPI.setUserId(userInfo.getId());
			mFavoriteMerchantAPI.setUserToken(userInfo.getLoginTime());
			mFavoriteMerchantAPI.get();
		}
	}
	
	private void initUMeng() {
		mController = ShareUtils.mController;
		ShareUtils mShareUtils = new ShareUtils(this);

		// config platforms
		mShareUtils.configPlatforms();

		// The custom title, content, picture and link are set only when both a Merchant parcel and
		// loaded info are present; the content format takes name, service time and introduction in
		// that order.
		if (mMerchant != null && mMerchantInfo != null) {
			mShareUtils.setShareTitle(String.format(SHARE_TITLE_FORMAT, mMerchant.getName()));
			mShareUtils.setShareContent(String.format(SHARE_CONTENT_FORMAT, mMerchant.getName(), mMerchantInfo.getMerchantServiceTime(),mMerchantInfo.getMerchantIntroduction()));
			mShareUtils.setSharePicture("http://api.translate-shop.example" + mMerchant.getmImgUrlSmall());
			mShareUtils.setTargetUrl("http://www.translate-shop.example/Home/Classes/detail/shop_id/" + mMerchant.getId() + ".html");
		}
		// set share content and picture
		mShareUtils.setShareContent();
	}

	private void initView() {

		// Every clickable view here shares this activity's onClick, which dispatches on the view
		// id.
		mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBarBack.setOnClickListener(this);

		mImgBtnShare = (ImageButton) findViewById(R.id.mImgBtnShare);
		mImgBtnShare.setOnClickListener(this);

		mImgBtnFavorite = (ImageButton) findViewById(R.id.mImgBtnFavorites);
		mImgBtnFavorite.setOnClickListener(this);

		mLLayoutMerchantContact = (LinearLayout) findViewById(R.id.mLLayoutMerchantContact);
		mLLayoutMerchantContact.setOnClickListener(this);

		mImgViewAvatar = (ImageView) findViewById(R.id.mImgViewAvatar);

		mTextViewMerchantName = (TextView) findViewById(R.id.mTextViewMerchantName);
		mTextViewMerchantType = (TextView) findViewById(R.id.mTextViewMerchantType);
		mTextViewMerchantTranslateYear = (TextView) findViewById(R.id.mTextViewMerchantTranslateYear);
		mTextViewMerchantIntro = (TextView) findViewById(R.id.mTextViewMerchantIntro);
		mTextViewMerchantAddr = (TextView) findViewById(R.id.mTextViewMerchantAddr);
		mTextViewBeGoodAtLanguages = (TextView) findViewById(R.id.mTextViewBeGoodAtLanguages);

		mTextViewBeGoodAtLanguageMore = (TextView) findViewById(R.id.mTextViewBeGoodAtLanguageMore);
		mTextViewBeGoodAtLanguageMore.setOnClickListener(this);

		mLLayoutFreeTime = (LinearLayout) findViewById(R.id.mLLayoutFreeTime);
		mLLayoutFreeTime.setOnClickListener(this);

		mRadioGroupMerchantDetail = (RadioGroup) findViewById(R.id.mRadioGroupMerchantDetail);
		// Each check change builds one transaction that shows the chosen tab's fragment and hides
		// the other three. An unknown id commits an empty transaction.
		mRadioGroupMerchantDetail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();

				switch (checkedId) {
				case R.id.mRadioBtnProds:
					transaction.show(mMerchantProdsFragment);
					transaction.hide(mMerchantVideoAndAlbumFragment);
					transaction.hide(mMerchantEvaluationsFragment);
					transaction.hide(mMerchantDetailInfoFragment);
					break;

				case R.id.mRadioBtnVideoAndAlbum:
					transaction.hide(mMerchantProdsFragment);
					transaction.show(mMerchantVideoAndAlbumFragment);
					transaction.hide(mMerchantEvaluationsFragment);
					transaction.hide(mMerchantDetailInfoFragment);
					break;

				case R.id.mRadioBtnMerchantDetailInfo:
					transaction.hide(mMerchantProdsFragment);
					transaction.hide(mMerchantVideoAndAlbumFragment);
					transaction.show(mMerchantDetailInfoFragment);
					transaction.hide(mMerchantEvaluationsFragment);
					break;

				case R.id.mRadioBtnEvaluations:
					transaction.hide(mMerchantProdsFragment);
					transaction.hide(mMerchantVideoAndAlbumFragment);
					transaction.hide(mMerchantDetailInfoFragment);
					transaction.show(mMerchantEvaluationsFragment);
					break;

				default:
					break;
				}

				transaction.commit();
			}

		});

		// Builds the popup once; showMerchantFreeTime reuses it on every tap.
		initMerchantFreeTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The Easemob helper decides login. When logged in, the user-status request runs and its
		// callback either chats or registers; otherwise the account login screen opens.
		case R.id.mLLayoutMerchantContact:
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				isEasemobUser();
			}else {
				startActivity(new Intent(this,AccountLoginActivity.class));
			}
			break;

		case R.id.mTextViewBeGoodAtLanguageMore:
			if (mIsShowMoreLanguage) {
				mTextViewBeGoodAtLanguages.setSingleLine(false);
				mTextViewBeGoodAtLanguages.setEllipsize(null);
				mIsShowMoreLanguage = false;
			} else {
				mTextViewBeGoodAtLanguages.setSingleLine(true);
				mIsShowMoreLanguage = true;
				mTextViewBeGoodAtLanguages
						.setEllipsize(TextUtils.TruncateAt.END);
			}
			break;

		case R.id.mLLayoutFreeTime:
			showMerchantFreeTime();
			break;

		case R.id.mBtnTopBarBack:
			finish();
			break;
			
		case R.id.mImgBtnShare:
			mController.openShare(this, false);
			break;

		case R.id.mImgBtnFavorites:
			// A tag of "0" sends "1", and any other tag sends "2". The tag is first set by the
			// info response at 303.
			if ("0".equals(mImgBtnFavorite.getTag().toString())) {
				favoriateMerchant("1");
			}else {
				favoriateMerchant("2");
			}
			break;

		default:
			break;
		}
	}

	private void initMerchantFreeTime() {
		// The popup's content is inflated without a parent, at full width and wrapped height.
		final View merchantFreeTime = View.inflate(this,
				R.layout.calendar_merchant_free_time, null);
		mPopupWindow = new PopupWindow(merchantFreeTime,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationOfFreeTime);
		// Focusable and outside-touchable together with a background drawable let a touch outside
		// the popup close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.online_translate_languages_bg)));
	}

	private void showMerchantFreeTime() {
		// Shows the popup at the bottom, using the free-time row as the anchor window.
		mPopupWindow.showAtLocation(mLLayoutFreeTime, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

		// The calendar fragment is found by id in the activity's fragment manager. It gets the
		// current lists, which are still empty if the free-time response has not arrived.
		mCaldroidFragment = (MerchantCalenderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mFragmentCalendar);
		mCaldroidFragment.setShowNavigationArrows(true);
		mCaldroidFragment.setEnableSwipe(true);
		mCaldroidFragment.setMerchantFreeTimeList(mFreeTimesHad,
				mFreeTimesEnable, mFreeTimesUnable);
		mCaldroidFragment.setWorkTime(mInnerWorkTime, mOuterWorkTime);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	private void isEasemobUser() {
		// Sends the status request; all follow-up work happens in the callback set up in initData.
		mGetEasemobUserInfo.get();
	}
	
	/**
	 * 增加联系人
	 */
	private void addFriends() {
		// Uses the parcel's account first, then the loaded info's account, else null, which leads
		// to the toast.
		final String easemobAccount = mMerchant != null ? mMerchant.getEasemobAccount()
				: (mMerchantInfo != null ? mMerchantInfo.getEasemobAccount() : null);
		if (TextUtils.isEmpty(easemobAccount)) {
			toast("用户名为空！请输入");
		} else {
			// addContact runs on a worker thread, and the outcome is posted to mHandler so the
			// toast happens on the thread that created the handler. handleMessage has no case for
			// ADD_FRIENDS_SUCCESS, so success shows nothing.
			new Thread(new Runnable() {
				public void run() {
					try {
						EMContactManager.getInstance().addContact(
								easemobAccount, "您好");
						Message msg = new Message();
						msg.obj = easemobAccount;
						msg.what = ADD_FRIENDS_SUCCESS;
						mHandler.sendMessage(msg);
					} catch (EaseMobException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(ADD_FRIENDS_FAILURE);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_FRIENDS_FAILURE:
				toast("添加好友异常！");
				break;
			case ACCEPT_INVITATION_SUCCESS:
				toast("接受好友邀请成功！");
				break;
			default:
				break;
			}
		}
	};
	private static final int ADD_FRIENDS_SUCCESS = 1002;
	private static final int ADD_FRIENDS_FAILURE = 2;
	private static final int ACCEPT_INVITATION_SUCCESS = 1003;
	
	/**
	 * Picks an index letter for a username. "item_new_friends" gets an empty header, and a leading
	 * digit gives "#". Otherwise the pinyin of the first character gives an upper-case letter, and
	 * anything outside a–z falls back to "#". For example, "abc" gives "A" and "9x" gives "#".
	 */
	User setUserHead(String username) {
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase(Locale.ENGLISH));
			char header = user.getHeader().toLowerCase(Locale.ENGLISH)
					.charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}
	
	/**
	 * 注册
	 */
	public void registerEasemob(final String account,
			final String password, final String confirmPwd) {

		// Checks run in order: account, password, confirmation, then equality. The first failure
		// shows its toast and returns before any dialog or thread starts.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(confirmPwd)) {
			Toast.makeText(this, getResources().getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!password.equals(confirmPwd)) {
			Toast.makeText(this, getResources().getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			// The dialog is shown here and dismissed from the UI thread in either outcome, but
			// only while the activity is not finishing.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));
			pd.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								account, password);
						runOnUiThread(new Runnable() {
							public void run() {
								if (!MerchantDetailActivity.this.isFinishing()) {
									pd.dismiss();
								}
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT)
										.show();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!MerchantDetailActivity.this.isFinishing()) {
									pd.dismiss();
								}
								// Network, already-exists, no-permission and illegal-name codes
								// each get their own message. Any other code shows the generic
								// failure text followed by the exception message.
								int errorCode = e.getErrorCode();
								if (errorCode == EMError.NETWORK_ERROR) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
								} else if (errorCode == EMError.USER_ALREADY_EXISTS) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT)
											.show();
								} else if (errorCode == EMError.NO_PERMISSION) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission),
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == EMError.ILLEGAL_USER_NAME) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();

		}
	}
}
