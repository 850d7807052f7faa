package com.renbetia.consumer.model;

/**
 * Order being paid, as the payment screen records it.
 */
public class PayOrder {

    private String mUserId; // 用户
    private String mOrderId; // 订单ID
    private String mOrderNumber; // 订单编号
    private String mType; // 类型

    public PayOrder() {
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public void setOrderNumber(String mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
