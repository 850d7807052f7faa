/*
 * Holds one delivery address, with plain strings for its contact and location fields and three
 * FilterCategory objects for province, city and district, and can be passed between Android
 * components as a Parcelable. BaseModel's JSON conversion uses field names as keys, so JSON for
 * this class uses the m-prefixed names such as "mId" and "mDetailedAddress". Several getters are
 * second names for the same field, so either spelling reads one value.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Address extends BaseModel implements Parcelable {

    /**
     * Public no-argument constructor alongside the private Parcel one; fields start as null until
     * setters or JSON inflation fill them.
     */
    public Address() {
    }

    private String mId; // 地址ID
    private String mMemberId; // 会员ID
    private String mTitle; // 标题
    private String mUserName; // 用户名
    private String mPhoneNumber; // 电话号码
    private String mPostalCode; // 邮政编码
    private String mAreaPath; // 地区代码
    private String mDetailedAddress; // 详细地址
    /**
     * Kept as a String, so callers compare its text rather than test a boolean.
     */
    private String mDefaultAddress; // 是否默认地址
    private String mUpdateTime; // 更新时间
    private String mStatus; // 状态
    private FilterCategory mProvince; // 省
    private FilterCategory mCity; // 市
    private FilterCategory mDistrict; // 区

    public String getId() {
        return mId;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getAreaPath() {
        return mAreaPath;
    }

    public String getDetailedAddress() {
        return mDetailedAddress;
    }

    /**
     * getIsDefaultAddress and getIsDefault both return mDefaultAddress; the only setter is
     * setIsDefaultAddress.
     */
    public String getIsDefaultAddress() {
        return mDefaultAddress;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * From here to getIsDefault, each getter returns the same field as one above: getAddressId
     * matches getId, getNickName matches getTitle, getTelNumber matches getPhoneNumber, getDetail
     * matches getDetailedAddress and getPostCode matches getPostalCode.
     */
    public String getAddressId() {
        return mId;
    }

    public String getNickName() {
        return mTitle;
    }

    public String getTelNumber() {
        return mPhoneNumber;
    }

    public String getDetail() {
        return mDetailedAddress;
    }

    public String getPostCode() {
        return mPostalCode;
    }

    public String getIsDefault() {
        return mDefaultAddress;
    }

    /**
     * The three region objects are returned as stored references, so changes made through them
     * show up in this address.
     */
    public FilterCategory getProvince() {
        return mProvince;
    }

    public FilterCategory getCity() {
        return mCity;
    }

    public FilterCategory getDistrict() {
        return mDistrict;
    }

    public void setProvince(FilterCategory province) {
        this.mProvince = province;
    }

    public void setCity(FilterCategory city) {
        this.mCity = city;
    }

    public void setDistrict(FilterCategory district) {
        this.mDistrict = district;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setPostalCode(String mPostalCode) {
        this.mPostalCode = mPostalCode;
    }

    public void setAreaPath(String mAreaPath) {
        this.mAreaPath = mAreaPath;
    }

    public void setDetailedAddress(String mDetailedAddress) {
        this.mDetailedAddress = mDetailedAddress;
    }

    public void setIsDefaultAddress(String mDefaultAddress) {
        this.mDefaultAddress = mDefaultAddress;
    }

    public void setUpdateTime(String mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven strings and then three parcelables; the Parcel constructor must read them back
     * in exactly this order and count, or every later field receives the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mMemberId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mUserName);
        dest.writeString(this.mPhoneNumber);
        dest.writeString(this.mPostalCode);
        dest.writeString(this.mAreaPath);
        dest.writeString(this.mDetailedAddress);
        dest.writeString(this.mDefaultAddress);
        dest.writeString(this.mUpdateTime);
        dest.writeString(this.mStatus);
        dest.writeParcelable(this.mProvince, flags);
        dest.writeParcelable(this.mCity, flags);
        dest.writeParcelable(this.mDistrict, flags);
    }

    private Address(Parcel in) {
        this.mId = in.readString();
        this.mMemberId = in.readString();
        this.mTitle = in.readString();
        this.mUserName = in.readString();
        this.mPhoneNumber = in.readString();
        this.mPostalCode = in.readString();
        this.mAreaPath = in.readString();
        this.mDetailedAddress = in.readString();
        this.mDefaultAddress = in.readString();
        this.mUpdateTime = in.readString();
        this.mStatus = in.readString();
        // Each region is read with FilterCategory's class loader so the framework can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        this.mProvince = in.readParcelable(FilterCategory.class.getClassLoader());
        this.mCity = in.readParcelable(FilterCategory.class.getClassLoader());
        this.mDistrict = in.readParcelable(FilterCategory.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild Address objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
