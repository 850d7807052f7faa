/*
 * Carries one free-time entry as id, status, title and start strings plus a date4j DateTime, and
 * implements Parcelable for passing between Android components. Only the four strings go through
 * writeToParcel and the Parcel constructor, both in the order id, status, title, start. dateTime
 * is not written, so an instance rebuilt through CREATOR has a null dateTime even when the
 * sender's was set.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

import hirondelle.date4j.DateTime;

public class MerchantFreeTime implements Parcelable {
    private String merchantFreeTimeId;
    private String merchantFreeTimeStatus;
    private String merchantFreeTimeTitle;
    private String merchantFreeTimeStart;
    /**
     * This field is held in memory only. setDateTime is the only place that assigns it, and the
     * parcel code never touches it.
     */
    private DateTime dateTime;

    public MerchantFreeTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, status, title, start, and the constructor below reads the fields
        // back in that same order.
        dest.writeString(this.merchantFreeTimeId);
        dest.writeString(this.merchantFreeTimeStatus);
        dest.writeString(this.merchantFreeTimeTitle);
        dest.writeString(this.merchantFreeTimeStart);
    }

    private MerchantFreeTime(Parcel in) {
        this.merchantFreeTimeId = in.readString();
        this.merchantFreeTimeStatus = in.readString();
        this.merchantFreeTimeTitle = in.readString();
        this.merchantFreeTimeStart = in.readString();
    }

    /**
     * Android uses this static Creator to unparcel instances. newArray yields an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<MerchantFreeTime> CREATOR = new Parcelable.Creator<MerchantFreeTime>() {
        @Override
        public MerchantFreeTime createFromParcel(Parcel source) {
            return new MerchantFreeTime(source);
        }

        @Override
        public MerchantFreeTime[] newArray(int size) {
            return new MerchantFreeTime[size];
        }
    };

    public String getMerchantFreeTimeId() {
        return merchantFreeTimeId;
    }

    public void setMerchantFreeTimeId(String merchantFreeTimeId) {
        this.merchantFreeTimeId = merchantFreeTimeId;
    }

    public String getMerchantFreeTimeStatus() {
        return merchantFreeTimeStatus;
    }

    public void setMerchantFreeTimeStatus(String merchantFreeTimeStatus) {
        this.merchantFreeTimeStatus = merchantFreeTimeStatus;
    }

    public String getMerchantFreeTimeTitle() {
        return merchantFreeTimeTitle;
    }

    public void setMerchantFreeTimeTitle(String merchantFreeTimeTitle) {
        this.merchantFreeTimeTitle = merchantFreeTimeTitle;
    }

    public String getMerchantFreeTimeStart() {
        return merchantFreeTimeStart;
    }

    public void setMerchantFreeTimeStart(String merchantFreeTimeStart) {
        this.merchantFreeTimeStart = merchantFreeTimeStart;
    }

    /**
     * Returns null unless setDateTime was called on this same instance, which includes any copy
     * produced by CREATOR.
     */
    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}
