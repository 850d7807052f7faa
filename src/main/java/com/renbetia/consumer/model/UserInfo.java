package com.renbetia.consumer.model;

import java.io.Serializable;

/**
 * The logged-in member. The snake_case fields are named like the keys of the login reply's
 * "info", so BaseModel.inflateFromJson fills them, and ShareData keeps the member as the JSON text
 * of toString(). Serializable so that a screen can hand it back in a result Intent.
 */
public class UserInfo extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id; // 会员ID
    public String username; // 用户名(手机号)
    public String telephone; // 手机号
    public String login_time; // 登录令牌, sent back as "key"
    public String avatar; // 头像相对路径
    public String balance; // 余额
    public String integration; // 积分
    public String easemob_account; // 环信账号
    public String easemob_token; // 环信密码

    /**
     * Set by the request class when the server answers with an error instead of a member.
     */
    public boolean isErrorRequestFromAPI;
    /**
     * The whole JSON reply text of a failed request; its "info" holds the server's message.
     */
    public String loginErrorJsonO;

    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public String getLoginTime() {
        return login_time;
    }

    /**
     * The same as getId(), under the name the address editor uses.
     */
    public String getUserId() {
        return id;
    }

    /**
     * The same as getLoginTime() (the token sent as "key"), under the name the address editor
     * uses.
     */
    public String getLoginKey() {
        return login_time;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIntegration() {
        return integration;
    }

    public String getEasemobAccount() {
        return easemob_account;
    }

    public void setEasemobAccount(String easemobAccount) {
        this.easemob_account = easemobAccount;
    }

    public String getEasemobToken() {
        return easemob_token;
    }

    public void setEasemobToken(String easemobToken) {
        this.easemob_token = easemobToken;
    }

    public boolean isErrorRequestFromAPI() {
        return isErrorRequestFromAPI;
    }

    public String getLoginErrorJsonO() {
        return loginErrorJsonO;
    }
}
