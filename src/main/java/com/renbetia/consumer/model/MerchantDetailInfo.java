package com.renbetia.consumer.model;

/**
 * One entry of a merchant's history (past experience).
 */
public class MerchantDetailInfo {

    private String mId; // 商家ID
    private String mPastExperaienceStartTime; // 开始时间
    private String mPastExperaienceEndTime; // 结束时间
    private String mPastExperaienceAddTime; // 添加时间
    private String mPastExperaienceUpdateTime; // 更新时间
    private String mPastExperaienceContent; // 内容
    private String mPastExperaienceType; // 类型

    public MerchantDetailInfo() {
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setPastExperaienceStartTime(String mPastExperaienceStartTime) {
        this.mPastExperaienceStartTime = mPastExperaienceStartTime;
    }

    public void setPastExperaienceEndTime(String mPastExperaienceEndTime) {
        this.mPastExperaienceEndTime = mPastExperaienceEndTime;
    }

    public String getPastExperaienceAddTime() {
        return mPastExperaienceAddTime;
    }

    public void setPastExperaienceAddTime(String mPastExperaienceAddTime) {
        this.mPastExperaienceAddTime = mPastExperaienceAddTime;
    }

    public void setPastExperaienceUpdateTime(String mPastExperaienceUpdateTime) {
        this.mPastExperaienceUpdateTime = mPastExperaienceUpdateTime;
    }

    public String getPastExperaienceContent() {
        return mPastExperaienceContent;
    }

    public void setPastExperaienceContent(String mPastExperaienceContent) {
        this.mPastExperaienceContent = mPastExperaienceContent;
    }

    public void setPastExperaienceType(String mPastExperaienceType) {
        this.mPastExperaienceType = mPastExperaienceType;
    }
}
