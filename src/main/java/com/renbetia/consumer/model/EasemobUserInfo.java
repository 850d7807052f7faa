package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name and logo of a chat partner, keyed by its chat account (uid). Passed to the chat screen as a
 * Parcel.
 */
public class EasemobUserInfo implements Parcelable {

    private String mUid; // 环信账号
    private String mNBUserName; // 显示名称
    private String mLogo; // 头像相对路径

    public EasemobUserInfo() {
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getNBUserName() {
        return mNBUserName;
    }

    public void setNBUserName(String mNBUserName) {
        this.mNBUserName = mNBUserName;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in EasemobUserInfo(Parcel).
        dest.writeString(this.mUid);
        dest.writeString(this.mNBUserName);
        dest.writeString(this.mLogo);
    }

    private EasemobUserInfo(Parcel in) {
        this.mUid = in.readString();
        this.mNBUserName = in.readString();
        this.mLogo = in.readString();
    }

    public static final Parcelable.Creator<EasemobUserInfo> CREATOR = new Parcelable.Creator<EasemobUserInfo>() {
        @Override
        public EasemobUserInfo createFromParcel(Parcel source) {
            return new EasemobUserInfo(source);
        }

        @Override
        public EasemobUserInfo[] newArray(int size) {
            return new EasemobUserInfo[size];
        }
    };
}
