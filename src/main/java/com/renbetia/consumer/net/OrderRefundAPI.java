/*
 * Submits a refund request for one order and maps the reply to a Boolean. setRequestParams copies
 * the seven setter fields into mRequestParams under the server's names; for instance, the
 * free-text reason goes out as content and the chosen reasons as reason. get or post then send
 * that map to the refund path. Values set after setRequestParams has run are not in the map.
 */
package com.renbetia.consumer.net;

import java.util.List;

import org.json.JSONObject;

/**
 * 退款
 */
public class OrderRefundAPI extends BaseRequestAPI<Boolean> {
	private String userId; // 用户id
	private String userToken; // 用户token
	private String merchantId; // 商家id
	private String orderId; // 订单id
	private String type; // 类型
	private String refundMore; // 更多退款原因
	private List<String> refundReasons; // 退款原因

	public OrderRefundAPI(BaseResponseListener<Boolean> request) {
		super(request);
		mAPI_Url = NetConstant.API_ORDER_REFUND;
	};

	@Override
	protected void setRequestParams() {

		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("key", userToken);
		mRequestParams.put("home_shop_id", merchantId);
		mRequestParams.put("order_id", orderId);
		mRequestParams.put("type", type);
		mRequestParams.put("content", refundMore);
		// The whole list goes in as one value, so the HTTP library, not this class, decides how
		// the individual reasons are laid out in the request.
		mRequestParams.put("reason", refundReasons);

	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	/**
	 * Success is a status equal to 1. Everything else, including a reply with no status, yields
	 * false rather than an error.
	 */
	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		// 提交成功
		if ("1".equals(response.optString("status"))) {
			return true;
		}
		return false;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public String getRefundMoreReason() {
		return refundMore;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRefundMoreReason(String refundMore) {
		this.refundMore = refundMore;
	}

	/**
	 * 获取 退款原因
	 * @return 退款原因列表
	 */
	public List<String> getRefundReasons() {
		return refundReasons;
	}

	/**
	 * 设置 退款原因
	 * @param refundReasons 退款原因列表
	 */
	public void setRefundReasons(List<String> refundReasons) {
		this.refundReasons = refundReasons;
	}

}
