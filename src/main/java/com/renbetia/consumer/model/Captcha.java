package com.renbetia.consumer.model;

/**
 * Verification code typed by the user, with the register id the server gave when it sent the code.
 */
public class Captcha {

    private String mVerificationCode; // 验证码
    private String mRegisterId; // 发送验证码时服务器返回的ID

    public Captcha() {
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public void setVerificationCode(String mVerificationCode) {
        this.mVerificationCode = mVerificationCode;
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    public void setRegisterId(String mRegisterId) {
        this.mRegisterId = mRegisterId;
    }
}
