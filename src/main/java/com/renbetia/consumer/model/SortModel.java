package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * City entry of the city list, passed between components as a Parcel. ShareData stores the chosen
 * city as BaseModel JSON and reads it back by the keys "id" and "name", so these two fields keep
 * exactly those names.
 */
public class SortModel extends BaseModel implements Parcelable {

    private String id; // 城市ID
    private String name; // 城市名称
    private String sortLetters; // 拼音首字母, "#" when the name has none

    public SortModel() {
    }

    /**
     * Note the order: the name comes first, then the id.
     */
    public SortModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SortModel(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.sortLetters);
    }

    private SortModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.sortLetters = in.readString();
    }

    public static final Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>() {
        @Override
        public SortModel createFromParcel(Parcel source) {
            return new SortModel(source);
        }

        @Override
        public SortModel[] newArray(int size) {
            return new SortModel[size];
        }
    };
}
