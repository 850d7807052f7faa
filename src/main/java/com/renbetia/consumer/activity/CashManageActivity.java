/*
 * Shows the signed-in user's balance and opens the recharge, withdrawal, bank card and payment
 * detail screens. onResume reads the cached UserInfo from ShareData and fills the balance text.
 * Each money action first checks that cached user and opens login when there is none. Recharge and
 * withdrawal are started for a result. A RESULT_OK return from either triggers a
 * GetAccountBaseInfo post, whose reply writes the new balance into the cached user, ShareData and
 * the view.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.AccountBaseInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetAccountBaseInfo;

/**
 * 资金管理
 */
public class CashManageActivity extends BaseActivity implements View.OnClickListener{

    /** 返回按钮 */
    private Button mBtnBack;

    /** 标题栏 */
    private TextView mTextViewCenterTitle;

    /** 余额值 */
    private TextView mTextViewBalance;

    /** 充值 */
    private TextView mTextViewRecharge;

    /** 提现 */
    private TextView mTextViewBalanceOfWithdrawal;

    /** 银行卡管理 */
    private TextView mTextViewManageBankCards;

    /** 收款/收款明细 */
    private TextView mTextViewPaymentDetail;

    /**
     * Cached user, reread from ShareData in every onResume; null means not signed in, and onClick
     * then opens login instead of any money screen.
     */
    private UserInfo mUserInfo;
    /**
     * A new request object is built for each balance refresh; the field only keeps the latest one.
     */
    private GetAccountBaseInfo mGetAccountBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_manager);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read here rather than in onCreate so that a user or balance saved by another screen
        // shows on return. With no cached user, the balance view keeps whatever text it had.
        mUserInfo = ShareData.getInstance(this).getUserInfo();
        if (mUserInfo != null) {
            // Shows the balance's String.valueOf text followed by the price unit string from
            // resources.
            mTextViewBalance.setText(new StringBuilder(String.valueOf(mUserInfo.getBalance()))
                    .append(getResources().getString(R.string.merchant_prod_price_unit)).toString());
        }
    }

    /**
     * 获取余额值
     */
    private void getAccountBaseUserInfo() {
        // Does nothing when no user is cached, since the request needs the user's id and login
        // time.
        if (mUserInfo != null) {
            mGetAccountBaseInfo = new GetAccountBaseInfo(new BaseResponseListenerAdapter<AccountBaseInfo>() {
                @Override
                public void onParsedResponseListener(AccountBaseInfo result) {
                    super.onParsedResponseListener(result);
                    // mUserInfo is checked again because a later onResume may have replaced it or
                    // set it to null before the reply arrives.
                    if (result != null && mUserInfo != null) {
                        mUserInfo.balance = result.getBalance();
                        // Saving is needed because the next onResume rereads ShareData and would
                        // otherwise show the old balance again.
                        ShareData.getInstance(CashManageActivity.this).saveUserInfo(mUserInfo);
                        mTextViewBalance.setText(new StringBuilder(String.valueOf(mUserInfo.getBalance()))
                                .append(getResources().getString(R.string.merchant_prod_price_unit)).toString());
                    }
                }
            });
            mGetAccountBaseInfo.setUserId(mUserInfo.getId());
            // The login time is what is sent as the user token.
            mGetAccountBaseInfo.setUserToken(mUserInfo.getLoginTime());
            mGetAccountBaseInfo.post();
        }
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);

        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.cash_manage_title);

        mTextViewBalance = (TextView) findViewById(R.id.mTextViewBalance);
        mTextViewRecharge = (TextView) findViewById(R.id.mTextViewRecharge);
        mTextViewRecharge.setOnClickListener(this);
        mTextViewBalanceOfWithdrawal = (TextView) findViewById(R.id.mTextViewBalanceOfWithdrawal);
        mTextViewBalanceOfWithdrawal.setOnClickListener(this);
        mTextViewManageBankCards = (TextView) findViewById(R.id.mTextViewManageBankCards);
        mTextViewManageBankCards.setOnClickListener(this);
        mTextViewPaymentDetail = (TextView) findViewById(R.id.mTextViewPaymentDetail);
        mTextViewPaymentDetail.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The four money actions share one rule: with no cached user they open login instead of
        // the target screen. Back only finishes.
        switch (v.getId()) {
            case R.id.mTextViewRecharge:
                // 充值
                if (mUserInfo == null) {
                    startLoginActivity();
                } else {

                    startRechargeActivity();
                }

                break;

            case R.id.mTextViewBalanceOfWithdrawal:
                // 提现
                if (mUserInfo == null) {
                    startLoginActivity();
                } else {
                    startBalanceOfWithdrawalActivity();
                }

                break;

            case R.id.mTextViewManageBankCards:
                // 银行卡管理
                if (mUserInfo == null) {
                    startLoginActivity();
                } else {
                    startBankCardsActivity();
                }

                break;

            case R.id.mTextViewPaymentDetail:
                // 收款/收款明细
                if (mUserInfo == null) {
                    startLoginActivity();
                } else {
                    startPaymentDetailActivity();
                }

                break;

            case R.id.mBtnTopBarBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void startRechargeActivity() {
        Intent rechargeIntent = new Intent(this, CashManageRechargeActivity.class);
        // Started for a result so that onActivityResult can refresh the balance after a recharge.
        startActivityForResult(rechargeIntent, CashManageRechargeActivity.REQEUST_CODE_RECHARGE);
    }

    private void startBalanceOfWithdrawalActivity() {
        Intent balanceOfWithdrawalIntent = new Intent(this, CashManageBalanceOfWithdrawalActivity.class);
        startActivityForResult(balanceOfWithdrawalIntent, CashManageBalanceOfWithdrawalActivity.REQUEST_CODE_BALANCE_OF_WITH_DRAWAL);
    }

    private void startBankCardsActivity() {
        Intent bankCardsIntent = new Intent(this, CashManageBankCardsActivity.class);
        // Started without a result, so changes made on the card screen do not trigger a balance
        // refresh.
        startActivity(bankCardsIntent);
    }

    private void startPaymentDetailActivity() {
        Intent paymentDetailIntent = new Intent(this, CashManageStateCashDetailActivity.class);
        startActivity(paymentDetailIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult runs before onResume, so the refresh uses the user cached at the
        // previous resume. A canceled return leaves the balance as shown.
        switch (requestCode) {
            case CashManageRechargeActivity.REQEUST_CODE_RECHARGE:
            case CashManageBalanceOfWithdrawalActivity.REQUEST_CODE_BALANCE_OF_WITH_DRAWAL:
                if (resultCode == RESULT_OK) {
                    getAccountBaseUserInfo();
                }
                break;
            default:
                break;
        }
    }

}
