/*
 * Lists the signed-in user's bank cards with pull-to-refresh and opens the add-card screen, either
 * for a new card or with a tapped card. initData must run before initView. initView attaches the
 * adapter and ends by fetching the cards, and the fetch callbacks use both the adapter and the
 * swipe container. The add and tapped-card launches are both started for a result, and a RESULT_OK
 * return refetches the list.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.CashManagerBankCardsAdapter;
import com.renbetia.consumer.model.BankCard;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetCashManagerBankCardsAPI;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 银行卡管理列表
 */
public class CashManageBankCardsActivity extends BaseActivity implements View.OnClickListener {

    /** 返回按钮 */
    private Button mBtnBack;

    /** 标题栏 */
    private TextView mTextViewCenterTitle;

    /** 下拉刷新 */
    private SwipeRefreshLayout mSwipeContainer;

    /** 添加银行卡 */
    private FrameLayout mFLayoutAddCashManage;

    /** 银行卡列表 */
    private ListView mListViewCashCards;

    /** 银行卡数据适配器 */
    private CashManagerBankCardsAdapter mCashManagerBankCardsAdapter;

    /** 获取银行卡列表 */
    private GetCashManagerBankCardsAPI mGetCashManagerBankCardsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_cashcard_manage);

        initData();
        initView();
    }

    private void initData() {
        mCashManagerBankCardsAdapter = new CashManagerBankCardsAdapter(this, null);

        // The parsed-reply callback and the failure callback both stop the refresh spinner, so a
        // pull ends whether the request succeeds or fails.
        mGetCashManagerBankCardsAPI = new GetCashManagerBankCardsAPI(new BaseResponseListenerAdapter<List<BankCard>>() {
            @Override
            public void onParsedResponseListener(List<BankCard> result) {
                super.onParsedResponseListener(result);
                mSwipeContainer.setRefreshing(false);
                mCashManagerBankCardsAdapter.setData(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mSwipeContainer.setRefreshing(false);
                // The message is the reply's info field when a JSON body came back, else the
                // connection error string. optString yields an empty string when info is absent.
                showErrorDialog(getResources().getString(R.string.cash_manage_balance_of_withdrawal),
                        errorResponse != null ? errorResponse.optString("info") : getResources().getString(R.string.connect_error));
            }
        });
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);

        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.cash_manage_balance_of_withdrawal);

        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same fetch as the initial load in initView.
                getBankCards();
            }
        });
        mFLayoutAddCashManage = (FrameLayout) findViewById(R.id.mFLayoutAddCashManage);
        mFLayoutAddCashManage.setOnClickListener(this);
        mListViewCashCards = (ListView) findViewById(R.id.mListViewCashCards);
        mListViewCashCards.setEmptyView(View.inflate(this, R.layout.empty_list, null));
        mListViewCashCards.setAdapter(mCashManagerBankCardsAdapter);
        mListViewCashCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped card is passed under KEY_BANK_CARD with the update request code, so
                // both the add and update returns come back to onActivityResult.
                BankCard bankCard = (BankCard) mCashManagerBankCardsAdapter.getItem(position);
                Intent addBankCardIntent = new Intent(CashManageBankCardsActivity.this, CashManagerAddBankCardActivity.class);
                addBankCardIntent.putExtra(CashManagerAddBankCardActivity.KEY_BANK_CARD, bankCard);
                startActivityForResult(addBankCardIntent, CashManagerAddBankCardActivity.REQUEST_CODE_UPDATE_BANK_CARD);
            }
        });

        // 获取银行卡列表
        getBankCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFLayoutAddCashManage:
                // 添加银行卡

                Intent addBankCardIntent = new Intent(this, CashManagerAddBankCardActivity.class);
                // Started for a result with the add request code; only a RESULT_OK return reloads
                // the list.
                startActivityForResult(addBankCardIntent, CashManagerAddBankCardActivity.REQUEST_CODE_ADD_BANK_CARD);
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

        // The add case falls through to the update case, so either return with RESULT_OK refetches
        // the list. A canceled return leaves it unchanged.
        switch (requestCode) {
            case CashManagerAddBankCardActivity.REQUEST_CODE_ADD_BANK_CARD:
                // 添加银行卡
            case CashManagerAddBankCardActivity.REQUEST_CODE_UPDATE_BANK_CARD:
                // 修改银行卡
                if (resultCode == RESULT_OK) {
                    // 获取银行卡列表
                    getBankCards();
                }
                break;
            default:
                break;
        }
    }

    private void getBankCards() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            // With no cached user, login is started instead of the fetch, and the list keeps its
            // previous contents.
            startLoginActivity();
        } else {
            mGetCashManagerBankCardsAPI.setUserId(userInfo.getId());
            mGetCashManagerBankCardsAPI.setUserToken(userInfo.getLoginTime());
            // Sends a GET with the user id and the login time as token; the reply goes to the
            // callbacks built in initData.
            mGetCashManagerBankCardsAPI.get();
        }
    }
}
