/*
 * Fetches one page of the user's orders and turns the response into a list of Order objects. The
 * user id, order status filter and key are copied into mRequestParams by setRequestParams. The
 * page number is not a parameter: get and post append it to the end of the request URL.
 * parseResult builds a list only when status is "1" and info.orders_list has at least one entry,
 * and every other response gives null, so callers must treat null as "no orders" rather than
 * expect an empty list.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderListAPI extends BaseRequestAPI<List<Order>>{

	private String userId;		//用户ID
	private String orderStatus; //订单的状态
	/**
	 * Starts at 1 and is joined onto mAPI_Url as text, so page 3 requests mAPI_Url followed by
	 * "3"; changing it affects only later get or post calls.
	 */
	private int pageCount = 1; 	//读取的页码数(从第1页开始)
	private String key;
	
	public GetOrderListAPI(BaseResponseListener<List<Order>> responseListener) {
		super(responseListener);
		
		// 设置请求接口
		mAPI_Url = NetConstant.API_GET_ORDER_LIST;
	}

	@Override
	protected void setRequestParams() {
		// The fields are read at the moment this runs, so the setters must be called first for
		// their values to be sent; a field never set goes in as null.
		mRequestParams.put("home_member_id", userId);
		mRequestParams.put("status", orderStatus);
		mRequestParams.put("key", key);
	}

	/**
	 * The page number goes into the path and not into mRequestParams, so the same parameter map
	 * serves every page.
	 */
	public void get() {
		get(mAPI_Url + pageCount, mRequestParams);		
	}

	public void post() {
		post(mAPI_Url + pageCount, mRequestParams);	
	}

	@Override
	protected List<Order> parseResult(JSONObject jsonObject) throws Throwable {
		// optString turns a numeric status 1 into "1" as well, so both forms pass; a missing
		// status gives an empty string and ends in null.
		if ("1".equals(jsonObject.optString("status"))) {
			JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
			if (jsonObjectInfo != null) {
				JSONArray jsonArrayOrders = jsonObjectInfo.optJSONArray("orders_list");
				if (jsonArrayOrders != null && jsonArrayOrders.length() > 0) {
					List<Order> list = new ArrayList<Order>();
					// The length is read once, and each field is read with optString, so a key
					// missing from an order becomes an empty string instead of null.
					for (int i = 0, size = jsonArrayOrders.length(); i < size; i++) {
						Order order = new Order();
						JSONObject jsonObjectOrder = jsonArrayOrders.optJSONObject(i);
						order.setOrderId(jsonObjectOrder.optString("order_id")); 					//"订单的ID", 
						order.setOrderNumber(jsonObjectOrder.optString("order_num")); 				//"订单的生成编号（用来显示的）", 
						order.setDescription(jsonObjectOrder.optString("description"));				//"订单描述", 
						order.setMerchantId(jsonObjectOrder.optString("shop_id"));					//"商家的id", 
						order.setMerchantName(jsonObjectOrder.optString("shop_title"));				//"商家的名称", 
						order.setMerchantLogoUrl(jsonObjectOrder.optString("shop_logo"));			//店铺的头像", 
						order.setProductCount(jsonObjectOrder.optString("qty"));					//"产品的数量", 
						order.setProductDocPurpose(jsonObjectOrder.optString("product_ability_id_text"));//"产品资料用途的分类文本", 
						order.setProductId(jsonObjectOrder.optString("product_id"));					//"产品Id", 
						order.setProductIndustry(jsonObjectOrder.optString("product_industry_id_text"));//"产品领域的分类文本", 
						order.setProductLevelIdText(jsonObjectOrder.optString("product_level_id_text"));			//"产品的水平分类文本", 
						order.setProductObjectLanguage(jsonObjectOrder.optString("product_to_language_id_text"));	//"产品的翻译对象语言分类文本", 
						order.setProductSourceLanguage(jsonObjectOrder.optString("product_language_id_text"));		//"产品的源文语言分类文本", 
						order.setProductType(jsonObjectOrder.optString("product_type"));			//"产品类型", 
						order.setProductTypeName(jsonObjectOrder.optString("product_type_text"));	//"产品类型文本", 
						order.setProductUnitPrice(jsonObjectOrder.optString("product_price"));		//"产品的单价", 
						order.setStatus(jsonObjectOrder.optString("order_status"));					//"订单的状态", 
						order.setStatusName(jsonObjectOrder.optString("order_status_text"));		//"订单状态的名称(文本)", 
						order.setOrderCreateTime(jsonObjectOrder.optString("add_time"));			//"创建订单的时间", 
						order.setOrderTotalPrice(jsonObjectOrder.optString("total_price"));			//"订单的总价"
						
						list.add(order);
					}
					return list;
				}
			}
		}
		// A failed status, a missing info object and an absent or empty orders_list all end here.
		return null;
	}


	public String getUserId() {
		return userId;
	}


	public String getOrderStatus() {
		return orderStatus;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}


	public int getPageCount() {
		return pageCount;
	}


	/**
	 * No range check: 0 or a negative value is appended to the URL as it is.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}


	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}
	

}
