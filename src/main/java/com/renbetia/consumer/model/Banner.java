package com.renbetia.consumer.model;

/**
 * Banner of the home screen: the picture's relative path and the page a tap opens.
 */
public class Banner {

    private String mId; // ID
    private String mImageUrl; // 图片相对路径
    private String mLink; // 链接

    public Banner(String id, String imageUrl, String link) {
        this.mId = id;
        this.mImageUrl = imageUrl;
        this.mLink = link;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }
}
