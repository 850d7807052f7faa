/*
 * Adds a bank card to the user's cash account: the setters store member and card details,
 * setRequestParams copies them under the server's parameter names, and the reply is reduced to
 * whether the server reported success.
 */
package com.renbetia.consumer.net;

import org.json.JSONObject;

/**
 * 现金管理:添加银行卡
 */
public class CashManagerAddBankCardAPI extends BaseRequestAPI<Boolean> {
	private String userId;
	private String userToken;
	private String accountHolder;
	private String bankId;
	private String bankName;
	private String bankCardNo;
	private String accountOpeningBranch;

	public CashManagerAddBankCardAPI(BaseResponseListener<Boolean> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_CASH_MANAGER_ADD_BANK_CARD;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		// The server's names differ from the fields: holder goes as "account_user", bank name as
		// "title", card number as "account", opening branch as "account_bank".
		this.mRequestParams.put("account_user", this.accountHolder);
		this.mRequestParams.put("bank_id", this.bankId);
		this.mRequestParams.put("title", this.bankName);
		this.mRequestParams.put("account", this.bankCardNo);
		this.mRequestParams.put("account_bank", this.accountOpeningBranch);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected Boolean parseResult(JSONObject response) throws Throwable {
		// optString gives "" for a missing status, so that counts as failure; a status of 1, as
		// number or string, reads "1" and gives true.
		return "1".equals(response.optString("status"));
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public void setAccountOpeningBranch(String accountOpeningBranch) {
		this.accountOpeningBranch = accountOpeningBranch;
	}
}
