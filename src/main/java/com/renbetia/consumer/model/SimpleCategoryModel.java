package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain id/title pair (banks, doc purposes, industries, bill addresses, order attachments),
 * passed between components as a Parcel.
 */
public class SimpleCategoryModel implements Parcelable {

    private String mId; // ID
    private String mTitle; // 名称

    public SimpleCategoryModel() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SimpleCategoryModel(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
    }

    private SimpleCategoryModel(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
    }

    public static final Parcelable.Creator<SimpleCategoryModel> CREATOR = new Parcelable.Creator<SimpleCategoryModel>() {
        @Override
        public SimpleCategoryModel createFromParcel(Parcel source) {
            return new SimpleCategoryModel(source);
        }

        @Override
        public SimpleCategoryModel[] newArray(int size) {
            return new SimpleCategoryModel[size];
        }
    };
}
