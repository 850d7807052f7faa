package com.renbetia.consumer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Header data of the merchant detail screen.
 */
public class MerchantInfo {

    private String mMerchantId; // 商家ID
    private String mMerchantName; // 商家名称
    private String mMerchantType; // 商家类型文本
    private String mMerchantServiceTime; // 译龄
    private String mMerchantIntroduction; // 商家口号
    private String mMerchantDetailAddr; // 详细地址
    private String mMerchantImage; // 商家图片相对路径
    private String mMerchantIsCollected; // 是否已收藏: "0" / "1"
    /**
     * Starts empty: the reply may carry no languages, and the screen walks the list as it is.
     */
    private List<String> mMerchantBeGoodAtLanguage = new ArrayList<String>(); // 擅长语言
    private String mEasemobAccount; // 环信账号
    private String mEasemobToken; // 环信密码

    public MerchantInfo() {
    }

    public void setMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public void setMerchantName(String mMerchantName) {
        this.mMerchantName = mMerchantName;
    }

    public String getMerchantType() {
        return mMerchantType;
    }

    public void setMerchantType(String mMerchantType) {
        this.mMerchantType = mMerchantType;
    }

    public String getMerchantServiceTime() {
        return mMerchantServiceTime;
    }

    public void setMerchantServiceTime(String mMerchantServiceTime) {
        this.mMerchantServiceTime = mMerchantServiceTime;
    }

    public String getMerchantIntroduction() {
        return mMerchantIntroduction;
    }

    public void setMerchantIntroduction(String mMerchantIntroduction) {
        this.mMerchantIntroduction = mMerchantIntroduction;
    }

    public String getMerchantDetailAddr() {
        return mMerchantDetailAddr;
    }

    public void setMerchantDetailAddr(String mMerchantDetailAddr) {
        this.mMerchantDetailAddr = mMerchantDetailAddr;
    }

    public String getMerchantImage() {
        return mMerchantImage;
    }

    public void setMerchantImage(String mMerchantImage) {
        this.mMerchantImage = mMerchantImage;
    }

    public String getMerchantIsCollected() {
        return mMerchantIsCollected;
    }

    public void setMerchantIsCollected(String mMerchantIsCollected) {
        this.mMerchantIsCollected = mMerchantIsCollected;
    }

    public List<String> getMerchantBeGoodAtLanguage() {
        return mMerchantBeGoodAtLanguage;
    }

    public void setMerchantBeGoodAtLanguage(List<String> mMerchantBeGoodAtLanguage) {
        this.mMerchantBeGoodAtLanguage = mMerchantBeGoodAtLanguage;
    }

    public String getEasemobAccount() {
        return mEasemobAccount;
    }

    public void setEasemobAccount(String mEasemobAccount) {
        this.mEasemobAccount = mEasemobAccount;
    }

    public String getEasemobToken() {
        return mEasemobToken;
    }

    public void setEasemobToken(String mEasemobToken) {
        this.mEasemobToken = mEasemobToken;
    }
}
