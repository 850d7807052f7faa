/*
 * Fetches one page of income and expense records: the caller sets the user, token and filters
 * (type, keyword, add time, status, page), then get or post sends them. parseResult turns
 * info.member_record of a reply with status "1" into a list of ExpenditureDetail objects, one per
 * array entry, each field copied as text. A reply that fails any check yields null, which the
 * listener receives as a success, so a reply with no records and a rejected request both arrive as
 * null.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.ExpenditureDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 现金管理页面:获取收支明细
 */
public class CashManagerExpenditureDetailsAPI extends BaseRequestAPI<List<ExpenditureDetail>> {
	private String userId;
	private String userToken;
	private String type;
	private String keyword;
	private String addTime;
	private String status;
	/**
	 * Page number as text, sent under the key "p".
	 */
	private String mPage;

	public CashManagerExpenditureDetailsAPI(BaseResponseListener<List<ExpenditureDetail>> responseListener) {
		super(responseListener);
		this.mAPI_Url = NetConstant.API_CASH_MANAGER_EXPENDITURE_DETAILS;
	}

	/**
	 * Reads all seven fields at send time, so set the filters for the next page or search before
	 * calling get or post again.
	 */
	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("home_member_id", this.userId);
		this.mRequestParams.put("key", this.userToken);
		this.mRequestParams.put("type", this.type);
		this.mRequestParams.put("keyword", this.keyword);
		this.mRequestParams.put("add_time", this.addTime);
		this.mRequestParams.put("status", this.status);
		this.mRequestParams.put("p", this.mPage);
	}

	public void get() {
		this.get(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.post(mAPI_Url, this.mRequestParams);
	}

	@Override
	protected List<ExpenditureDetail> parseResult(JSONObject response) throws Throwable {
		// A null reply makes optString throw here, which the base class turns into onFailure; a
		// status other than "1" returns null.
		if ("1".equals(response.optString("status"))) {
			JSONObject info = response.optJSONObject("info");
			if (info != null) {
				JSONArray memberRecord = info.optJSONArray("member_record");
				// An absent or empty member_record gives null, not an empty list.
				if (memberRecord != null && memberRecord.length() > 0) {
					List<ExpenditureDetail> expenditureDetails = new ArrayList<ExpenditureDetail>();
					int length = memberRecord.length();
					// length is read once; with 3 entries where the second is not an object, i=0
					// adds a record, i=1 breaks, and a one-item list is returned, so the third
					// entry is dropped too.
					for (int i = 0; i < length; i++) {
						JSONObject item = memberRecord.optJSONObject(i);
						if (item != null) {
							ExpenditureDetail expenditureDetail = new ExpenditureDetail();
							expenditureDetail.setAddTime(item.optString("add_time"));
							expenditureDetail.setCardsId(item.optString("cards_id"));
							expenditureDetail.setDescription(item.optString("description"));
							expenditureDetail.setFromMemberId(item.optString("from_member_id"));
							expenditureDetail.setFrozen(item.optString("frozen"));
							expenditureDetail.setFrozenText(item.optString("frozen_text"));
							expenditureDetail.setId(item.optString("id"));
							expenditureDetail.setIsBuy(item.optString("is_buy"));
							expenditureDetail.setMoney(item.optString("money"));
							expenditureDetail.setOrderNum(item.optString("order_num"));
							expenditureDetail.setRechargeType(item.optString("recharge_type"));
							expenditureDetail.setRechargeTypeText(item.optString("recharge_type_text"));
							expenditureDetail.setStatus(item.optString("status"));
							expenditureDetail.setStatusText(item.optString("status_text"));
							expenditureDetail.setType(item.optString("type"));
							expenditureDetail.setTypeText(item.optString("type_text"));
							// The reply's member_id goes into the model's user id.
							expenditureDetail.setUserId(item.optString("member_id"));
							expenditureDetails.add(expenditureDetail);
						} else {
							break;
						}
					}
					return expenditureDetails;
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

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getmPage() {
		return mPage;
	}

	public void setPage(String page) {
		this.mPage = page;
	}
}
