/*
 * Carries one recharge record as seven string fields and can be passed between Android components
 * as a Parcelable. The fields are public and snake_case, so BaseModel's reflective JSON mapping
 * reads and writes keys such as "shop_id" and "total_price" directly. The camel-case accessors
 * wrap the same fields for Java callers.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CashManageRechargeInfo extends BaseModel implements Parcelable {

    public String shop_id;
    public String order_id;
    public String id;
    public String order_num;
    public String member_id;
    public String type;
    public String total_price;

    /**
     * Public no-argument constructor, usable before inflating from JSON; the Parcel constructor is
     * private and reached only through CREATOR.
     */
    public CashManageRechargeInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shop_id;
    }

    public void setShopId(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getOrderId() {
        return order_id;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public String getOrderNum() {
        return order_num;
    }

    public void setOrderNum(String order_num) {
        this.order_num = order_num;
    }

    public String getMemberId() {
        return member_id;
    }

    public void setMemberId(String member_id) {
        this.member_id = member_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotalPrice() {
        return total_price;
    }

    public void setTotalPrice(String total_price) {
        this.total_price = total_price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in declaration order, and the Parcel constructor reads them back in
     * the same order. Adding a field means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shop_id);
        dest.writeString(this.order_id);
        dest.writeString(this.id);
        dest.writeString(this.order_num);
        dest.writeString(this.member_id);
        dest.writeString(this.type);
        dest.writeString(this.total_price);
    }

    private CashManageRechargeInfo(Parcel in) {
        this.shop_id = in.readString();
        this.order_id = in.readString();
        this.id = in.readString();
        this.order_num = in.readString();
        this.member_id = in.readString();
        this.type = in.readString();
        this.total_price = in.readString();
    }

    /**
     * Required by the Parcelable contract for rebuilding instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CashManageRechargeInfo> CREATOR = new Parcelable.Creator<CashManageRechargeInfo>() {
        @Override
        public CashManageRechargeInfo createFromParcel(Parcel source) {
            return new CashManageRechargeInfo(source);
        }

        @Override
        public CashManageRechargeInfo[] newArray(int size) {
            return new CashManageRechargeInfo[size];
        }
    };
}
