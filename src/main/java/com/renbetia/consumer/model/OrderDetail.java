/*
 * Holds one order's detail as plain strings, plus one bill Address and a list of attachment
 * id/title pairs. Code that builds it calls the setters, and the detail screen reads it back
 * through the getters. No value is checked, converted or copied on the way in or out, so prices
 * and counts stay text, lists and the address are shared by reference, and any field whose setter
 * never ran reads back as null.
 */
package com.renbetia.consumer.model;

import java.util.List;

/**
 * Detail of one order as the order detail screen shows it. Every value is kept as the server's
 * text.
 */
public class OrderDetail {

    private String mOrderId; // 订单ID
    private String mOrderStatus; // 订单状态
    private String mOrderStatusName; // 订单状态文本
    /**
     * The total is text, not a number, so a caller that sums or formats it, e.g. "12.50", must
     * parse it first and handle text that does not parse.
     */
    private String mTotalPrice; // 总价
    private String mProdSourceLanguageId; // 源语言ID
    private String mProdSourceLanguageName; // 源语言
    private String mProdObjectLanguageId; // 目标语言ID
    private String mProdObjectLanguageName; // 目标语言
    private String mProdType; // 产品类型
    private String mProdTypeName; // 产品类型文本
    private String mProdUnitPrice; // 单价
    /**
     * The count is text like the price, so multiplying it by mProdUnitPrice needs both to be
     * parsed.
     */
    private String mProdCount; // 数量
    private String mOrderNum; // 订单编号
    private String mCreateTime; // 下单时间
    private String mPayTime; // 付款时间
    private String mPayType; // 付款方式
    private String mProdUnitPriceKeyId; // 计价单位ID
    private String mProdUnitPriceKeyName; // 计价单位
    /**
     * Held as a String rather than a boolean, so a caller compares it as text, and null means the
     * flag was never set.
     */
    private String mIsNeedBill; // 是否需要发票: "1" 需要
    private String mBillTitle; // 发票抬头
    /**
     * Stays null until setBillAddresses runs, which can be the case when no bill is wanted.
     */
    private Address mBillAddress; // 发票地址
    private String mDescription; // 订单描述
    /**
     * Each element's id is the saved path and its title the file name. The list is kept as the
     * very object handed in.
     */
    private List<SimpleCategoryModel> mSaveFilePaths; // 附件: id = 保存路径, title = 文件名

    /**
     * Every field starts null, and no setter has to run before a getter is called.
     */
    public OrderDetail() {
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(String mOrderStatus) {
        this.mOrderStatus = mOrderStatus;
    }

    public String getOrderStatusName() {
        return mOrderStatusName;
    }

    public void setOrderStatusName(String mOrderStatusName) {
        this.mOrderStatusName = mOrderStatusName;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(String mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    public void setProdSourceLanguageId(String mProdSourceLanguageId) {
        this.mProdSourceLanguageId = mProdSourceLanguageId;
    }

    public String getProdSourceLanguageName() {
        return mProdSourceLanguageName;
    }

    public void setProdSourceLanguageName(String mProdSourceLanguageName) {
        this.mProdSourceLanguageName = mProdSourceLanguageName;
    }

    public void setProdObjectLanguageId(String mProdObjectLanguageId) {
        this.mProdObjectLanguageId = mProdObjectLanguageId;
    }

    public String getProdObjectLanguageName() {
        return mProdObjectLanguageName;
    }

    public void setProdObjectLanguageName(String mProdObjectLanguageName) {
        this.mProdObjectLanguageName = mProdObjectLanguageName;
    }

    public void setProdType(String mProdType) {
        this.mProdType = mProdType;
    }

    public void setProdTypeName(String mProdTypeName) {
        this.mProdTypeName = mProdTypeName;
    }

    public void setProdUnitPrice(String mProdUnitPrice) {
        this.mProdUnitPrice = mProdUnitPrice;
    }

    public void setProdCount(String mProdCount) {
        this.mProdCount = mProdCount;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getPayTime() {
        return mPayTime;
    }

    public void setPayTime(String mPayTime) {
        this.mPayTime = mPayTime;
    }

    public String getPayType() {
        return mPayType;
    }

    public void setPayType(String mPayType) {
        this.mPayType = mPayType;
    }

    public void setProdUnitPriceKeyId(String mProdUnitPriceKeyId) {
        this.mProdUnitPriceKeyId = mProdUnitPriceKeyId;
    }

    public void setProdUnitPriceKeyName(String mProdUnitPriceKeyName) {
        this.mProdUnitPriceKeyName = mProdUnitPriceKeyName;
    }

    public String getIsNeedBill() {
        return mIsNeedBill;
    }

    public void setIsNeedBill(String mIsNeedBill) {
        this.mIsNeedBill = mIsNeedBill;
    }

    public String getBillTitle() {
        return mBillTitle;
    }

    public void setBillTitle(String mBillTitle) {
        this.mBillTitle = mBillTitle;
    }

    public Address getBillAddress() {
        return mBillAddress;
    }

    /**
     * Sets the single address that getBillAddress returns. The plural in the name does not make it
     * a list.
     */
    public void setBillAddresses(Address mBillAddress) {
        this.mBillAddress = mBillAddress;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Returns the same list object given to setmSaveFilePaths, not a copy, so a change made
     * through it changes this order too. It is null until set.
     */
    public List<SimpleCategoryModel> getmSaveFilePaths() {
        return mSaveFilePaths;
    }

    /**
     * Stores the reference as given, so whoever keeps the list and later edits it also changes
     * this order.
     */
    public void setmSaveFilePaths(List<SimpleCategoryModel> mSaveFilePaths) {
        this.mSaveFilePaths = mSaveFilePaths;
    }
}
