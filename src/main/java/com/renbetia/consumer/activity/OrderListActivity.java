/*
 * Shows the signed-in user's orders in a pull-to-refresh list with a row of status tabs above it
 * and a footer that loads more pages. All list requests go through one shared GetOrderListAPI.
 * getOrderByStatus sets it up and asks for page 1, and the end-of-list scroll asks for the next
 * page with the same settings. The shared list callback uses mPageCount to decide whether a
 * response replaces the rows or is appended to them. The activity also acts as the OrdersAdapter
 * payment callback. It posts first or final payment confirmations, then reloads the current
 * category when one succeeds.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.OrdersAdapter;
import com.renbetia.consumer.adapter.SelectorMenuAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.Order;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetOrderListAPI;
import com.renbetia.consumer.net.OrderEndPaymentEnsureAPI;
import com.renbetia.consumer.net.OrderFirstPaymentEnsureAPI;
import com.renbetia.consumer.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrdersAdapter.EnsurePayment
{
    /**
     * The three API objects are built once in initData and reused for every post. Their setters
     * keep their values between posts, so later requests carry whatever was set last.
     */
    private GetOrderListAPI mGetOrderListAPI;
    private OrderFirstPaymentEnsureAPI mOrderFirstPaymentEnsureAPI;
    private OrderEndPaymentEnsureAPI mOrderEndPaymentEnsureAPI;

    private Button mBtnBack;
    private TextView mTextViewCenterTitle;

    private HorizontalListView mHorizontalListViewOrdersMenu;
    private SelectorMenuAdapter mSelectorMenuAdapter;
    /**
     * Six tab labels, in the same order as the six codes in mOrderCategories, so a tab's position
     * selects its status code.
     */
    private List<String> mOrderMenuItems = new ArrayList<String>();
    // 当前访问的订单详情类型
    private int mCurrentOrderCategory = -1;

    private ListView mListViewOrders;
    private OrdersAdapter mOrdersAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    // 第一次进入的时候加载的页码
    private int mPageCount = 0;
    /**
     * Read together with mPageCount in the scroll listener to decide whether a bottom-of-list stop
     * is ignored.
     */
    private boolean mIsLoadFinished = false;

    private View mViewLoadMore;
    private Animation mFadeIn;
    /**
     * Set on every pause and cleared when a list response is parsed. Coming back from another
     * screen, such as an order's details, therefore reloads page 1 of the current category.
     */
    private boolean mIsNeedRefresh = false;

    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        initData();
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag starts false, so the onResume that follows onCreate adds no second request to
        // the one initView already makes.
        if (mIsNeedRefresh)
        {
            getOrderByStatus(mCurrentOrderCategory);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mIsNeedRefresh = true;
    }

    private void initData()
    {

        // Without a stored user the login screen is started, and none of the adapters or API
        // objects below are built.
        mUserInfo = ShareData.getInstance(this).getUserInfo();
        if (null == mUserInfo)
        {
            startActivity(new Intent(this, AccountLoginActivity.class));
        } else
        {
            // 头部导航栏的菜单数据
            mOrderMenuItems.add("全部");
            mOrderMenuItems.add("未付款");
            mOrderMenuItems.add("已付款");
            mOrderMenuItems.add("进行中");
            mOrderMenuItems.add("待评价");
            mOrderMenuItems.add("退款单");

            mSelectorMenuAdapter = new SelectorMenuAdapter(this, mOrderMenuItems);
            mOrdersAdapter = new OrdersAdapter(this, null);
            mOrdersAdapter.setmEnsurePayment(this);
            // One callback serves both first-page loads and later pages. It shows a progress
            // dialog when a request starts and hides it on success or on failure.
            mGetOrderListAPI = new GetOrderListAPI(new BaseResponseListenerAdapter<List<Order>>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    showProgressDialog(R.string.loading_data);
                }

                @Override
                public void onParsedResponseListener(List<Order> response)
                {
                    super.onParsedResponseListener(response);
                    hideProgressDialog();

                    mIsNeedRefresh = false;
                    // A category switch, a reload and pull-to-refresh post page 1, so they replace
                    // the list. A scroll posts the next page, which is appended.
                    if (mPageCount <= 1)
                    {
                        mOrdersAdapter.setData(response);
                    } else
                    {
                        mOrdersAdapter.addData(response);
                    }

                    // Stops the pull spinner and fades out the load-more footer, whichever kind of
                    // request just finished.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mViewLoadMore.startAnimation(AnimationUtils.loadAnimation(OrderListActivity.this,
                            android.R.anim.fade_out));
                    mViewLoadMore.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideProgressDialog();
                    // An error dialog appears only when the server sent a JSON body. Otherwise the
                    // failure just hides the progress dialog.
                    if (null != errorResponse)
                    {
                        showErrorDialog("订单列表", errorResponse.optString("info"));
                    }
                }
            });

            // Neither payment callback shows progress. A true result reloads page 1 of the current
            // category so the order's new state shows, and a false result only shows a toast.
            mOrderFirstPaymentEnsureAPI = new OrderFirstPaymentEnsureAPI(new BaseResponseListenerAdapter<Boolean>()
            {
                @Override
                public void onParsedResponseListener(Boolean response)
                {
                    super.onParsedResponseListener(response);
                    if (response)
                    {
                        toast("首款确认成功！");
                        getOrderByStatus(mCurrentOrderCategory);
                    } else
                    {
                        toast("首款确认失败！");
                    }
                }

            });

            mOrderEndPaymentEnsureAPI = new OrderEndPaymentEnsureAPI(new BaseResponseListenerAdapter<Boolean>()
            {
                @Override
                public void onParsedResponseListener(Boolean response)
                {
                    super.onParsedResponseListener(response);
                    if (response)
                    {
                        toast("尾款确认成功！");
                        getOrderByStatus(mCurrentOrderCategory);
                    } else
                    {
                        toast("尾款确认失败！");
                    }
                }

            });
        }
    }

    private void initView()
    {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(getResources().getString(R.string.order_list_title));

        // 顶部导航栏
        mHorizontalListViewOrdersMenu = (HorizontalListView) findViewById(R.id.mHorizontalListViewOrdersMenu);
        mHorizontalListViewOrdersMenu.setAdapter(mSelectorMenuAdapter);
        // The category is stored before loading so that refreshes, reloads after a pause and
        // payment reloads all keep using the tab last chosen.
        mHorizontalListViewOrdersMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes mOrderCategories. For example, the second tab requests
                // status 7, from its first page.
                mCurrentOrderCategory = mOrderCategories[position];
                getOrderByStatus(mCurrentOrderCategory);
                mSelectorMenuAdapter.setSelection(position);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                getOrderByStatus(mCurrentOrderCategory);
            }
        });

        mListViewOrders = (ListView) findViewById(R.id.mListViewOrders);
        mListViewOrders.setAdapter(mOrdersAdapter);
        // A tap opens the order's detail screen, passing the Order found at that adapter position
        // under the "order_detail" extra.
        mListViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                Order order = (Order) mOrdersAdapter.getItem(position);
                intent.putExtra("order_detail", order);
                startActivity(intent);
            }
        });

        mListViewOrders.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                int lastVisibleIndex = view.getLastVisiblePosition();
                // Fires only when scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == view.getCount() - 1)
                {
                    // A stop at the bottom is ignored only when more than one page has been loaded
                    // and mIsLoadFinished is set. Otherwise the footer fades in and the next page
                    // is requested.
                    if (mPageCount > 1 && mIsLoadFinished)
                    {
                        return;
                    } else
                    {
                        mFadeIn = AnimationUtils.loadAnimation(OrderListActivity.this, android.R.anim.fade_in);
                        mViewLoadMore.startAnimation(mFadeIn);
                        // The footer is made VISIBLE only once its fade-in animation ends.
                        mFadeIn.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                mViewLoadMore.setVisibility(View.VISIBLE);
                            }
                        });
                        // Requests the page after the last one loaded.
                        getMore(++mPageCount);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        // Looked up after the listeners are attached. They read it only when they run, by which
        // time it has been set.
        mViewLoadMore = findViewById(R.id.mLoadMore);

        // The first load uses category -1, the first tab, which matches mCurrentOrderCategory's
        // starting value.
        getOrderByStatus(-1);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mBtnTopBarBack:
                OrderListActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets user, key and status, and loads the first page. Without a stored user nothing is built
     * to load with, and only the refresh spinner is stopped.
     */
    private void getOrderByStatus(int orderStatus)
    {
        if (null == mUserInfo)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Resetting to page 1 makes the list callback replace the adapter's rows instead of
        // appending. Later scrolls count up from this value.
        mPageCount = 1;
        mGetOrderListAPI.setPageCount(mPageCount);
        mGetOrderListAPI.setUserId(mUserInfo.getId());
        mGetOrderListAPI.setKey(mUserInfo.getLoginTime());
        mGetOrderListAPI.setOrderStatus(String.valueOf(orderStatus));
        mGetOrderListAPI.post();
    }

    // 下拉加载
    private void getMore(int pageCount)
    {
        // Only the page changes here. For example, after loading status 2, a scroll posts status
        // 2, page 2, with the same user id and key.
        mGetOrderListAPI.setPageCount(pageCount);
        mGetOrderListAPI.post();
    }

    // 跳转到商家详情界面
    private void jumpToMerchantDetail(Merchant merchant)
    {
        Intent intent = new Intent(this, MerchantDetailActivity.class);
        intent.putExtra("selected_merchant", merchant);
        startActivity(intent);
    }

    // 订单导航按照订单状态索引
    private int[] mOrderCategories = { -1, 7, 2, 3, 4, 5 };

    /**
     * OrdersAdapter calls this after receiving the activity through setmEnsurePayment.
     * isFirstPayment selects the first or final payment API. Both get the order id, merchant id,
     * user id and the login time as the user token.
     */
    @Override
    public void onEnsurePaymentByOrderStatus(boolean isFirstPayment, Order value)
    {
        if (isFirstPayment)
        {
            mOrderFirstPaymentEnsureAPI.setOrderId(value.getOrderId());
            mOrderFirstPaymentEnsureAPI.setMerchantId(value.getMerchantId());
            mOrderFirstPaymentEnsureAPI.setUserId(mUserInfo.getId());
            mOrderFirstPaymentEnsureAPI.setUserToken(mUserInfo.getLoginTime());

            mOrderFirstPaymentEnsureAPI.post();
        } else
        {
            mOrderEndPaymentEnsureAPI.setOrderId(value.getOrderId());
            mOrderEndPaymentEnsureAPI.setMerchantId(value.getMerchantId());
            mOrderEndPaymentEnsureAPI.setUserId(mUserInfo.getId());
            mOrderEndPaymentEnsureAPI.setUserToken(mUserInfo.getLoginTime());

            mOrderEndPaymentEnsureAPI.post();
        }
    }

}
