/*
 * Carries one submitted order between the purchase, order detail and payment screens as a Parcel.
 * The setters fill it, and writeToParcel flattens it field by field. The CREATOR rebuilds it
 * through the private Parcel constructor, which reads the fields back in the same order. Word
 * count and total price are primitives, so they are 0 rather than null when never set. Every other
 * field is a String that crosses the Parcel as null if it was never set.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order just submitted (or one being paid), passed between the purchase, order detail and
 * payment screens as a Parcel. The purchase screen adds the display names it chose, which the
 * submit reply does not carry.
 */
public class OrderResult implements Parcelable {

    private String mOrderId; // 订单ID
    private String mOrderNum; // 订单编号
    private String mSourceLanguageId; // 源语言ID
    private String mToLanguageId; // 目标语言ID
    private String mExpectedStartTime; // 预计开始时间
    private String mExpectedEndTime; // 预计结束时间
    /**
     * A primitive int, so an order built without setWordCount carries 0 words, and that 0 survives
     * the Parcel trip.
     */
    private int mWordCount; // 字数
    /**
     * A float, not text as in OrderDetail, and 0 until setTotalPrice runs.
     */
    private float mTotalPrice; // 总价
    private String mDescription; // 订单描述
    /**
     * Held as text, so a caller compares it as a string. A null value means it was never set.
     */
    private String mIsNeedInvoice; // 是否需要发票: "0" 不需要
    private String mSourceLanguageName; // 源语言
    private String mObjectLanguageName; // 目标语言
    /**
     * A count kept as text, e.g. "3", so a caller that needs a number must parse it.
     */
    private String mAttachmentCount; // 附件数
    private String mTranslateWay; // 翻译方式
    private String mDocPurpose; // 资料用途
    private String mProdIndustry; // 所属领域
    /**
     * Hours kept as text.
     */
    private String mServiceTotalHours; // 服务时长(小时)

    public OrderResult() {
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    public void setSourceLanguageId(String mSourceLanguageId) {
        this.mSourceLanguageId = mSourceLanguageId;
    }

    public void setToLanguageId(String mToLanguageId) {
        this.mToLanguageId = mToLanguageId;
    }

    public String getExpectedStartTime() {
        return mExpectedStartTime;
    }

    public void setExpectedStartTime(String mExpectedStartTime) {
        this.mExpectedStartTime = mExpectedStartTime;
    }

    public String getExpectedEndTime() {
        return mExpectedEndTime;
    }

    public void setExpectedEndTime(String mExpectedEndTime) {
        this.mExpectedEndTime = mExpectedEndTime;
    }

    public int getWordCount() {
        return mWordCount;
    }

    public void setWordCount(int mWordCount) {
        this.mWordCount = mWordCount;
    }

    public float getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(float mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getIsNeedInvoice() {
        return mIsNeedInvoice;
    }

    public void setIsNeedInvoice(String mIsNeedInvoice) {
        this.mIsNeedInvoice = mIsNeedInvoice;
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

    public String getAttachmentCount() {
        return mAttachmentCount;
    }

    public void setAttachmentCount(String mAttachmentCount) {
        this.mAttachmentCount = mAttachmentCount;
    }

    public String getTranslateWay() {
        return mTranslateWay;
    }

    public void setTranslateWay(String mTranslateWay) {
        this.mTranslateWay = mTranslateWay;
    }

    /**
     * The doc purpose name stored by setDocPurposeName.
     */
    public String getDocPurpose() {
        return mDocPurpose;
    }

    public void setDocPurposeName(String mDocPurpose) {
        this.mDocPurpose = mDocPurpose;
    }

    /**
     * The industry name stored by setProdIndustryName.
     */
    public String getProdIndustry() {
        return mProdIndustry;
    }

    public void setProdIndustryName(String mProdIndustry) {
        this.mProdIndustry = mProdIndustry;
    }

    public String getServiceTotalHours() {
        return mServiceTotalHours;
    }

    public void setServiceTotalHours(String mServiceTotalHours) {
        this.mServiceTotalHours = mServiceTotalHours;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only special content that
        // this flag marks.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in OrderResult(Parcel).
        dest.writeString(this.mOrderId);
        dest.writeString(this.mOrderNum);
        dest.writeString(this.mSourceLanguageId);
        dest.writeString(this.mToLanguageId);
        dest.writeString(this.mExpectedStartTime);
        dest.writeString(this.mExpectedEndTime);
        // Each field takes its own fixed slot in the Parcel, so this int and the float below must
        // stay in this position. If the two were swapped on one side only, nothing would fail, but
        // each would be read from the other's bits.
        dest.writeInt(this.mWordCount);
        // Written as a raw float, so the value read back equals the value written, e.g. 99.5f
        // stays 99.5f.
        dest.writeFloat(this.mTotalPrice);
        dest.writeString(this.mDescription);
        dest.writeString(this.mIsNeedInvoice);
        dest.writeString(this.mSourceLanguageName);
        dest.writeString(this.mObjectLanguageName);
        dest.writeString(this.mAttachmentCount);
        dest.writeString(this.mTranslateWay);
        dest.writeString(this.mDocPurpose);
        dest.writeString(this.mProdIndustry);
        // The last field. A field added to the class must be written here and read at the same
        // point in the Parcel constructor, or it will be lost or shift everything read after it.
        dest.writeString(this.mServiceTotalHours);
    }

    /**
     * Private, so only CREATOR can build an object from a Parcel. The reads mirror the writes one
     * for one, and writeString's null comes back from readString as null.
     */
    private OrderResult(Parcel in) {
        this.mOrderId = in.readString();
        this.mOrderNum = in.readString();
        this.mSourceLanguageId = in.readString();
        this.mToLanguageId = in.readString();
        this.mExpectedStartTime = in.readString();
        this.mExpectedEndTime = in.readString();
        this.mWordCount = in.readInt();
        this.mTotalPrice = in.readFloat();
        this.mDescription = in.readString();
        this.mIsNeedInvoice = in.readString();
        this.mSourceLanguageName = in.readString();
        this.mObjectLanguageName = in.readString();
        this.mAttachmentCount = in.readString();
        this.mTranslateWay = in.readString();
        this.mDocPurpose = in.readString();
        this.mProdIndustry = in.readString();
        this.mServiceTotalHours = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels an OrderResult. It must stay
     * public, static and final under that name.
     */
    public static final Parcelable.Creator<OrderResult> CREATOR = new Parcelable.Creator<OrderResult>() {
        @Override
        public OrderResult createFromParcel(Parcel source) {
            return new OrderResult(source);
        }

        @Override
        public OrderResult[] newArray(int size) {
            // Returns an array of nulls of the asked size, which the Parcel code then fills.
            return new OrderResult[size];
        }
    };
}
