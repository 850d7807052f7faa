/*
 * Lets the user withdraw balance to one of their bank cards. initData builds the card list adapter
 * and two request objects whose callbacks fill that adapter or finish the screen. It must run
 * before initView, which hands the adapter to the list view. Tapping the card line toggles the
 * list and fetches the cards each time it opens; picking a card stores it and hides the list. The
 * confirm button checks amount, payment password, card and user, then posts the withdrawal. A
 * success status returns RESULT_OK so the calling screen refreshes its balance.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.CashManagerBankCardsWithDrawalAdapter;
import com.renbetia.consumer.model.BankCard;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.CashManagerBalanceOfWithdrawalAPI;
import com.renbetia.consumer.net.CashManagerWithdrawalGetBanksAPI;
import com.renbetia.consumer.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 提现
 */
public class CashManageBalanceOfWithdrawalActivity extends BaseActivity implements View.OnClickListener {

    /** 返回按钮 */
    private Button mBtnBack;

    /** 标题栏 */
    private TextView mTextViewCenterTitle;

    /** 金额 */
    private EditText mEditTextBalance;

    /** 支付密码 */
    private EditText mEditTextPaymentPwd;

    /** 忘记密码 */
    private TextView mTextViewForgetPwd;

    /** 银行卡 */
    private TextView mTextViewBankCardBaseInfo;

    /** 银行卡列表 */
    private ListView mListViewBanks;

    /** 添加银行卡 */
    private TextView mTextViewAddBankCard;

    /** 确定 */
    private Button mBtnEnsureBalanceWithdraw;

    /** 显示支持的银行卡 */
    private CashManagerBankCardsWithDrawalAdapter mCashManagerBankCardsWithDrawalAdapter;

    /** 提现 */
    private CashManagerBalanceOfWithdrawalAPI mCashManagerBalanceOfWithdrawalAPI;

    /** 获取支持提现的银行卡列表 */
    private CashManagerWithdrawalGetBanksAPI mCashManagerWithdrawalGetBanksAPI;

    /** 选中的银行卡 */
    private BankCard mSelectedBankCard;

    /** 最小提现金额--0.01元 */
    private static final float MIN_BALANCE_OF_DRAWAL = 0.01f;

