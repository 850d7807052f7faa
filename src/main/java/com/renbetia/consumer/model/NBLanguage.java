/*
 * Holds a language category entry with an id, a cover URL, a category name and its spelling. It
 * extends BaseModel and implements Parcelable so it can be sent between Android components.
 * writeToParcel and the Parcel constructor move only the id, cover URL and category, in that
 * order. The spelling is not parceled, so an instance rebuilt by CREATOR has a null spelling.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NBLanguage extends BaseModel implements Parcelable {

    private String mId;
    private String mNBLanguageCategorySpell;
    private String mCoverUrl;
    private String mNBLanguageCategory;

    public NBLanguage() {
    }

    public String getNBLanguageCategorySpell() {
        return mNBLanguageCategorySpell;
    }

    public void setNBLanguageCategorySpell(String mNBLanguageCategorySpell) {
        this.mNBLanguageCategorySpell = mNBLanguageCategorySpell;
    }

    /**
     * Leaves the spelling null; set it afterwards with setNBLanguageCategorySpell when it is
     * needed.
     */
    public NBLanguage(String id, String mCoverUrl, String mNBLanguageCategory) {
        this.mId = id;
        this.mCoverUrl = mCoverUrl;
        this.mNBLanguageCategory = mNBLanguageCategory;
    }

    public String getId() {
        return mId;
    }

    /**
     * Pairs with setCoverUrl despite the different spelling; both use mCoverUrl.
     */
    public String getCorverUrl() {
        return mCoverUrl;
    }

    public String getNBLanguageCategory() {
        return mNBLanguageCategory;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public void setNBLanguageCategory(String mNBLanguageCategory) {
        this.mNBLanguageCategory = mNBLanguageCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, cover URL, category must match the reads in the private constructor
        // below.
        dest.writeString(this.mId);
        dest.writeString(this.mCoverUrl);
        dest.writeString(this.mNBLanguageCategory);
    }

    private NBLanguage(Parcel in) {
        this.mId = in.readString();
        this.mCoverUrl = in.readString();
        this.mNBLanguageCategory = in.readString();
    }

    /**
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<NBLanguage> CREATOR = new Parcelable.Creator<NBLanguage>() {
        @Override
        public NBLanguage createFromParcel(Parcel source) {
            return new NBLanguage(source);
        }

        @Override
        public NBLanguage[] newArray(int size) {
            return new NBLanguage[size];
        }
    };
}
