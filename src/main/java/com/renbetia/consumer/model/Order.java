package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of the order list, passed to the order detail screen as a Parcel. Every value is kept as the
 * server's text.
 */
public class Order implements Parcelable {

    private String mOrderId; // 订单的ID
    private String mOrderNumber; // 订单的生成编号（用来显示的）
    private String mDescription; // 订单描述
    private String mMerchantId; // 商家的id
    private String mMerchantName; // 商家的名称
    private String mMerchantLogoUrl; // 店铺的头像
    private String mProductCount; // 产品的数量
    private String mProductDocPurpose; // 产品资料用途的分类文本
    private String mProductId; // 产品Id
    private String mProductIndustry; // 产品领域的分类文本
    private String mProductLevelIdText; // 产品的水平分类文本
    private String mProductObjectLanguage; // 产品的翻译对象语言分类文本
    private String mProductSourceLanguage; // 产品的源文语言分类文本
    private String mProductType; // 产品类型
    private String mProductTypeName; // 产品类型文本
    private String mProductUnitPrice; // 产品的单价
    private String mStatus; // 订单的状态
    private String mStatusName; // 订单状态的名称(文本)
    private String mOrderCreateTime; // 创建订单的时间
    private String mOrderTotalPrice; // 订单的总价

    public Order() {
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public void setMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public void setMerchantName(String mMerchantName) {
        this.mMerchantName = mMerchantName;
    }

    public String getMerchantLogoUrl() {
        return mMerchantLogoUrl;
    }

    public void setMerchantLogoUrl(String mMerchantLogoUrl) {
        this.mMerchantLogoUrl = mMerchantLogoUrl;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String mProductCount) {
        this.mProductCount = mProductCount;
    }

    public String getProductDocPurpose() {
        return mProductDocPurpose;
    }

    public void setProductDocPurpose(String mProductDocPurpose) {
        this.mProductDocPurpose = mProductDocPurpose;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getProductIndustry() {
        return mProductIndustry;
    }

    public void setProductIndustry(String mProductIndustry) {
        this.mProductIndustry = mProductIndustry;
    }

    public void setProductLevelIdText(String mProductLevelIdText) {
        this.mProductLevelIdText = mProductLevelIdText;
    }

    public String getProductObjectLanguage() {
        return mProductObjectLanguage;
    }

    public void setProductObjectLanguage(String mProductObjectLanguage) {
        this.mProductObjectLanguage = mProductObjectLanguage;
    }

    public String getProductSourceLanguage() {
        return mProductSourceLanguage;
    }

    public void setProductSourceLanguage(String mProductSourceLanguage) {
        this.mProductSourceLanguage = mProductSourceLanguage;
    }

    public void setProductType(String mProductType) {
        this.mProductType = mProductType;
    }

    public String getProductTypeName() {
        return mProductTypeName;
    }

    public void setProductTypeName(String mProductTypeName) {
        this.mProductTypeName = mProductTypeName;
    }

    public String getProductUnitPrice() {
        return mProductUnitPrice;
    }

    public void setProductUnitPrice(String mProductUnitPrice) {
        this.mProductUnitPrice = mProductUnitPrice;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getStatusName() {
        return mStatusName;
    }

    public void setStatusName(String mStatusName) {
        this.mStatusName = mStatusName;
    }

    public String getOrderCreateTime() {
        return mOrderCreateTime;
    }

    public void setOrderCreateTime(String mOrderCreateTime) {
        this.mOrderCreateTime = mOrderCreateTime;
    }

    public String getOrderTotalPrice() {
        return mOrderTotalPrice;
    }

    public void setOrderTotalPrice(String mOrderTotalPrice) {
        this.mOrderTotalPrice = mOrderTotalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Order(Parcel).
        dest.writeString(this.mOrderId);
        dest.writeString(this.mOrderNumber);
        dest.writeString(this.mDescription);
        dest.writeString(this.mMerchantId);
        dest.writeString(this.mMerchantName);
        dest.writeString(this.mMerchantLogoUrl);
        dest.writeString(this.mProductCount);
        dest.writeString(this.mProductDocPurpose);
        dest.writeString(this.mProductId);
        dest.writeString(this.mProductIndustry);
        dest.writeString(this.mProductLevelIdText);
        dest.writeString(this.mProductObjectLanguage);
        dest.writeString(this.mProductSourceLanguage);
        dest.writeString(this.mProductType);
        dest.writeString(this.mProductTypeName);
        dest.writeString(this.mProductUnitPrice);
        dest.writeString(this.mStatus);
        dest.writeString(this.mStatusName);
        dest.writeString(this.mOrderCreateTime);
        dest.writeString(this.mOrderTotalPrice);
    }

    private Order(Parcel in) {
        this.mOrderId = in.readString();
        this.mOrderNumber = in.readString();
        this.mDescription = in.readString();
        this.mMerchantId = in.readString();
        this.mMerchantName = in.readString();
        this.mMerchantLogoUrl = in.readString();
        this.mProductCount = in.readString();
        this.mProductDocPurpose = in.readString();
        this.mProductId = in.readString();
        this.mProductIndustry = in.readString();
        this.mProductLevelIdText = in.readString();
        this.mProductObjectLanguage = in.readString();
        this.mProductSourceLanguage = in.readString();
        this.mProductType = in.readString();
        this.mProductTypeName = in.readString();
        this.mProductUnitPrice = in.readString();
        this.mStatus = in.readString();
        this.mStatusName = in.readString();
        this.mOrderCreateTime = in.readString();
        this.mOrderTotalPrice = in.readString();
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
