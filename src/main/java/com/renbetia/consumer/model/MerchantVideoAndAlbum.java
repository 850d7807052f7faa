package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image or video of a merchant, passed to the video screen as a Parcel. Type "1" is an image whose
 * URL is the picture; otherwise the URL holds the video id.
 */
public class MerchantVideoAndAlbum implements Parcelable {

    private String mId; // ID
    private String mVideoOrAlbumCover; // 封面
    private String mVideoOrAlbumProdIntro; // 介绍
    private String mVideoOrAlbumTitle; // 标题
    private String mVideoOrAlbumType; // 类型: "1" 图片
    private String mVideoOrAlbumUrl; // 图片地址或视频ID

    public MerchantVideoAndAlbum() {
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getVideoOrAlbumCover() {
        return mVideoOrAlbumCover;
    }

    public void setVideoOrAlbumCover(String mVideoOrAlbumCover) {
        this.mVideoOrAlbumCover = mVideoOrAlbumCover;
    }

    public void setVideoOrAlbumProdIntro(String mVideoOrAlbumProdIntro) {
        this.mVideoOrAlbumProdIntro = mVideoOrAlbumProdIntro;
    }

    public void setVideoOrAlbumTitle(String mVideoOrAlbumTitle) {
        this.mVideoOrAlbumTitle = mVideoOrAlbumTitle;
    }

    public String getVideoOrAlbumType() {
        return mVideoOrAlbumType;
    }

    public void setVideoOrAlbumType(String mVideoOrAlbumType) {
        this.mVideoOrAlbumType = mVideoOrAlbumType;
    }

    public String getVideoOrAlbumUrl() {
        return mVideoOrAlbumUrl;
    }

    public void setVideoOrAlbumUrl(String mVideoOrAlbumUrl) {
        this.mVideoOrAlbumUrl = mVideoOrAlbumUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in MerchantVideoAndAlbum(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mVideoOrAlbumCover);
        dest.writeString(this.mVideoOrAlbumProdIntro);
        dest.writeString(this.mVideoOrAlbumTitle);
        dest.writeString(this.mVideoOrAlbumType);
        dest.writeString(this.mVideoOrAlbumUrl);
    }

    private MerchantVideoAndAlbum(Parcel in) {
        this.mId = in.readString();
        this.mVideoOrAlbumCover = in.readString();
        this.mVideoOrAlbumProdIntro = in.readString();
        this.mVideoOrAlbumTitle = in.readString();
        this.mVideoOrAlbumType = in.readString();
        this.mVideoOrAlbumUrl = in.readString();
    }

    public static final Parcelable.Creator<MerchantVideoAndAlbum> CREATOR = new Parcelable.Creator<MerchantVideoAndAlbum>() {
        @Override
        public MerchantVideoAndAlbum createFromParcel(Parcel source) {
            return new MerchantVideoAndAlbum(source);
        }

        @Override
        public MerchantVideoAndAlbum[] newArray(int size) {
            return new MerchantVideoAndAlbum[size];
        }
    };
}
