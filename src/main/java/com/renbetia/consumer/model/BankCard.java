/*
 * Holds one bank card's fields as the server's strings and carries them between screens in a
 * Parcel. writeToParcel and the private Parcel constructor handle the six fields in the same
 * order, and CREATOR is how Android rebuilds a card from the Parcel.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's bank card, passed to the edit screen as a Parcel.
 */
public class BankCard implements Parcelable {

    private String mId; // 银行卡ID
    private String mAccountHolder; // 开户人
    /**
     * No setter exists for this field, so outside the Parcel constructor it keeps whatever the
     * object was built with.
     */
    private String mBankId; // 银行ID
    private String mBankName; // 银行名称
    private String mBankCardNo; // 卡号
    private String mAccountOpeningBranch; // 开户支行

    /**
     * Builds an empty card that the setters fill in.
     */
    public BankCard() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getAccountHolder() {
        return mAccountHolder;
    }

    public void setAccountHolder(String mAccountHolder) {
        this.mAccountHolder = mAccountHolder;
    }

    /**
     * No card list reply sets the bank id, so this stays null.
     */
    public String getBankId() {
        return mBankId;
    }

    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public String getBankCardNo() {
        return mBankCardNo;
    }

    public void setBankCardNo(String mBankCardNo) {
        this.mBankCardNo = mBankCardNo;
    }

    public String getAccountOpeningBranch() {
        return mAccountOpeningBranch;
    }

    public void setAccountOpeningBranch(String mAccountOpeningBranch) {
        this.mAccountOpeningBranch = mAccountOpeningBranch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in BankCard(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mAccountHolder);
        // Written even when null, so each field after it still lands in its own slot.
        dest.writeString(this.mBankId);
        dest.writeString(this.mBankName);
        dest.writeString(this.mBankCardNo);
        dest.writeString(this.mAccountOpeningBranch);
    }

    /**
     * Only CREATOR calls this. Each readString takes the next value in write order, so adding or
     * moving a field here requires the same change in writeToParcel.
     */
    private BankCard(Parcel in) {
        this.mId = in.readString();
        this.mAccountHolder = in.readString();
        this.mBankId = in.readString();
        this.mBankName = in.readString();
        this.mBankCardNo = in.readString();
        this.mAccountOpeningBranch = in.readString();
    }

    /**
     * Android finds this static field by name to unparcel cards, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
