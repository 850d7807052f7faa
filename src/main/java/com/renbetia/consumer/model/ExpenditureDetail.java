/*
 * Holds one balance-statement record, seventeen fields all kept as the server's strings, and sends
 * it to another screen in a Parcel. Setters fill every field while a reply is parsed. Only time,
 * description, money, status text and type text have getters here, but every field is written and
 * read in the Parcel. writeToParcel and the private Parcel constructor go through the fields in
 * the same order, and CREATOR rebuilds the record from that order.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the balance statement, passed to its detail screen as a Parcel. Every value is kept
 * as the server's text.
 */
public class ExpenditureDetail implements Parcelable {

    /**
     * The paired code and text fields, such as frozen and frozenText, each keep their own string;
     * neither is derived from the other.
     */
    private String mAddTime; // 时间
    private String mCardsId; // 银行卡ID
    private String mDescription; // 备注
    private String mFromMemberId; // 来源会员ID
    private String mFrozen; // 冻结状态
    private String mFrozenText; // 冻结状态文本
    private String mId; // 记录ID
    private String mIsBuy; // 是否购买
    private String mMoney; // 金额
    private String mOrderNum; // 订单编号
    private String mRechargeType; // 充值方式
    private String mRechargeTypeText; // 充值方式文本
    private String mStatus; // 状态
    private String mStatusText; // 状态文本
    private String mType; // 交易类型
    private String mTypeText; // 交易类型文本
    private String mUserId; // 会员ID

    /**
     * Builds an empty record for the parser to fill through the setters.
     */
    public ExpenditureDetail() {
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    /**
     * Several fields, this one among them, have only a setter here. They are still copied through
     * the Parcel, so a screen that receives the record gets them too.
     */
    public void setCardsId(String mCardsId) {
        this.mCardsId = mCardsId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setFromMemberId(String mFromMemberId) {
        this.mFromMemberId = mFromMemberId;
    }

    public void setFrozen(String mFrozen) {
        this.mFrozen = mFrozen;
    }

    public void setFrozenText(String mFrozenText) {
        this.mFrozenText = mFrozenText;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setIsBuy(String mIsBuy) {
        this.mIsBuy = mIsBuy;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public void setOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    public void setRechargeType(String mRechargeType) {
        this.mRechargeType = mRechargeType;
    }

    public void setRechargeTypeText(String mRechargeTypeText) {
        this.mRechargeTypeText = mRechargeTypeText;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String mStatusText) {
        this.mStatusText = mStatusText;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getTypeText() {
        return mTypeText;
    }

    public void setTypeText(String mTypeText) {
        this.mTypeText = mTypeText;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Zero means the Parcel holds no file descriptors, only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ExpenditureDetail(Parcel).
        dest.writeString(this.mAddTime);
        // Each writeString keeps its place even for a null value, so every later field keeps its
        // slot.
        dest.writeString(this.mCardsId);
        dest.writeString(this.mDescription);
        dest.writeString(this.mFromMemberId);
        dest.writeString(this.mFrozen);
        dest.writeString(this.mFrozenText);
        dest.writeString(this.mId);
        dest.writeString(this.mIsBuy);
        dest.writeString(this.mMoney);
        dest.writeString(this.mOrderNum);
        dest.writeString(this.mRechargeType);
        dest.writeString(this.mRechargeTypeText);
        dest.writeString(this.mStatus);
        dest.writeString(this.mStatusText);
        dest.writeString(this.mType);
        dest.writeString(this.mTypeText);
        dest.writeString(this.mUserId);
    }

    /**
     * Only CREATOR calls this. All seventeen readString calls must match writeToParcel in order
     * and count, or values end up in the wrong fields, such as money showing as an order number.
     */
    private ExpenditureDetail(Parcel in) {
        this.mAddTime = in.readString();
        this.mCardsId = in.readString();
        this.mDescription = in.readString();
        this.mFromMemberId = in.readString();
        this.mFrozen = in.readString();
        this.mFrozenText = in.readString();
        this.mId = in.readString();
        this.mIsBuy = in.readString();
        this.mMoney = in.readString();
        this.mOrderNum = in.readString();
        this.mRechargeType = in.readString();
        this.mRechargeTypeText = in.readString();
        this.mStatus = in.readString();
        this.mStatusText = in.readString();
        this.mType = in.readString();
        this.mTypeText = in.readString();
        this.mUserId = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds records, for example after passing
     * them in an Intent.
     */
    public static final Parcelable.Creator<ExpenditureDetail> CREATOR = new Parcelable.Creator<ExpenditureDetail>() {
        @Override
        public ExpenditureDetail createFromParcel(Parcel source) {
            return new ExpenditureDetail(source);
        }

        @Override
        public ExpenditureDetail[] newArray(int size) {
            // Returns an array of nulls, which Android fills when it unparcels a list of records.
            return new ExpenditureDetail[size];
        }
    };
}
