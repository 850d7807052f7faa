/*
 * Holds one merchant row from a list screen and carries it to the detail screen as a Parcel. The
 * search constructor hands its shared fields to the recommended-list constructor and then sets the
 * minimum price. The neighbourhood constructor fills a different set of fields. No constructor
 * sets the type or the chat account and token; those stay null until their setters run.
 * writeToParcel and the private Parcel constructor copy the same 22 strings in one fixed sequence,
 * so any field left null survives the round trip as null.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Merchant (shop) of a list row, passed to the merchant detail screen as a Parcel. The lists fill
 * it through one of three constructors, so a field a list does not carry stays null.
 */
public class Merchant implements Parcelable {

    private String mId; // 商家ID
    private String mImageUrl; // 商家logo图片地址
    private String mName; // 商家名称
    private String mCity; // 商家所在国家(地区)
    private String mTotalTranslateTime; // 商家总翻译时长
    private String mTotalTranslateNum; // 商家总翻译产品数
    private String mServiceTime; // 商家从业年数
    private String mBeGoodAtLanguage; // 商家擅长语言, comma separated
    private String mMinPrice; // 商家最低价格
    private String mSellerId; // 卖家ID
    private String mUserName; // 用户名
    private String mAddress; // 商家地址
    private String mImgUrlSmall; // 小图地址
    private String mImgUrlBig; // 大图地址
    private String mMemberId; // 会员ID
    private String mTelephone; // 商家电话
    private String mLatitude; // 纬度
    private String mLongitude; // 经度
    private String mSlogan; // 商家口号
    /**
     * Only setType fills this field, and the same holds for the two chat fields below. A merchant
     * built by any constructor returns null from these getters until the setter is called.
     */
    private String mType; // "2" 个人, "3" 机构
    private String mEasemobAccount; // 环信账号
    private String mEasemobToken; // 环信密码

    /**
     * Search list and favourites.
     */
    public Merchant(String id, String imageUrl, String name, String city, String totalTranslateTime,
            String totalTranslateNum, String serviceTime, String beGoodAtLanguage, String minPrice,
            String sellerId, String userName, String address, String imgUrlSmall, String imgUrlBig) {
        // The arguments follow the other constructor's order, where sellerId comes right after
        // beGoodAtLanguage; only minPrice is left out. It is stored after the call because this()
        // must be the first statement. Example: a search row with minPrice "50" ends with
        // mMinPrice "50", and every other field is set as the recommended constructor sets it.
        this(id, imageUrl, name, city, totalTranslateTime, totalTranslateNum, serviceTime,
                beGoodAtLanguage, sellerId, userName, address, imgUrlSmall, imgUrlBig);
        this.mMinPrice = minPrice;
    }

    /**
     * Recommended list: the same as the search list's without the minimum price.
     */
    public Merchant(String id, String imageUrl, String name, String city, String totalTranslateTime,
            String totalTranslateNum, String serviceTime, String beGoodAtLanguage, String sellerId,
            String userName, String address, String imgUrlSmall, String imgUrlBig) {
        // Every parameter is a String, so a call that swaps two arguments still compiles but
        // stores the values in the wrong fields.
        this.mId = id;
        this.mImageUrl = imageUrl;
        this.mName = name;
        this.mCity = city;
        this.mTotalTranslateTime = totalTranslateTime;
        this.mTotalTranslateNum = totalTranslateNum;
        this.mServiceTime = serviceTime;
        this.mBeGoodAtLanguage = beGoodAtLanguage;
        this.mSellerId = sellerId;
        this.mUserName = userName;
        this.mAddress = address;
        this.mImgUrlSmall = imgUrlSmall;
        this.mImgUrlBig = imgUrlBig;
    }