    /** 提现结果返回 */
    public static final int REQUEST_CODE_BALANCE_OF_WITH_DRAWAL = 1014;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_withdrawal);

        initData();
        initView();
    }

    private void initData() {
        // Starts with no data; setData replaces the contents each time the card request returns.
        mCashManagerBankCardsWithDrawalAdapter = new CashManagerBankCardsWithDrawalAdapter(this, null);

        mCashManagerBalanceOfWithdrawalAPI = new CashManagerBalanceOfWithdrawalAPI(new BaseResponseListenerAdapter<HashMap<String, Object>>() {
            @Override
            public void onParsedResponseListener(HashMap<String, Object> result) {
                super.onParsedResponseListener(result);
                // A null reply is ignored, leaving the form as it was.
                if (result != null) {
                    Object status = result.get("status");
                    // Only the String "1" counts as success, since equals compares against a
                    // String. Any other status, including a numeric 1, leads to the error dialog
                    // with the reply's info text.
                    if ("1".equals(status)) {
                        toast(R.string.cash_manage_balance_of_withdrawal_success);
                        // 提现成功
                        setResult(RESULT_OK);
                        // setResult comes before finish so the calling screen receives RESULT_OK
                        // and refetches its balance.
                        finish();
                    } else {
                        showErrorDialog(getResources().getString(R.string.cash_manage_balance_of_withdrawal), result.get("info").toString());
                    }
                }
            }
        });

        mCashManagerWithdrawalGetBanksAPI = new CashManagerWithdrawalGetBanksAPI(new BaseResponseListenerAdapter<List<BankCard>>() {
            @Override
            public void onParsedResponseListener(List<BankCard> result) {
                super.onParsedResponseListener(result);
                // The shown list is replaced by whatever the request returned.
                mCashManagerBankCardsWithDrawalAdapter.setData(result);
            }
        });
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);

        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.cash_manage_balance_of_withdrawal);

        mEditTextBalance = (EditText) findViewById(R.id.mEditTextBalance);
        mEditTextPaymentPwd = (EditText) findViewById(R.id.mEditTextPaymentPwd);
        mTextViewForgetPwd = (TextView) findViewById(R.id.mTextViewForgetPwd);
        mTextViewForgetPwd.setOnClickListener(this);
        mTextViewBankCardBaseInfo = (TextView) findViewById(R.id.mTextViewBankCardBaseInfo);
        mTextViewBankCardBaseInfo.setOnClickListener(this);
        // The tag records whether the card list is open. It must start as a Boolean because
        // onClick casts and unboxes it.
        mTextViewBankCardBaseInfo.setTag(false);

        mListViewBanks = (ListView) findViewById(R.id.mListViewBanks);
        mListViewBanks.setAdapter(mCashManagerBankCardsWithDrawalAdapter);
        mListViewBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a card is the only place mSelectedBankCard is set, so withDrawalBalance
                // refuses to send until a card has been chosen here.
                BankCard bankCard = (BankCard) mCashManagerBankCardsWithDrawalAdapter.getItem(position);
                mSelectedBankCard = bankCard;
                // Shows the holder name, three spaces, then the card number.
                mTextViewBankCardBaseInfo.setText(new StringBuilder(String.valueOf(bankCard.getAccountHolder()))
                        .append("   ").append(bankCard.getBankCardNo()).toString());
                // Resetting the tag keeps the toggle in step with the hidden list, so the next tap
                // on the card line opens it again.
                mTextViewBankCardBaseInfo.setTag(false);
                mListViewBanks.setVisibility(View.GONE);
            }
        });
        mTextViewAddBankCard = (TextView) findViewById(R.id.mTextViewAddBankCard);
        mTextViewAddBankCard.setOnClickListener(this);
        mBtnEnsureBalanceWithdraw = (Button) findViewById(R.id.mBtnEnsureBalanceWithdraw);
        mBtnEnsureBalanceWithdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTextViewForgetPwd:
                // 忘记密码

                Intent updateTraderPWdIntent = new Intent(this, AccountFindBackPwdActivity.class);
                updateTraderPWdIntent.putExtra(AccountFindBackPwdActivity.FLAG_IS_UPDATE_TRADER_PWD, true);
                startActivity(updateTraderPWdIntent);

                break;
            case R.id.mBtnEnsureBalanceWithdraw:
                // 确定提现
                withDrawalBalance();
                break;
            case R.id.mTextViewBankCardBaseInfo:
                // 获取支持提现的银行卡列表

                boolean isShow = (Boolean) mTextViewBankCardBaseInfo.getTag();
                // Two-state toggle. If the list is open, the tap closes it. If it is closed, the
                // tap hides the keyboard, opens the list and fetches the cards again, so each
                // opening shows fresh data.
                if (isShow) {
                    mTextViewBankCardBaseInfo.setTag(false);
                    mListViewBanks.setVisibility(View.GONE);

                } else {
                    ViewUtil.hideSoftInputKeyboard(this);
                    mTextViewBankCardBaseInfo.setTag(true);
                    mListViewBanks.setVisibility(View.VISIBLE);

                    getBankCardsList();
                }

                break;
            // The add screen is started without a result. A new card therefore appears only the
            // next time the list is opened, which refetches.
            case R.id.mTextViewAddBankCard:
                // 添加银行卡
                startActivity(new Intent(this, CashManagerAddBankCardActivity.class));
                break;
            case R.id.mBtnTopBarBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void getBankCardsList() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            // With no cached user the list still opens, keeping its old contents, and login is
            // started instead of the fetch.
            startLoginActivity();
        } else {
            mCashManagerWithdrawalGetBanksAPI.setUserId(userInfo.getId());
            mCashManagerWithdrawalGetBanksAPI.setUserToken(userInfo.getLoginTime());
            // The same type value is sent with the withdrawal post.
            mCashManagerWithdrawalGetBanksAPI.setType("3");
            mCashManagerWithdrawalGetBanksAPI.get();
        }
    }

    /**
     * 确定提现
     */
    private void withDrawalBalance() {
        // 提现金额
        String strBalance = mEditTextBalance.getText().toString();
        // Checks run in order: amount, payment password, selected card, then user. The first
        // failure shows its toast or opens login, and nothing is sent.
        if (TextUtils.isEmpty(strBalance)) {
            toast(R.string.cash_manage_balance_of_withdrawal_empty);
        } else {
            try {
                // Text that does not parse as a float lands in the catch, shows the error toast
                // and stops the withdrawal.
                float tempBalance = Float.valueOf(strBalance);
                // Rounds to two decimals. Locale.ENGLISH keeps the dot as decimal separator so the
                // formatted text parses back; a comma would throw. The minimum is checked on the
                // amount as typed, since that text is what is sent: "0.009" is rejected, though
                // it rounds to 0.01.
                float balance = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", tempBalance));
                if (tempBalance < MIN_BALANCE_OF_DRAWAL) {
                    toast(R.string.cash_manage_balance_of_withdrawal_min);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                toast(R.string.cash_manage_balance_of_withdrawal_error);
                return;
            }

            // 支付密码
            String dealPassword = mEditTextPaymentPwd.getText().toString();
            if (TextUtils.isEmpty(dealPassword)) {
                toast(R.string.cash_manage_balance_of_withdrawal_pwd_empty);
            } else {
                // 提现银行卡
                if (mSelectedBankCard == null) {
                    toast(R.string.cash_manage_balance_of_withdrawal_bankcard_empty);
                } else {
                    // The user is read at submit time, so with no cached user the request is
                    // replaced by the login screen.
                    UserInfo userInfo = getUserInfo();
                    if (userInfo == null) {
                        startLoginActivity();
                    } else {
                        mCashManagerBalanceOfWithdrawalAPI.setUserId(userInfo.getId());
                        mCashManagerBalanceOfWithdrawalAPI.setUserToken(userInfo.getLoginTime());
                        // The card id comes from the card picked in the list.
                        mCashManagerBalanceOfWithdrawalAPI.setBankCardId(mSelectedBankCard.getId());
                        mCashManagerBalanceOfWithdrawalAPI.setDealPassword(dealPassword);
                        // The text as typed is sent, as checked above.
                        mCashManagerBalanceOfWithdrawalAPI.setDrawalMoney(strBalance);
                        mCashManagerBalanceOfWithdrawalAPI.setType("3");
                        // The reply goes to the callback built in initData, which toasts and
                        // finishes on success or shows the error dialog otherwise.
                        mCashManagerBalanceOfWithdrawalAPI.post();
                    }
                }
            }
        }
    }
}
