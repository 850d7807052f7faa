/*
 * Shows the user's bill entries as a paged list backed by CashManagerExpenditureDetailsAPI. The
 * first load and every pull-to-refresh request page 1 through getCashManageStateCashDetails, which
 * also sets the user id, token and type. Scrolling to the bottom increments mPageCount and calls
 * getMore, which changes only the page and reuses the other fields already set on the shared API
 * object. A single response listener handles every request: page 1 replaces the adapter data,
 * later pages are appended, a short page sets mIsLoadFinished, and a failure rolls back the page
 * counter. Tapping a row opens CashManagerExpenditureDetailActivity with that entry.
 */
package com.renbetia.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.ExpenditureDetail;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.CashManagerExpenditureDetailsAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账单明细
 */
public class CashManageStateCashDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** Data */
	private int mPageCount = 1;
	/**
	 * Set once a page returns fewer than 10 rows. It stops further load-more requests after page
	 * 1, until a pull-to-refresh clears it.
	 */
	private boolean mIsLoadFinished = false;
	/**
	 * Shared by the first load, refresh and load-more; getMore depends on the user fields set
	 * earlier by getCashManageStateCashDetails.
	 */
	private CashManagerExpenditureDetailsAPI mCashManagerExpenditureDetailsAPI;
	private ExpenditureDetailAdapter mExpenditureDetailAdapter;

	/** View */
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private SwipeRefreshLayout mSwipeContainer;
	private ListView mListViewExpenditureDetails;
	private Animation mFadeIn;
	/**
	 * Footer indicator that fades in during load-more and is hidden again on every response.
	 */
	private View mViewLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_statement_of_cash);

		initData();
		initView();
	}

	private void initData() {
		mCashManagerExpenditureDetailsAPI = new CashManagerExpenditureDetailsAPI(
				new BaseResponseListenerAdapter<List<ExpenditureDetail>>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.data_loding);
					}

					@Override
					public void onParsedResponseListener(
							List<ExpenditureDetail> result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// Stops the swipe spinner on every response, whether or not a pull started
						// the request.
						mSwipeContainer.setRefreshing(false);
						if (result != null) {
							// For example, a page of 7 rows marks the list as finished.
							if (result.size() < 10) {
								mIsLoadFinished = true;
							}

							// Page 1, whether from the first load or a refresh, replaces the whole
							// list.
							if (mPageCount <= 1) {
								mExpenditureDetailAdapter.setData(result);
							} else {
								// An empty later page leaves the list unchanged and ends paging.
								if (result != null && result.size() > 0) {
									mExpenditureDetailAdapter.addPage(result);
								} else {
									mIsLoadFinished = true;
								}
							}

						} else {
							// A null parsed result shows an error dialog and keeps the current
							// rows.
							showErrorDialog(
									R.string.cash_manage_payment_detail,
									R.string.cash_manage_expenditure_details_failure);
						}
						mViewLoadMore.startAnimation(AnimationUtils
								.loadAnimation(
										CashManageStateCashDetailActivity.this,
										android.R.anim.fade_out));
						mViewLoadMore.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						mSwipeContainer.setRefreshing(false);
						// Stops any fade still running on the indicator before hiding it.
						mViewLoadMore.clearAnimation();
						mViewLoadMore.setVisibility(View.GONE);
						// The failed page is asked for again by the next load-more.
						if (mPageCount > 1) {
							// For example, if page 3 fails, the counter drops from 3 to 2.
							mPageCount--;
						}
						if (errorResponse != null) {
							showErrorDialog(
									getResources().getString(
											R.string.cash_manage_payment_detail),
									errorResponse.optString("info"));
						}
					}
				});
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);

		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.cash_manage_payment_detail);

		mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
		mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts over from page 1, and later pages may load again.
				mPageCount = 1;
				mIsLoadFinished = false;
				getCashManageStateCashDetails();
			}
		});

		mListViewExpenditureDetails = (ListView) findViewById(R.id.mListViewExpenditureDetails);
		// Starts empty; the constructor accepts a null list.
		mExpenditureDetailAdapter = new ExpenditureDetailAdapter(this, null);
		
		View header = View.inflate(this, R.layout.header_of_listview_expenditure_details, null);
		// The header is added before setAdapter, which older Android ListView versions require.
		mListViewExpenditureDetails.addHeaderView(header);
		mListViewExpenditureDetails.setAdapter(mExpenditureDetailAdapter);
		
		View emptyView = findViewById(R.id.mEmptyView);
		mListViewExpenditureDetails.setEmptyView(emptyView);
		
		mListViewExpenditureDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CashManageStateCashDetailActivity.this, CashManagerExpenditureDetailActivity.class);
				// position - 1 skips the list header
				intent.putExtra(CashManagerExpenditureDetailActivity.EXPENDITURE_DETAIL, (ExpenditureDetail) mExpenditureDetailAdapter.getItem(position - 1));
				startActivity(intent);
			}
		});
		
		mListViewExpenditureDetails.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header row, e.g. header plus 10 rows gives 11, so this
				// fires once position 10 is visible.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// After page 1 returns 7 rows, mPageCount is still 1, so one more scroll still
					// asks for page 2; after that, the finished flag blocks further requests.
					if (mPageCount <= 1 || !mIsLoadFinished) {
						mFadeIn = AnimationUtils.loadAnimation(
								CashManageStateCashDetailActivity.this,
								android.R.anim.fade_in);
						mViewLoadMore.startAnimation(mFadeIn);
						mFadeIn.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The indicator becomes visible only once the fade-in ends.
								mViewLoadMore.setVisibility(View.VISIBLE);
							}
						});

						// The counter is incremented before the request; onFailure takes it back.
						mPageCount++;
						getMore(mPageCount);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		mViewLoadMore = findViewById(R.id.mLoadMore);

		getCashManageStateCashDetails();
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

	private void getCashManageStateCashDetails() {
		// If there is no stored user, the login screen opens and no request is sent.
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			startLoginActivity();
		} else {
			mCashManagerExpenditureDetailsAPI.setUserId(userInfo.getId());
			mCashManagerExpenditureDetailsAPI.setUserToken(userInfo
					.getLoginTime());
			mCashManagerExpenditureDetailsAPI
					.setPage(String.valueOf(mPageCount));
			// getMore reuses this type and these user fields on later pages.
			mCashManagerExpenditureDetailsAPI.setType("3");
			mCashManagerExpenditureDetailsAPI.get();
		}
	}

	private void getMore(int pageCount) {
		mCashManagerExpenditureDetailsAPI.setPage(String.valueOf(pageCount));
		mCashManagerExpenditureDetailsAPI.get();
	}

	/**
	 * Keeps its own list of rows; setData replaces it and addPage appends to it, and both refresh
	 * the ListView.
	 */
	private class ExpenditureDetailAdapter extends BaseAdapter {
		private Context mContext;
		private List<ExpenditureDetail> mExpenditureDetails = new ArrayList<ExpenditureDetail>();

		public ExpenditureDetailAdapter(
				Context context,
				List<ExpenditureDetail> expenditureDetails) {
			this.mContext = context;
			if (expenditureDetails != null) {
				mExpenditureDetails.clear();
				mExpenditureDetails.addAll(expenditureDetails);
			}
		}

		public void setData(List<ExpenditureDetail> expenditureDetails) {
			if (expenditureDetails != null) {
				mExpenditureDetails.clear();
				mExpenditureDetails.addAll(expenditureDetails);
				notifyDataSetChanged();
			}
		}

		public void addPage(List<ExpenditureDetail> expenditureDetails) {
			if (expenditureDetails != null) {
				mExpenditureDetails.addAll(expenditureDetails);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mExpenditureDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an out-of-range position instead of throwing; getView and the item
			// click rely on this.
			Object item = null;
			if (mExpenditureDetails != null) {
				try {
					item = mExpenditureDetails.get(position);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses each inflated row's Holder through the view tag, so findViewById runs only
			// when a row is first created.
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_listview_expenditure_details, null);
				holder = new Holder();
				holder.mTextViewCreatTime = (TextView) convertView
						.findViewById(R.id.mTextViewCreatTime);
				holder.mTextViewPrice = (TextView) convertView
						.findViewById(R.id.mTextViewPrice);
				holder.mTextViewTradeType = (TextView) convertView
						.findViewById(R.id.mTextViewTradeType);
				holder.mTextViewTradeStatus = (TextView) convertView
						.findViewById(R.id.mTextViewTradeStatus);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			ExpenditureDetail expenditureDetail = (ExpenditureDetail) getItem(position);
			// Binding is skipped when getItem returns null.
			if (expenditureDetail != null) {
				holder.mTextViewCreatTime.setText(expenditureDetail.getAddTime());
				holder.mTextViewPrice.setText(expenditureDetail.getMoney());
				holder.mTextViewTradeType.setText(expenditureDetail
						.getTypeText());
				holder.mTextViewTradeStatus.setText(expenditureDetail.getStatusText());
			}

			return convertView;
		}

		class Holder {
			TextView mTextViewCreatTime, mTextViewPrice, mTextViewTradeType,
					mTextViewTradeStatus;
		}
	}
}