    /**
     * Neighbourhood list, which carries the position instead of the totals.
     */
    public Merchant(String id, String name, String memberId, String telephone, String latitude,
            String longitude, String slogan, String imageUrl) {
        // Here imageUrl is the last parameter, not the second, yet it lands in the same mImageUrl.
        // City, totals, service time, languages, price, seller, user name, address and both image
        // sizes stay null.
        this.mId = id;
        this.mName = name;
        this.mMemberId = memberId;
        this.mTelephone = telephone;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mSlogan = slogan;
        this.mImageUrl = imageUrl;
    }

    /**
     * The two totals, minimum price, seller id, user name, big image and member id have no getters
     * in this class. They are still written to the Parcel and read back from it.
     */
    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getName() {
        return mName;
    }

    public String getCity() {
        return mCity;
    }

    public String getServiceTime() {
        return mServiceTime;
    }

    public void setServiceTime(String mServiceTime) {
        this.mServiceTime = mServiceTime;
    }

    public String getBeGoodAtLanguage() {
        return mBeGoodAtLanguage;
    }

    public void setBeGoodAtLanguage(String mBeGoodAtLanguage) {
        this.mBeGoodAtLanguage = mBeGoodAtLanguage;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getmImgUrlSmall() {
        return mImgUrlSmall;
    }

    public void setmImgUrlSmall(String mImgUrlSmall) {
        this.mImgUrlSmall = mImgUrlSmall;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public void setmTelephone(String mTelephone) {
        this.mTelephone = mTelephone;
    }

    /**
     * The position is kept as the server's text. Only the neighbourhood constructor sets it, so
     * merchants from the other lists return null here and from getmLongitude.
     */
    public String getmLatitude() {
        return mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getEasemobAccount() {
        return mEasemobAccount;
    }

    public void setEasemobAccount(String mEasemobAccount) {
        this.mEasemobAccount = mEasemobAccount;
    }

    public String getEasemobToken() {
        return mEasemobToken;
    }

    public void setEasemobToken(String mEasemobToken) {
        this.mEasemobToken = mEasemobToken;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors; every field here is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Merchant(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mName);
        dest.writeString(this.mCity);
        dest.writeString(this.mTotalTranslateTime);
        dest.writeString(this.mTotalTranslateNum);
        dest.writeString(this.mServiceTime);
        dest.writeString(this.mBeGoodAtLanguage);
        dest.writeString(this.mMinPrice);
        dest.writeString(this.mSellerId);
        dest.writeString(this.mUserName);
        dest.writeString(this.mAddress);
        dest.writeString(this.mImgUrlSmall);
        dest.writeString(this.mImgUrlBig);
        dest.writeString(this.mMemberId);
        dest.writeString(this.mTelephone);
        dest.writeString(this.mLatitude);
        dest.writeString(this.mLongitude);
        dest.writeString(this.mSlogan);
        dest.writeString(this.mType);
        dest.writeString(this.mEasemobAccount);
        dest.writeString(this.mEasemobToken);
    }

    /**
     * Each readString takes the next slot in sequence. Example: a neighbourhood merchant's null
     * mCity is written in the fourth slot and read back from it as null. Adding a field means
     * adding it at the same position in both methods.
     */
    private Merchant(Parcel in) {
        this.mId = in.readString();
        this.mImageUrl = in.readString();
        this.mName = in.readString();
        this.mCity = in.readString();
        this.mTotalTranslateTime = in.readString();
        this.mTotalTranslateNum = in.readString();
        this.mServiceTime = in.readString();
        this.mBeGoodAtLanguage = in.readString();
        this.mMinPrice = in.readString();
        this.mSellerId = in.readString();
        this.mUserName = in.readString();
        this.mAddress = in.readString();
        this.mImgUrlSmall = in.readString();
        this.mImgUrlBig = in.readString();
        this.mMemberId = in.readString();
        this.mTelephone = in.readString();
        this.mLatitude = in.readString();
        this.mLongitude = in.readString();
        this.mSlogan = in.readString();
        this.mType = in.readString();
        this.mEasemobAccount = in.readString();
        this.mEasemobToken = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild a Merchant from an Intent extra or a
     * Bundle.
     */
    public static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel source) {
            return new Merchant(source);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };
}
