package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id/title entry of a filter or area list (skill categories, sort types, identities, provinces,
 * cities and districts), passed between components as a Parcel. The area rows also carry the rest
 * of the server's area record.
 */
public class FilterCategory implements Parcelable {

    private String mId; // ID
    private String mTitle; // 名称
    private String mPid; // 上级ID
    private String mLevel; // 级别: "0" 省, "1" 市, "2" 区
    private String mPath; // 路径
    private String mSpelling; // 拼音
    private String mFirstChar; // 首字母
    private String mRecommend; // 是否推荐
    private String mStatus; // 状态
    private String mSort; // 排序
    private String mGroup; // 分组
    private String mAddTime; // 添加时间
    private String mDescription; // 描述

    public FilterCategory() {
    }

    public FilterCategory(String id, String title) {
        this.mId = id;
        this.mTitle = title;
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

    /**
     * The title, under the name the address editor uses for an area.
     */
    public String getName() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getPid() {
        return mPid;
    }

    public void setPid(String mPid) {
        this.mPid = mPid;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setSpelling(String mSpelling) {
        this.mSpelling = mSpelling;
    }

    public void setFirstChar(String mFirstChar) {
        this.mFirstChar = mFirstChar;
    }

    public void setRecommend(String mRecommend) {
        this.mRecommend = mRecommend;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setSort(String mSort) {
        this.mSort = mSort;
    }

    public void setGroup(String mGroup) {
        this.mGroup = mGroup;
    }

    public void setAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * The title, which is what a generic picker (OptionsPopupWindow&lt;FilterCategory&gt; in the
     * purchase screen) shows for each entry.
     */
    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in FilterCategory(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mPid);
        dest.writeString(this.mLevel);
        dest.writeString(this.mPath);
        dest.writeString(this.mSpelling);
        dest.writeString(this.mFirstChar);
        dest.writeString(this.mRecommend);
        dest.writeString(this.mStatus);
        dest.writeString(this.mSort);
        dest.writeString(this.mGroup);
        dest.writeString(this.mAddTime);
        dest.writeString(this.mDescription);
    }

    private FilterCategory(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mPid = in.readString();
        this.mLevel = in.readString();
        this.mPath = in.readString();
        this.mSpelling = in.readString();
        this.mFirstChar = in.readString();
        this.mRecommend = in.readString();
        this.mStatus = in.readString();
        this.mSort = in.readString();
        this.mGroup = in.readString();
        this.mAddTime = in.readString();
        this.mDescription = in.readString();
    }

    public static final Parcelable.Creator<FilterCategory> CREATOR = new Parcelable.Creator<FilterCategory>() {
        @Override
        public FilterCategory createFromParcel(Parcel source) {
            return new FilterCategory(source);
        }

        @Override
        public FilterCategory[] newArray(int size) {
            return new FilterCategory[size];
        }
    };
}
