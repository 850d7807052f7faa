/*
 * Requests the bank cards a user has on file from the cash-manager endpoint and turns the reply
 * into a list of BankCard objects. The caller sets the user id and token, and setRequestParams
 * copies them into mRequestParams as "home_member_id" and "key". Both values must be set before
 * that method reads them. get or post then sends the parameters to the URL fixed in the
 * constructor, and parseResult keeps results only when "status" is "1".
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.BankCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCashManagerBankCardsAPI extends BaseRequestAPI<List<BankCard>> {

	private String userId;
	private String userToken;

	public GetCashManagerBankCardsAPI(
			BaseResponseListener<List<BankCard>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_CASH_MANAGER_GET_BANK_CARDS;
	}

	@Override
	protected void setRequestParams() {
		mRequestParams.put("home_member_id",
				userId);
		mRequestParams.put("key", userToken);
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected List<BankCard> parseResult(JSONObject jsonObject)
			throws Throwable {
		// A status other than "1", or an empty "info" array, falls through to the null return, so
		// callers get null rather than an empty list.
		if ("1".equals(jsonObject.optString("status"))) {
			JSONArray jsonArrayBankCards = jsonObject
					.getJSONArray("info");
			if (jsonArrayBankCards != null && jsonArrayBankCards.length() > 0) {
				List<BankCard> bankCards = new ArrayList<BankCard>();
				BankCard bankCard = null;
				JSONObject jsonObjectBankCards = null;
				int banksLength = jsonArrayBankCards.length();
				for (int i = 0; i < banksLength; i++) {
					// optJSONObject gives null for an entry that is not an object, and the loop
					// then stops. Only the cards read before that entry are returned.
					jsonObjectBankCards = jsonArrayBankCards.optJSONObject(i);
					if (jsonObjectBankCards == null) {
						break;
					}
					bankCard = new BankCard();
					// Each field is read with optString, so a missing key gives an empty string
					// rather than an error.
					bankCard.setId(jsonObjectBankCards
							.optString("id"));
					bankCard.setAccountHolder(jsonObjectBankCards
							.optString("account_user"));
					bankCard.setBankName(jsonObjectBankCards
							.optString("title"));
					bankCard.setBankCardNo(jsonObjectBankCards
							.optString("account"));
					bankCard.setAccountOpeningBranch(jsonObjectBankCards
							.optString("account_bank"));
					bankCards.add(bankCard);
				}
				return bankCards;
			}
		}
		return null;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userToken
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * @param userToken
	 *            the userToken to set
	 */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
