/*
 * Fetches one order's details for a member and builds an OrderDetail. The order id, member id and
 * token are sent as order_id, home_member_id and key to the order detail endpoint by get or post.
 * parseResult requires status "1" and an info.order_details object, then copies its scalar fields.
 * It adds the invoice title and address only when is_need_invoice is "1" and collects attached
 * files from the save_path array; otherwise it returns null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.Address;
import com.renbetia.consumer.model.OrderDetail;
import com.renbetia.consumer.model.SimpleCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderDetailAPI extends BaseRequestAPI<OrderDetail> {

    private String orderId;
    private String userId;
    private String userToken;


    public GetOrderDetailAPI(BaseResponseListener<OrderDetail> responseListener) {
        super(responseListener);
        mAPI_Url = NetConstant.API_ORDER_DETAIL;
    }

    @Override
    protected void setRequestParams() {
        // All three fields start null, so these keys carry null until the matching setter has run.
        mRequestParams.put("order_id", orderId);
        mRequestParams.put("home_member_id", userId);
        mRequestParams.put("key", userToken);
    }

    public void get() {
        get(mAPI_Url, mRequestParams);
    }

    public void post() {
        post(mAPI_Url, mRequestParams);
    }

    @Override
    protected OrderDetail parseResult(JSONObject jsonObject) throws Throwable {
        OrderDetail orderDetail = null;
        // A missing status reads as "" through optString and fails this test, leaving the result
        // null.
        if ("1".equals(jsonObject.optString("status"))) {
            JSONObject jsonObjectInfo = jsonObject.optJSONObject("info");
            if (jsonObjectInfo == null) {
                return orderDetail;
            }
            // Both info and order_details must be objects; if either is missing the result is
            // null, even when status is "1".
            JSONObject jsonObjectOrderDetail = jsonObjectInfo.optJSONObject("order_details");
            if (jsonObjectOrderDetail == null) {
                return orderDetail;
            }
            orderDetail = new OrderDetail();
            orderDetail.setOrderId(jsonObjectOrderDetail.optString("order_id"));

            orderDetail.setOrderStatus(jsonObjectOrderDetail.optString("order_status"));
            orderDetail.setOrderStatusName(jsonObjectOrderDetail.optString("order_status_text"));

            orderDetail.setTotalPrice(jsonObjectOrderDetail.optString("total_price"));
            orderDetail.setProdSourceLanguageId(jsonObjectOrderDetail.optString("product_language_id"));
            orderDetail.setProdSourceLanguageName(jsonObjectOrderDetail.optString("product_language_id_text"));
            orderDetail.setProdObjectLanguageId(jsonObjectOrderDetail.optString("product_to_language_id"));
            orderDetail.setProdObjectLanguageName(jsonObjectOrderDetail.optString("product_to_language_id_text"));
            orderDetail.setProdType(jsonObjectOrderDetail.optString("product_type"));
            orderDetail.setProdTypeName(jsonObjectOrderDetail.optString("product_type_text"));
            orderDetail.setProdUnitPrice(jsonObjectOrderDetail.optString("product_price"));
            // Quantity and prices stay strings. No total is computed here; it is read from
            // total_price.
            orderDetail.setProdCount(jsonObjectOrderDetail.optString("qty"));
            orderDetail.setTotalPrice(jsonObjectOrderDetail.optString("total_price"));
            orderDetail.setOrderNum(jsonObjectOrderDetail.optString("order_num"));
            orderDetail.setCreateTime(jsonObjectOrderDetail.optString("add_time"));
            orderDetail.setPayTime(jsonObjectOrderDetail.optString("pay_time"));
            orderDetail.setPayType(jsonObjectOrderDetail.optString("pay_type"));
            orderDetail.setProdUnitPriceKeyId(jsonObjectOrderDetail.optString("unit"));
            orderDetail.setProdUnitPriceKeyName(jsonObjectOrderDetail.optString("unit_text"));
            orderDetail.setIsNeedBill(jsonObjectOrderDetail.optString("is_need_invoice"));
            // Invoice data is read only for "1". Any other value, including "" when the key is
            // absent, leaves the bill title and address unset.
            if ("1".equals(jsonObjectOrderDetail.optString("is_need_invoice"))) {
                orderDetail.setBillTitle(jsonObjectOrderDetail.optString("invoice"));
                JSONObject jsonObjectBillAddress = jsonObjectOrderDetail.optJSONObject("address_data");
                if (jsonObjectBillAddress != null) {
                    Address billAddress = new Address();
                    // Only area_text from address_data is used, with all spaces stripped, so "A B"
                    // becomes "AB".
                    billAddress.setDetailedAddress(jsonObjectBillAddress.optString("area_text").replace(" ",""));
                    orderDetail.setBillAddresses(billAddress);
                }
            }
            final JSONArray jsonArrayFiles = jsonObjectOrderDetail.optJSONArray("save_path");
            // The file list is set only for a non-empty array, so an order with zero files leaves
            // that OrderDetail field untouched.
            if (jsonArrayFiles != null && jsonArrayFiles.length() > 0) {
                final int length = jsonArrayFiles.length();
                List<SimpleCategoryModel> files = new ArrayList<SimpleCategoryModel>();
                SimpleCategoryModel file;
                JSONObject jsonObjectFile;
                for (int i = 0; i < length; i++) {
                    file = new SimpleCategoryModel();
                    jsonObjectFile = jsonArrayFiles.optJSONObject(i);
                    // Each file's save_path becomes the model's id and its title becomes the
                    // model's title, in array order.
                    file.setId(jsonObjectFile.optString("save_path"));
                    file.setTitle(jsonObjectFile.optString("title"));
                    files.add(file);
                }
                orderDetail.setmSaveFilePaths(files);
            }
            // Description is set after the optional blocks, whether or not an invoice or files are
            // present.
            orderDetail.setDescription(jsonObjectOrderDetail.optString("description"));
        }
        return orderDetail;
    }

    public String getOrderId() {
        return orderId;
    }


    public String getUserId() {
        return userId;
    }


    public String getUserToken() {
        return userToken;
    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
