package com.renbetia.consumer.model;

/**
 * Counts shown on the account screens. Every value is kept as the server's text.
 */
public class AccountBaseInfo {

    private String mBalance; // 余额
    private String mOrderCount; // 订单数
    private String mFavoriteCount; // 收藏数

    public AccountBaseInfo() {
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String mBalance) {
        this.mBalance = mBalance;
    }

    public String getOrderCount() {
        return mOrderCount;
    }

    public void setOrderCount(String mOrderCount) {
        this.mOrderCount = mOrderCount;
    }

    public String getFavoriteCount() {
        return mFavoriteCount;
    }

    public void setFavoriteCount(String mFavoriteCount) {
        this.mFavoriteCount = mFavoriteCount;
    }
}
