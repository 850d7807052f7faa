/*
 * Describes one product by ids for source language, target language, industry and level, plus
 * type, document purpose, introduction and price, all held as strings, and implements Parcelable.
 * writeToParcel writes id, source language, target language, type, doc purpose, industry,
 * introduction, level and price, which is not the field declaration order. The private Parcel
 * constructor reads that same sequence, so a new field must be added at the same position in both
 * methods.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantProduct implements Parcelable {
    //口译服务
    public static final String TYPE_PROD_INTERPRET_TITLE = "口译服务";
    //笔译服务
    public static final String TYPE_PROD_TRANSLATE_TITLE = "笔译服务";
    //试译
    public static final String TYPE_PROD_TRY_TRNASLATION_TITLE = "试译";
    //产品ID
    private String merchantProductId;
    //源语种ID
    private String merchantProductSourceLanguageId;
    //目标语种ID
    private String merchantProductObjectLanguageId;
    //产品介绍
    private String merchantProductIntroduction;
    //产品类型
    private String merchantProductType;
    //行业ID
    private String merchantProductIndustry;
    //文档用途
    private String merchantProductDocPurpose;
    /**
     * The level id is parceled eighth, between the introduction and the price.
     */
    private String merchantProductLevelId;
    //产品价格
    private String merchantProductPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from declaration order here: type, doc purpose and industry come
        // before introduction. The constructor mirrors this sequence exactly.
        dest.writeString(this.merchantProductId);
        dest.writeString(this.merchantProductSourceLanguageId);
        dest.writeString(this.merchantProductObjectLanguageId);
        dest.writeString(this.merchantProductType);
        dest.writeString(this.merchantProductDocPurpose);
        dest.writeString(this.merchantProductIndustry);
        dest.writeString(this.merchantProductIntroduction);
        dest.writeString(this.merchantProductLevelId);
        // The price stays a string, so formatting and any numeric conversion fall to the caller,
        // which must handle null or non-numeric text.
        dest.writeString(this.merchantProductPrice);
    }

    /**
     * The public no-argument constructor leaves every field null, and those nulls pass through
     * writeString and readString unchanged.
     */
    public MerchantProduct() {
    }

    /**
     * Reads in exactly the order used by writeToParcel. Swapping two lines raises no error; it
     * silently moves values into the wrong fields.
     */
    private MerchantProduct(Parcel in) {
        this.merchantProductId = in.readString();
        this.merchantProductSourceLanguageId = in.readString();
        this.merchantProductObjectLanguageId = in.readString();
        this.merchantProductType = in.readString();
        this.merchantProductDocPurpose = in.readString();
        this.merchantProductIndustry = in.readString();
        this.merchantProductIntroduction = in.readString();
        this.merchantProductLevelId = in.readString();
        this.merchantProductPrice = in.readString();
    }

    /**
     * Android finds this static Creator by name when unparceling. newArray returns an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<MerchantProduct> CREATOR = new Parcelable.Creator<MerchantProduct>() {
        @Override
        public MerchantProduct createFromParcel(Parcel source) {
            return new MerchantProduct(source);
        }

        @Override
        public MerchantProduct[] newArray(int size) {
            return new MerchantProduct[size];
        }
    };

    public String getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(String merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public String getMerchantProductSourceLanguageId() {
        return merchantProductSourceLanguageId;
    }

    public void setMerchantProductSourceLanguageId(String merchantProductSourceLanguageId) {
        this.merchantProductSourceLanguageId = merchantProductSourceLanguageId;
    }

    public String getMerchantProductObjectLanguageId() {
        return merchantProductObjectLanguageId;
    }

    public void setMerchantProductObjectLanguageId(String merchantProductObjectLanguageId) {
        this.merchantProductObjectLanguageId = merchantProductObjectLanguageId;
    }

    public String getMerchantProductType() {
        return merchantProductType;
    }

    /**
     * The type is not checked against the title constants above, so any string, including null, is
     * stored as given.
     */
    public void setMerchantProductType(String merchantProductType) {
        this.merchantProductType = merchantProductType;
    }

    public String getMerchantProductDocPurpose() {
        return merchantProductDocPurpose;
    }

    public void setMerchantProductDocPurpose(String merchantProductDocPurpose) {
        this.merchantProductDocPurpose = merchantProductDocPurpose;
    }

    public String getMerchantProductIndustry() {
        return merchantProductIndustry;
    }

    public void setMerchantProductIndustry(String merchantProductIndustry) {
        this.merchantProductIndustry = merchantProductIndustry;
    }

    public String getMerchantProductIntroduction() {
        return merchantProductIntroduction;
    }

    public void setMerchantProductIntroduction(String merchantProductIntroduction) {
        this.merchantProductIntroduction = merchantProductIntroduction;
    }

    public String getMerchantProductLevelId() {
        return merchantProductLevelId;
    }

    public void setMerchantProductLevelId(String merchantProductLevelId) {
        this.merchantProductLevelId = merchantProductLevelId;
    }

    public String getMerchantProductPrice() {
        return merchantProductPrice;
    }

    public void setMerchantProductPrice(String merchantProductPrice) {
        this.merchantProductPrice = merchantProductPrice;
    }
}
