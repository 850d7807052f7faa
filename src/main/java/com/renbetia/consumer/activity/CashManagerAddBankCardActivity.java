/*
 * Shows a form that adds a bank card, or edits or deletes one when a BankCard arrives in the
 * intent. onCreate calls initData, which builds the request objects and their response callbacks,
 * and then initView, which finds the views and, in edit mode, fills the form from the card. The
 * bank is picked from an overlay list that is fetched from the server each time it opens; a
 * Boolean tag on the bank-name view records whether the overlay is open. Each submit checks the
 * fields and the logged-in user, then posts the request. Success returns RESULT_OK and closes the
 * screen; failure shows an error dialog.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.SimpleCategoryAdapter;
import com.renbetia.consumer.model.BankCard;
import com.renbetia.consumer.model.SimpleCategoryModel;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.CashManagerAddBankCardAPI;
import com.renbetia.consumer.net.CashManagerDelBankCardAPI;
import com.renbetia.consumer.net.CashManagerUpdateBankCardAPI;
import com.renbetia.consumer.net.GetCashManagerBanksAPI;
import com.renbetia.consumer.util.ViewUtil;

import java.util.List;

public class CashManagerAddBankCardActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the BankCard to edit. When it is present the screen runs in edit mode;
	 * when it is absent it adds a new card.
	 */
	public static final String KEY_BANK_CARD = "bank_card_need_to_update";
	public static final int REQUEST_CODE_ADD_BANK_CARD = 1011;
	public static final int REQUEST_CODE_UPDATE_BANK_CARD = 1012;

	private EditText mEditTextAccountHolder;
	private EditText mEditTextBankCardNo;
	private EditText mEditTextAccountOpeningBranch;
	private TextView mTextViewBankName;
	private Button mBtnTopBarBack;
	private TextView mTextViewCenterTitle;
	private LinearLayout mLLayoutUpdateBankCard;
	private Button mBtnAddBankCard;
	private Button mBtnDeleteBankCard;
	private Button mBtnUpdateBankCard;
	private FrameLayout mFLayoutBanks;
	private ListView mListViewBanksList;
	private SimpleCategoryAdapter mSimpleCategoryAdapter;

	private GetCashManagerBanksAPI mGetCashManagerBanksAPI;
	private CashManagerAddBankCardAPI mCashManagerAddBankCardAPI;
	private CashManagerUpdateBankCardAPI mCashManagerUpdateBankCardAPI;
	private CashManagerDelBankCardAPI mCashManagerDelBankCardAPI;

	/**
	 * The bank sent with the card. It is set by tapping the bank list or, in edit mode, built from
	 * the card being edited. Add and update refuse to post while it is null.
	 */
	private SimpleCategoryModel mSelectedBank;
	private BankCard mBankCardNeedToUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_manager_add_bank_card);

		initData();
		initView();
	}

	private void initData() {
		// A missing extra leaves this null, so the update and delete request objects are never
		// created, and updateBankCard and deleteBankCard return at once.
		mBankCardNeedToUpdate = getIntent().getParcelableExtra(KEY_BANK_CARD);
		if (mBankCardNeedToUpdate != null) {
			// On true, RESULT_OK is set for the starting activity and the screen closes. On false
			// it stays open with the entered values and shows an error dialog. The delete and add
			// callbacks below follow the same pattern.
			mCashManagerUpdateBankCardAPI = new CashManagerUpdateBankCardAPI(new BaseResponseListenerAdapter<Boolean>() {
				public void onParsedResponseListener(Boolean result) {
					super.onParsedResponseListener(result);
					if (result) {
						setResult(RESULT_OK);
						finish();
					} else {
						showErrorDialog(R.string.cash_manage_add_card,	R.string.cash_manage_update_card_failure_note);
					}
				}
			});
			mCashManagerDelBankCardAPI = new CashManagerDelBankCardAPI(new BaseResponseListenerAdapter<Boolean>() {
				public void onParsedResponseListener(Boolean result) {
					super.onParsedResponseListener(result);
					if (result) {
						setResult(RESULT_OK);
						finish();
					} else {
						showErrorDialog(R.string.cash_manage_add_card,	R.string.cash_manage_delete_card_failure_note);
					}
				}
			});
		}

		// The adapter starts with no data and is filled only when the response to getBanksList
		// arrives.
		mSimpleCategoryAdapter = new SimpleCategoryAdapter(this, null);
		mGetCashManagerBanksAPI = new GetCashManagerBanksAPI(new BaseResponseListenerAdapter<List<SimpleCategoryModel>>() {
			public void onParsedResponseListener(List<SimpleCategoryModel> result) {
				super.onParsedResponseListener(result);
				mSimpleCategoryAdapter.setData(result);
			}
		});

		mCashManagerAddBankCardAPI = new CashManagerAddBankCardAPI(new BaseResponseListenerAdapter<Boolean>() {
			public void onParsedResponseListener(Boolean result) {
				super.onParsedResponseListener(result);
				if (result) {
					setResult(RESULT_OK);
					finish();
				} else {
					showErrorDialog(R.string.cash_manage_add_card, R.string.cash_manage_card_failure_note);
				}
			}
		});
	}

	private void initView() {
		mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBarBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.cash_manage_card);
		mEditTextAccountHolder = (EditText) findViewById(R.id.mEditTextAccountHolder);
		mTextViewBankName = (TextView) findViewById(R.id.mTextViewBankName);
		mTextViewBankName.setOnClickListener(this);
		// onClick casts this tag to a Boolean, so it must be set before the first click; false
		// means the bank overlay is closed.
		mTextViewBankName.setTag(false);
		mEditTextBankCardNo = (EditText) findViewById(R.id.mEditTextBankCardNo);
		mEditTextAccountOpeningBranch = (EditText) findViewById(R.id.mEditTextAccountOpeningBranch);
		mFLayoutBanks = (FrameLayout) findViewById(R.id.mFLayoutBanks);
		mListViewBanksList = (ListView) findViewById(R.id.mListViewBanksList);
		mListViewBanksList.setAdapter(mSimpleCategoryAdapter);
		mListViewBanksList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap records the chosen bank, marks it in the adapter, shows its title and
				// closes the overlay.
				mSelectedBank = (SimpleCategoryModel) mSimpleCategoryAdapter.getItem(position);
				mSimpleCategoryAdapter.setSelection(position);
				mTextViewBankName.setText(mSelectedBank.getTitle());
				mFLayoutBanks.setVisibility(View.GONE);
				// the tag tracks whether the bank list is shown
				mTextViewBankName.setTag(false);
			}
		});
		mLLayoutUpdateBankCard = (LinearLayout) findViewById(R.id.mLLayoutUpdateBankCard);
		mBtnAddBankCard = (Button) findViewById(R.id.mBtnAddBankCard);
		mBtnAddBankCard.setOnClickListener(this);
		mBtnDeleteBankCard = (Button) findViewById(R.id.mBtnDeleteBankCard);
		mBtnDeleteBankCard.setOnClickListener(this);
		mBtnUpdateBankCard = (Button) findViewById(R.id.mBtnUpdateBankCard);
		mBtnUpdateBankCard.setOnClickListener(this);
		// Runs after every view is found, because initUpdateBankCard writes into them.
		if (mBankCardNeedToUpdate != null) {
			initUpdateBankCard();
		}
	}
	
	private void initUpdateBankCard() {
		mEditTextAccountHolder.setText(mBankCardNeedToUpdate.getAccountHolder());
		// Rebuilds the selection from the card's stored bank id and name, so an update passes the
		// bank check without the user opening the list again.
		mSelectedBank = new SimpleCategoryModel();
		mSelectedBank.setId(mBankCardNeedToUpdate.getBankId());
		mSelectedBank.setTitle(mBankCardNeedToUpdate.getBankName());
		String bankName = mBankCardNeedToUpdate.getBankName();
		mTextViewBankName.setText(bankName);
		// Selects by bank name, because no list position is known before the banks are fetched.
		mSimpleCategoryAdapter.setSelection(bankName);
		mEditTextBankCardNo.setText(mBankCardNeedToUpdate.getBankCardNo());
		mEditTextAccountOpeningBranch.setText(mBankCardNeedToUpdate.getAccountOpeningBranch());
		// Edit mode hides the add button and shows the layout that holds the update and delete
		// buttons.
		mBtnAddBankCard.setVisibility(View.GONE);
		mLLayoutUpdateBankCard.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTextViewBankName:
			// Example: the first tap reads false, hides the keyboard, opens the overlay, requests
			// the banks and stores true. The next tap reads true and closes the overlay.
			Boolean isSelectedBank = (Boolean) v.getTag();
			if (isSelectedBank) {
				mFLayoutBanks.setVisibility(View.GONE);
				mTextViewBankName.setTag(false);
			} else {
				ViewUtil.hideSoftInputKeyboard(this);
				mFLayoutBanks.setVisibility(View.VISIBLE);
				getBanksList();
				mTextViewBankName.setTag(true);
			}
			break;
		case R.id.mBtnAddBankCard:
			ViewUtil.hideSoftInputKeyboard(this);
			addBankCard();
			break;
		case R.id.mBtnDeleteBankCard:
			deleteBankCard();
			break;
		case R.id.mBtnUpdateBankCard:
			updateBankCard();
			break;
		case R.id.mBtnTopBarBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Without a logged-in user nothing is sent and the login screen starts instead. The login time
	 * is passed as the user token.
	 */
	private void getBanksList() {
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else {
			mGetCashManagerBanksAPI.setUserId(userInfo.getId());
			mGetCashManagerBanksAPI.setUserToken(userInfo.getLoginTime());
			mGetCashManagerBanksAPI.get();
		}
	}

	private void addBankCard() {
		String accountHolder = mEditTextAccountHolder.getText().toString();
		// Fields are checked in form order, and the first empty one shows its hint toast and
		// stops. For example, a filled holder name with no bank chosen toasts the bank hint and
		// sends nothing.
		if (TextUtils.isEmpty(accountHolder)) {
			toast(R.string.cash_manage_user_hint);
			return;
		}
		String bankName = mTextViewBankName.getText().toString();
		// Needs both a displayed bank name and a selected bank object, since the id comes from the
		// object.
		if (TextUtils.isEmpty(bankName) || mSelectedBank == null) {
			toast(R.string.cash_manage_bank_name_hint);
			return;
		}
		String bankCardNo = mEditTextBankCardNo.getText().toString();
		if (TextUtils.isEmpty(bankCardNo)) {
			toast(R.string.cash_manage_bank_card_id_hint);
			return;
		}
		String accountOpeningBranch = mEditTextAccountOpeningBranch.getText().toString();
		if (TextUtils.isEmpty(accountOpeningBranch)) {
			toast(R.string.cash_manage_openging_hint);
			return;
		}
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else {
			mCashManagerAddBankCardAPI.setUserId(userInfo.getId());
			mCashManagerAddBankCardAPI.setUserToken(userInfo.getLoginTime());
			mCashManagerAddBankCardAPI.setAccountHolder(accountHolder);
			mCashManagerAddBankCardAPI.setBankId(mSelectedBank.getId());
			// The add request takes the bank name from the displayed text and the bank id from
			// mSelectedBank.
			mCashManagerAddBankCardAPI.setBankName(bankName);
			mCashManagerAddBankCardAPI.setBankCardNo(bankCardNo);
			mCashManagerAddBankCardAPI.setAccountOpeningBranch(accountOpeningBranch);
			mCashManagerAddBankCardAPI.post();
		}
	}

	private void updateBankCard() {
		// This is null in add mode, where the update button then does nothing.
		if (mCashManagerUpdateBankCardAPI == null) {
			return;
		}
		String accountHolder = mEditTextAccountHolder.getText().toString();
		if (TextUtils.isEmpty(accountHolder)) {
			toast(R.string.cash_manage_user_hint);
			return;
		}
		String bankName = mTextViewBankName.getText().toString();
		if (TextUtils.isEmpty(bankName) || mSelectedBank == null) {
			toast(R.string.cash_manage_bank_name_hint);
			return;
		}
		String bankCardNo = mEditTextBankCardNo.getText().toString();
		if (TextUtils.isEmpty(bankCardNo)) {
			toast(R.string.cash_manage_bank_card_id_hint);
			return;
		}
		String accountOpeningBranch = mEditTextAccountOpeningBranch.getText().toString();
		if (TextUtils.isEmpty(accountOpeningBranch)) {
			toast(R.string.cash_manage_openging_hint);
			return;
		}
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else if (mBankCardNeedToUpdate != null) {
			mCashManagerUpdateBankCardAPI.setUserId(userInfo.getId());
			mCashManagerUpdateBankCardAPI.setUserToken(userInfo.getLoginTime());
			// The passed card's id tells the server which record to change; every other value
			// comes from the form.
			mCashManagerUpdateBankCardAPI.setBankCardId(mBankCardNeedToUpdate.getId());
			mCashManagerUpdateBankCardAPI.setAccountHolder(accountHolder);
			if (mSelectedBank != null) {
				mCashManagerUpdateBankCardAPI.setBankId(mSelectedBank.getId());
				// Unlike add, update takes the bank name from the selected model, not from the
				// displayed text.
				mCashManagerUpdateBankCardAPI.setBankName(mSelectedBank.getTitle());
			}
			mCashManagerUpdateBankCardAPI.setBankCardNo(bankCardNo);
			mCashManagerUpdateBankCardAPI.setAccountOpeningBranch(accountOpeningBranch);
			mCashManagerUpdateBankCardAPI.post();
		}
	}

	private void deleteBankCard() {
		// Delete checks no form fields; it sends only the user data and the passed card's id.
		if (mCashManagerDelBankCardAPI == null) {
			return;
		}
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else if (mBankCardNeedToUpdate != null) {
			mCashManagerDelBankCardAPI.setUserId(userInfo.getId());
			mCashManagerDelBankCardAPI.setUserToken(userInfo.getLoginTime());
			mCashManagerDelBankCardAPI.setBankCardId(mBankCardNeedToUpdate.getId());
			mCashManagerDelBankCardAPI.post();
		}
	}
}
