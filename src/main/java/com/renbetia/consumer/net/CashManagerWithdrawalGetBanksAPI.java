/*
 * Loads the user's saved bank cards: after setUserId and setUserToken, get or post sends the user,
 * token and type. parseResult reads info.cards_infos from a reply with status "1" into BankCard
 * objects holding only the id, account holder and card number.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.BankCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashManagerWithdrawalGetBanksAPI extends BaseRequestAPI<List<BankCard>> {
	private String userId;
	private String userToken;
	/**
	 * Sent as "type" unless setType changes it; the value is passed through as is.
	 */
	private String type = "3";

	public CashManagerWithdrawalGetBanksAPI(BaseResponseListener<List<BankCard>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_CASH_MANAGER_WITHDRAWAL_GET_BANK_CARDS;
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("type", this.type);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected List<BankCard> parseResult(JSONObject response) throws Throwable {
		// Unlike the delete and update requests, a null reply is checked here and yields null, as
		// do a missing info, a missing or empty cards_infos and any status but "1"; all of these
		// reach the listener as a success.
		if (response != null && "1".equals(response.optString("status"))) {
			JSONObject info = response.optJSONObject("info");
			if (info != null) {
				JSONArray cards_infos = info.optJSONArray("cards_infos");
				if (cards_infos != null && cards_infos.length() > 0) {
					List<BankCard> bankCards = new ArrayList<BankCard>();
					int length = cards_infos.length();
					// Stops at the first entry that is not an object and returns only the cards
					// before it.
					for (int i = 0; i < length; i++) {
						JSONObject item = cards_infos.optJSONObject(i);
						if (item != null) {
							BankCard bankCard = new BankCard();
							bankCard.setId(item.optString("id"));
							bankCard.setAccountHolder(item.optString("account_user"));
							bankCard.setBankCardNo(item.optString("account"));
							bankCards.add(bankCard);
						} else {
							break;
						}
					}
					return bankCards;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
