/*
 * Shows one order passed in the intent: it checks for a logged-in user, fetches the order's
 * details from the server, fills the screen from both the intent's Order and the reply, and offers
 * payment, refund or payment confirmation depending on the order status. initData builds three
 * request clients, posts the first detail fetch and prepares the image loader. initView binds the
 * views that setViews later fills. A reply goes through setViews, which sets the order status, and
 * the status then decides which buttons show, their labels and where a click leads. A successful
 * confirmation, or a resume after any pause, fetches the details again so the screen follows the
 * server.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Order;
import com.renbetia.consumer.model.OrderDetail;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetOrderDetailAPI;
import com.renbetia.consumer.net.OrderEndPaymentEnsureAPI;
import com.renbetia.consumer.net.OrderFirstPaymentEnsureAPI;
import com.renbetia.consumer.widget.MerchantListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 用户订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	// 返回
	private Button mBtnBack;
	/**
	 * Title in the top bar, set once in initView to the order-detail string.
	 */
	private TextView mTextViewCenterTitle;

	// 状态
	private TextView mTextViewOrderStatus;
	// 价格
	private TextView mTextViewOrderTotalPrice;
	// logo
	private ImageView mRoundedImgViewMerchantLogo;
	// 商名
	private TextView mTextViewMerchantName;
	// 商品
	private TextView mTextViewProdName;
	// 服务类别
	private TextView mTextViewServiceType;
	// 单价
	private TextView mTextViewUnitPrice;
	// 数量
	private TextView mTextViewUnitCount;
	// 小计金额
	private TextView mTextViewProdTotalPrice;
	// 订单号
	private TextView mTextViewOrderNum;
	// 创建时间
	private TextView mTextViewOrderCreateTime;
	// 支付时间
	private LinearLayout mLLayoutPayTime;
	// 支付时间
	private TextView mTextViewPayTime;
	// 支付方式
	private TextView mTextViewPayWay;
	// 是否开发票
	private TextView mTextViewIsBill;
	// 文件
	private TextView mTextViewFile;
	// 收件人
	private TextView mTextViewUserName;
	// 电话
	private TextView mTextViewTel;
	// 发票信息
	private LinearLayout mLLayoutBillAddrInfo;
	// 发票抬头
	private TextView mTextViewOrderBillTitle;
	// 发票地址
	private TextView mTextViewOrderAddr;
	// 客户需求
	private TextView mTextViewOrderDemand;
	// 列表
	private MerchantListView mListViewFiles;
	// 退款按钮
	private Button mBtnRefund;
	// 操作按钮
	private Button mBtnOperation;

	/**
	 * Built in initData only when a user is logged in and the intent carries an Order, otherwise
	 * it stays null, which onResume checks. getOrderDetail reuses this one instance for every
	 * fetch.
	 */
	private GetOrderDetailAPI mGetOrderDetailAPI;

	// 用户信息
	private UserInfo mUserInfo;
	// 订单（商家ID）
	private Order mOrder;

	// 首款
	private OrderFirstPaymentEnsureAPI mOrderFirstPaymentEnsureAPI;
	// 尾款
	private OrderEndPaymentEnsureAPI mOrderEndPaymentEnsureAPI;
	// 订单详情
	public static final String ORDER_DETAIL = "order_detail";
	// 是否需要刷新
	private boolean mIsNeedRefresh = false;

	// --------------logo-----------------
	private ImageLoader mImgLoader;
	private DisplayImageOptions mDisplayImageOptions;

	// 订单详情
	private OrderDetail mOrderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail);

		// initData runs first and posts the fetch, but the reply's handler calls setViews, which
		// writes to views that only initView binds.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only after a pause. The flag starts false, so the first resume does not repeat
		// the fetch already posted from initData. Without a user or an order there is nothing to
		// fetch.
		if (mIsNeedRefresh && mGetOrderDetailAPI != null) {
			getOrderDetail();
		}
	}

	@Override
	protected void onPause() {
		// Because every pause sets the flag, the next resume refetches, so coming back from the
		// payment or refund screen shows the server's current status.
		super.onPause();
		// 需要获取焦点刷新
		mIsNeedRefresh = true;
	}

	private void initData() {
		mUserInfo = ShareData.getInstance(this).getUserInfo();

		if (mUserInfo == null) {
			// With no stored user this only opens the login screen. This activity keeps running
			// with no Order, no request clients and no image loader, so onResume skips refetching
			// and both button handlers find nothing to act on.
			startActivity(new Intent(this, AccountLoginActivity.class));
		} else {

			// The Order extra supplies the merchant name and logo, the product fields, the order
			// number and the merchant id sent with refunds and confirmations. The server reply
			// supplies the status, prices, times, pay type, invoice data and files.
			mOrder = getIntent().getParcelableExtra(ORDER_DETAIL);
			if (mOrder != null) {
				// 获取订单详情
				mGetOrderDetailAPI = new GetOrderDetailAPI(new BaseResponseListenerAdapter<OrderDetail>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in both the parsed and the failure
						// callbacks.
						showProgressDialog(R.string.loading_data);
					}

					@Override
					public void onParsedResponseListener(OrderDetail result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// A refused reply (e.g. a login that is no longer valid) parses to null
						// and leaves the screen as it was.
						if (result == null) {
							return;
						}
						setViews(result);
						// Kept so that onClick and jumpDiffActiviyByStatus act on the status and
						// ids of the latest reply.
						mOrderDetail = result;
						mIsNeedRefresh = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						hideProgressDialog();

						// Only a JSON error body produces a dialog, showing its "info" field.
						// Other failures just close the progress dialog.
						if (errorResponse != null) {
							showErrorDialog("订单详情", errorResponse.optString("info"));
						}
					}
				});

				// First fetch; the reply arrives through the listener above.
				getOrderDetail();

				// 首款
				mOrderFirstPaymentEnsureAPI = new OrderFirstPaymentEnsureAPI(new BaseResponseListenerAdapter<Boolean>() {

					@Override
					public void onParsedResponseListener(Boolean result) {
						super.onParsedResponseListener(result);
						// After a true reply the details are fetched again, so the status text and
						// buttons match the confirmed payment. A false reply only shows a toast,
						// and the screen stays as it was.
						if (result) {
							toast("首款确认成功！");
							// 更新界面
							getOrderDetail();
						} else {
							toast("首款确认失败！");
						}
					}

				});

				// 尾款
				mOrderEndPaymentEnsureAPI = new OrderEndPaymentEnsureAPI(new BaseResponseListenerAdapter<Boolean>() {

					@Override
					public void onParsedResponseListener(Boolean result) {
						super.onParsedResponseListener(result);
						// Same flow as the first-payment listener: refetch after a true reply,
						// toast only after a false one.
						if (result) {
							toast("尾款确认成功！");
							// 更新界面
							getOrderDetail();
						} else {
							toast("尾款确认失败！");
						}
					}

				});

				// 获取imageloader的实例
				mImgLoader = ImageLoader.getInstance();
				// 初始化配置
				mImgLoader.init(ImageLoaderConfiguration.createDefault(this));
				// The launcher icon is shown while loading, for an empty URI and on failure.
				// Bitmaps are cached in memory and on disk, and EXIF orientation is taken into
				// account.
				mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer()).build();
			}
		}
	}

	/**
	 * 查询订单详情
	 */
	private void getOrderDetail() {
		// Every fetch resends the order id, the user id and the stored login time as the token.
		// Call this only after initData has set mOrder and mUserInfo and built the client.
		mGetOrderDetailAPI.setOrderId(mOrder.getOrderId());
		mGetOrderDetailAPI.setUserId(mUserInfo.getId());
		mGetOrderDetailAPI.setUserToken(mUserInfo.getLoginTime());
		mGetOrderDetailAPI.post();
	}

	private void initView() {
		// 返回
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		// The back button closes this screen through the shared onClick.
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.order_detail_title);

		// 状态
		mTextViewOrderStatus = (TextView) findViewById(R.id.mTextViewOrderStatus);
		// 价格
		mTextViewOrderTotalPrice = (TextView) findViewById(R.id.mTextViewOrderTotalPrice);
		// 商家logo
		mRoundedImgViewMerchantLogo = (ImageView) findViewById(R.id.mRoundedImgViewMerchantLogo);
		// 商家名称
		mTextViewMerchantName = (TextView) findViewById(R.id.mTextViewMerchantName);
		// 商品
		mTextViewProdName = (TextView) findViewById(R.id.mTextViewProdName);
		// 服务类别
		mTextViewServiceType = (TextView) findViewById(R.id.mTextViewServiceType);
		// 单价
		mTextViewUnitPrice = (TextView) findViewById(R.id.mTextViewUnitPrice);
		// 数量
		mTextViewUnitCount = (TextView) findViewById(R.id.mTextViewUnitCount);
		// 小计金额
		mTextViewProdTotalPrice = (TextView) findViewById(R.id.mTextViewProdTotalPrice);
		// 订单号
		mTextViewOrderNum = (TextView) findViewById(R.id.mTextViewOrderNum);
		// 创建时间
		mTextViewOrderCreateTime = (TextView) findViewById(R.id.mTextViewOrderCreateTime);
		// 支付时间
		mLLayoutPayTime = (LinearLayout) findViewById(R.id.mLLayoutPayTime);
		// 支付时间
		mTextViewPayTime = (TextView) findViewById(R.id.mTextViewPayTime);
		// 支付方式
		mTextViewPayWay = (TextView) findViewById(R.id.mTextViewPayWay);
		// 是否开发票
		mTextViewIsBill = (TextView) findViewById(R.id.mTextViewIsBill);
		// 文件
		mTextViewFile = (TextView) findViewById(R.id.mTextViewFile);
		// 收件人
		mTextViewUserName = (TextView) findViewById(R.id.mTextViewUserName);
		// 电话
		mTextViewTel = (TextView) findViewById(R.id.mTextViewTel);
		// 发票信息
		mLLayoutBillAddrInfo = (LinearLayout) findViewById(R.id.mLLayoutBillAddrInfo);
		// 发票抬头
		mTextViewOrderBillTitle = (TextView) findViewById(R.id.mTextViewOrderBillTitle);
		// 发票地址
		mTextViewOrderAddr = (TextView) findViewById(R.id.mTextViewOrderAddr);
		// 客户需求
		mTextViewOrderDemand = (TextView) findViewById(R.id.mTextViewOrderDemand);
		// 列表
		mListViewFiles = (MerchantListView) findViewById(R.id.mListViewFiles);

		// 退款
		mBtnRefund = (Button) findViewById(R.id.mBtnRefund);
		mBtnRefund.setOnClickListener(this);
		// 操作
		mBtnOperation = (Button) findViewById(R.id.mBtnOperation);
		// Refund, operation and back all go to this activity's onClick, which tells them apart by
		// view id.
		mBtnOperation.setOnClickListener(this);
	}

	/**
	 * 设置界面
	 */
	private void setViews(OrderDetail orderDetail) {
		// 商家logo
		mImgLoader.displayImage("http://api.shop.example" + mOrder.getMerchantLogoUrl(), mRoundedImgViewMerchantLogo, mDisplayImageOptions);
		// 设置状态
		mTextViewOrderStatus.setText(orderDetail.getOrderStatusName());
		// 设置总价
		mTextViewOrderTotalPrice.setText(orderDetail.getTotalPrice() + "元");
		// 商家名称
		mTextViewMerchantName.setText(mOrder.getMerchantName());
		// 商品源语言
		mTextViewProdName.setText(mOrder.getProductSourceLanguage() + "--" + mOrder.getProductObjectLanguage());
		// 服务类别
		mTextViewServiceType.setText(mOrder.getProductTypeName());
		// 单价
		mTextViewUnitPrice.setText(mOrder.getProductUnitPrice());
		// 数量
		mTextViewUnitCount.setText(mOrder.getProductCount());
		// 小计金额
		mTextViewProdTotalPrice.setText(orderDetail.getTotalPrice());
		// 订单号
		mTextViewOrderNum.setText(mOrder.getOrderNumber());
		// 创建时间
		mTextViewOrderCreateTime.setText(orderDetail.getCreateTime());

		// 支付时间
		mTextViewPayTime.setText(orderDetail.getPayTime());

		// 支付方式
		if ("0".equals(orderDetail.getPayType())) {
			// Pay way is chosen from the order detail's pay type: "0" is balance, "1" Alipay, "2"
			// WeChat, and anything else is blank.
			mTextViewPayWay.setText("余额");
		} else if ("1".equals(orderDetail.getPayType())) {
			mTextViewPayWay.setText("支付宝");
		} else if ("2".equals(orderDetail.getPayType())) {
			mTextViewPayWay.setText("微信");
		} else {
			mTextViewPayWay.setText("");
		}

		// 是否开发票
		if ("1".equals(orderDetail.getIsNeedBill())) {
			// Only "1" counts as wanting an invoice. Any other value, null included, hides the
			// invoice block and clears its texts.
			mTextViewIsBill.setText("是");
			mLLayoutBillAddrInfo.setVisibility(View.VISIBLE);
			// 发票抬头
			mTextViewOrderBillTitle.setText(orderDetail.getBillTitle());

			// 发票地址
			mTextViewOrderAddr.setText(orderDetail.getBillAddress().getDetailedAddress());
		} else {
			mTextViewIsBill.setText("否");
			mLLayoutBillAddrInfo.setVisibility(View.GONE);
			// 发票抬头
			mTextViewOrderBillTitle.setText("");

			// 发票地址
			mTextViewOrderAddr.setText("");
		}
		// 源文件...
		 if (orderDetail.getmSaveFilePaths() != null && orderDetail.getmSaveFilePaths().size() > 0) {
			 // With three saved file paths this reads "3个（点击下载）". A null or empty list shows "无".
			 mTextViewFile.setText(String.format("%d个（点击下载）", orderDetail.getmSaveFilePaths().size()));
		 } else {
			 mTextViewFile.setText("无");
		 }

		// 收件人
		mTextViewUserName.setText(mUserInfo.getTelephone());
		// 电话
		mTextViewTel.setText(mUserInfo.getTelephone());
		// 发票抬头
		mTextViewOrderBillTitle.setText(orderDetail.getBillTitle());
		// 客户需求
		mTextViewOrderDemand.setText(orderDetail.getDescription());

		// This one status number decides both buttons. For example, "6" shows refund, shows the
		// operation button and labels it 首款确认, while "0" hides both buttons.
		int status = Integer.valueOf(orderDetail.getOrderStatus());

		// 是否显示退款
		isShowRefund(mBtnRefund, status);

		// 是否显示操作按钮
		isShowOperation(mBtnOperation, status);
		// 操作按钮状态
		initBtnOperetionStatus(mBtnOperation, status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnRefund:// 退款
			if (mOrder != null) {
				refundActivity(mOrder);
			}
			break;
		case R.id.mBtnOperation:// 操作
			// The argument comes from the intent's Order, but jumpDiffActiviyByStatus switches on
			// the status in mOrderDetail, so nothing happens before the first fetch has brought it.
			if (mOrderDetail != null) {
				// The status argument is ignored by the callee, so the Order's status string has
				// no effect on where the click leads.
				jumpDiffActiviyByStatus(Integer.valueOf(mOrder.getStatus()));
			}
			break;
		case R.id.mBtnTopBarBack:// 返回
			finish();
			break;
		}
	}

	/**
	 * 退款按钮显示
	 * 
	 * @param btnRefund
	 * @param status
	 */
	private void isShowRefund(Button btnRefund, int status) {
		// Refund is hidden for 0, 1, 3, 4, 5 and 8, and shown for every other value, including 2,
		// 6, 7 and any unlisted number.
		switch (status) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 8:
			btnRefund.setVisibility(View.GONE);
			break;
		default:
			btnRefund.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置操作按钮显示
	 * 
	 * @param btnOperation
	 * @param status
	 */
	private void isShowOperation(TextView btnOperation, int status) {
		// The operation button is hidden for 0, 2, 4, 5 and 9, and visible for any other value.
		switch (status) {
		case 0:
		case 2:
		case 4:
		case 5:
		case 9:
			btnOperation.setVisibility(View.GONE);
			break;
		default:
			btnOperation.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 按钮文字
	 * 
	 * @param status
	 * @param button
	 */
	private void initBtnOperetionStatus(TextView button, int status) {
		// Statuses without a case, such as 2, 4, 5 or anything above 11, leave the label as it
		// was. Both 3 and 8 read 评价, 6, 9 and 10 read 首款确认, and 7 and 11 read 尾款确认.
		switch (status) {
		case 0:
			button.setText("");
			break;
		case 1:
			button.setText("付款");
			break;
		case 3:
			button.setText("评价");
			break;
		case 6:
			button.setText("首款确认");
			break;
		case 7:
			button.setText("尾款确认");
			break;
		case 8:
			button.setText("评价");
			break;
		case 9:
			button.setText("首款确认");
			break;
		case 10:
			button.setText("首款确认");
			break;
		case 11:
			button.setText("尾款确认");
			break;
		}
	}

	/**
	 * 打开退款Activity
	 * 
	 * @param order
	 */
	private void refundActivity(Order order) {
		Intent refundIntent = new Intent(this, OrderRefundActivity.class);
		// The refund screen gets only the order id and the merchant id, both taken from the
		// intent's Order.
		refundIntent.putExtra("order_id", order.getOrderId());
		refundIntent.putExtra("merchant_id", order.getMerchantId());
		startActivity(refundIntent);
	}

	/*
	 * 根据订单状态，跳到不同的界面
	 */
	private void jumpDiffActiviyByStatus(int status) {
		// An empty or null status returns here, before Integer.valueOf would throw on it.
		if (TextUtils.isEmpty(mOrderDetail.getOrderStatus())) {
			return;
		}
		int orderStatu = Integer.valueOf(mOrderDetail.getOrderStatus());

		// Statuses without a case, for example 3 or 8 whose button reads 评价, do nothing when
		// clicked.
		switch (orderStatu) {
		case 1:
			// 付款
			Intent payIntent = new Intent(this, PurchaseOrderPaymentActivity.class);
			OrderResult orderResult = new OrderResult();
			orderResult.setOrderId(mOrderDetail.getOrderId());
			orderResult.setOrderNum(mOrderDetail.getOrderNum());
			// The payment screen gets an OrderResult built from the server detail, and the price
			// string is parsed as a float, so "120.5" becomes 120.5f.
			orderResult.setTotalPrice(Float.valueOf(mOrderDetail.getTotalPrice()));
			orderResult.setSourceLanguageName(mOrderDetail.getProdSourceLanguageName());
			orderResult.setObjectLanguageName(mOrderDetail.getProdObjectLanguageName());
			orderResult.setDescription(mOrderDetail.getDescription());
			payIntent.putExtra("order_result", orderResult);
			startActivity(payIntent);
			break;
		case 7:// 尾款确认
		case 11:
			// The order id comes from the server reply and the merchant id from the intent's
			// Order, and the login time is sent as the token. The listener refetches after
			// success.
			mOrderEndPaymentEnsureAPI.setOrderId(mOrderDetail.getOrderId());
			mOrderEndPaymentEnsureAPI.setMerchantId(mOrder.getMerchantId());
			mOrderEndPaymentEnsureAPI.setUserId(mUserInfo.getId());
			mOrderEndPaymentEnsureAPI.setUserToken(mUserInfo.getLoginTime());
			mOrderEndPaymentEnsureAPI.post();
			break;
		case 2:// 首款确认
		case 6:// 首款确认
		case 9:// 首款确认
		case 10:// 首款确认
		{
			// First-payment confirmation covers statuses 2, 6, 9 and 10 and sends the same four
			// values as the end-payment request.
			mOrderFirstPaymentEnsureAPI.setOrderId(mOrderDetail.getOrderId());
			mOrderFirstPaymentEnsureAPI.setMerchantId(mOrder.getMerchantId());
			mOrderFirstPaymentEnsureAPI.setUserId(mUserInfo.getId());
			mOrderFirstPaymentEnsureAPI.setUserToken(mUserInfo.getLoginTime());
			mOrderFirstPaymentEnsureAPI.post();
		}
			break;
		}
	}
}
