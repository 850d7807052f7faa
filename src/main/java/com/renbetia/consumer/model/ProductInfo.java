/*
 * Carries the product being bought, together with the doc purpose, industry and bill address
 * choices the purchase screen offers for it, to the order detail screen as a Parcel. The setters
 * store strings and lists as given. writeToParcel writes the four strings and then the three typed
 * lists. The private constructor reads them back in that same order, rebuilding each list element
 * through SimpleCategoryModel's CREATOR.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Product being bought, with the choices the purchase screen offers for it, passed on to the order
 * detail screen as a Parcel. A list the server does not send stays null.
 */
public class ProductInfo implements Parcelable {

    private String mMerchantId; // 商家ID
    private String mSourceLanguageName; // 源语言
    private String mObjectLanguageName; // 目标语言
    /**
     * Compared as text against the three codes, so an unknown or null type matches none of them.
     */
    private String mType; // 产品类型: "36" 笔译, "37" 口译, "117" 试译
    private List<SimpleCategoryModel> mDocPurpose; // 资料用途
    private List<SimpleCategoryModel> mProdIndustry; // 所属领域
    /**
     * Each element is an id/title pair naming one of the user's bill addresses.
     */
    private List<SimpleCategoryModel> mUserAddressList; // 用户的发票地址

    public ProductInfo() {
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public void setMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }

    public String getSourceLanguageName() {
        return mSourceLanguageName;
    }

    public void setSourceLanguageName(String mSourceLanguageName) {
        this.mSourceLanguageName = mSourceLanguageName;
    }

    public String getObjectLanguageName() {
        return mObjectLanguageName;
    }

    public void setObjectLanguageName(String mObjectLanguageName) {
        this.mObjectLanguageName = mObjectLanguageName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Returns the stored list itself, not a copy. After a Parcel trip it is a fresh ArrayList
     * owned by the receiver.
     */
    public List<SimpleCategoryModel> getDocPurpose() {
        return mDocPurpose;
    }

    public void setDocPurpose(List<SimpleCategoryModel> mDocPurpose) {
        this.mDocPurpose = mDocPurpose;
    }

    public List<SimpleCategoryModel> getProdIndustry() {
        return mProdIndustry;
    }

    public void setProdIndustry(List<SimpleCategoryModel> mProdIndustry) {
        this.mProdIndustry = mProdIndustry;
    }

    public List<SimpleCategoryModel> getUserAddressList() {
        return mUserAddressList;
    }

    public void setUserAddressList(List<SimpleCategoryModel> mUserAddressList) {
        this.mUserAddressList = mUserAddressList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ProductInfo(Parcel). A null list is written
        // as null and read back as null.
        dest.writeString(this.mMerchantId);
        dest.writeString(this.mSourceLanguageName);
        dest.writeString(this.mObjectLanguageName);
        dest.writeString(this.mType);
        // Each element is written by its own writeToParcel, so the element class's own write order
        // must hold as well.
        dest.writeTypedList(this.mDocPurpose);
        dest.writeTypedList(this.mProdIndustry);
        dest.writeTypedList(this.mUserAddressList);
    }

    private ProductInfo(Parcel in) {
        this.mMerchantId = in.readString();
        this.mSourceLanguageName = in.readString();
        this.mObjectLanguageName = in.readString();
        this.mType = in.readString();
        // Builds a new ArrayList and a new SimpleCategoryModel for each element, so the receiving
        // screen never shares lists with the sender. An empty list comes back empty, not null.
        this.mDocPurpose = in.createTypedArrayList(SimpleCategoryModel.CREATOR);
        this.mProdIndustry = in.createTypedArrayList(SimpleCategoryModel.CREATOR);
        this.mUserAddressList = in.createTypedArrayList(SimpleCategoryModel.CREATOR);
    }

    /**
     * The Parcel code looks this up by the name CREATOR. It must stay public, static and final.
     */
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
