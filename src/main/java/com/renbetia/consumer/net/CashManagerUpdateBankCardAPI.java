/*
 * Updates a saved bank card: the caller sets the user, token, card id, account holder, card
 * number, opening branch and, when available, the bank id and bank name, then calls get or post.
 * The reply maps to true only when its status is "1".
 */
package com.renbetia.consumer.net;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 现金管理:修改银行卡
 */
public class CashManagerUpdateBankCardAPI extends BaseRequestAPI<Boolean> {
	private String userId;
	private String userToken;
	private String bankId;
	private String bankCardId;
	private String accountHolder;
	private String bankName;
	private String bankCardNo;
	private String accountOpeningBranch;

	public CashManagerUpdateBankCardAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		this.mAPI_Url = "Appusercommon/Balance/update";
	}

	/**
	 * bank_id and title are added only when non-empty, while the other six keys are put every
	 * time. Because the params object is reused and nothing removes entries, a bank_id or title
	 * put by an earlier call on this instance is still in it when a later call skips them.
	 */
	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("id", this.bankCardId);
		this.mRequestParams.put("account_user", this.accountHolder);
		if (!TextUtils.isEmpty(this.bankId)) {
			this.mRequestParams.put("bank_id", this.bankId);
		}
		if (!TextUtils.isEmpty(this.bankName)) {
			this.mRequestParams.put("title", this.bankName);
		}
		this.mRequestParams.put("account", this.bankCardNo);
		this.mRequestParams.put("account_bank", this.accountOpeningBranch);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	/**
	 * A null reply makes optString throw, which the base class delivers as onFailure; any status
	 * but "1" gives false.
	 */
	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		if ("1".equals(response.optString("status"))) {
			return true;
		} else {
			return false;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getAccountOpeningBranch() {
		return accountOpeningBranch;
	}

	public void setAccountOpeningBranch(String accountOpeningBranch) {
		this.accountOpeningBranch = accountOpeningBranch;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

}
