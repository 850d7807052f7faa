/*
 * Places an order and parses the created order back into an OrderResult. setRequestParams always
 * sends member id, token and phone, then adds a block chosen by mProdTypeTemp, then always sends
 * start and end time, shop, product and description. Three product types are recognised by exact
 * string match. The first sends files, word count and an optional language value; the second sends
 * service hours and a service area. Both of these then add the ability, industry and invoice
 * fields, while the third sends files, count and language only. parseResult builds the OrderResult
 * only when status, info and order_result are all present.
 */
package com.renbetia.consumer.net;

import com.loopj.android.http.RequestParams;
import com.renbetia.consumer.model.OrderResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderAPI extends BaseRequestAPI<OrderResult> {
	private String mUserId;
	private List<File> mFiles;
	private String mWordCount;
	private String mTranslateWay;
	private String mDocPurpose;
	private String mNoDocPurpose;
	private String mProdIndustry;
	private String mNoProdIndustry;
	private String mIsNeedBill;
	private String mBillTitle;
	private String mStartTime;
	private String mEndTime;
	private String mMerchantId;
	private String mProdId;
	private String mDescription;
	private String mBillAddressId;
	private String mBillAddressDetail;
	private String mUserToken;
	private String mUserTelNumber;
	private String mServiceAreaId;
	private String mServiceDetailAddress;
	private String mServiceTotalHours;
	/**
	 * Selects the branch in setRequestParamsByProdType. If it is left null or set to any text
	 * other than the three literals there, no type-specific parameters are sent at all.
	 */
	private String mProdTypeTemp;

	/**
	 * All three flags default to false. While they are false, language_sbt is left out, and
	 * setNormalRequestParameter sends the _other fields instead of ability_id and industry_id.
	 */
	private boolean isHaveTranslateWay = false;
	private boolean isHaveDocPurpose = false;
	private boolean isHaveProdIndustry = false;
	private String mServiceAreaName;


	public SubmitOrderAPI(BaseResponseListener<OrderResult> request) {
		super(request);
		mAPI_Url = NetConstant.API_PURCHASE_ADD_ORDER;
	};

	@Override
	protected void setRequestParams()
	{
		mRequestParams.put("home_member_id", mUserId);
		mRequestParams.put("key", mUserToken);
		mRequestParams.put("home_member_tel", mUserTelNumber);
		
		// None of the type-specific keys is reused by the calls before or after this one, so
		// nothing added here overwrites, or is overwritten by, the common fields.
		setRequestParamsByProdType(mProdTypeTemp);
		
		mRequestParams.put("expected_start_time", mStartTime);
		mRequestParams.put("expected_end_time", mEndTime);
		mRequestParams.put("shop_id", mMerchantId);
		mRequestParams.put("product_id", mProdId);
		mRequestParams.put("description", mDescription);

	}

	/**
	 * 根据产品类型，设置特别参数
	 * @param prodType 产品类型
	 */
	private void setRequestParamsByProdType(String prodType) {
		// 笔译服务
		if ("\u7b14\u8bd1\u670d\u52a1".equals(prodType)){
			// Files are attached first. With a null list nothing is attached, and the word count
			// is still sent.
			addFile(mRequestParams, mFiles);

			mRequestParams.put("qty", mWordCount);
			if (isHaveTranslateWay)
				mRequestParams.put("language_sbt", mTranslateWay);

			setNormalRequestParameter();
		// 口译服务
		} else if ("\u53e3\u8bd1\u670d\u52a1".equals(prodType)) {
			// The same hours value is sent twice, as service_time and as qty, so for this type qty
			// counts hours, not words. For example, 6 hours sends service_time=6 and qty=6.
			mRequestParams.put("service_time", mServiceTotalHours);
			
			mRequestParams.put("qty", mServiceTotalHours);
			mRequestParams.put("area", mServiceAreaId);
			// addpath carries the area name from setServiceAreaName, while area carries the id.
			// They are set independently, so keeping them in step is left to whoever fills this
			// object.
			mRequestParams.put("addpath", mServiceAreaName);
			
			mRequestParams.put("area_detail", mServiceDetailAddress);
			setNormalRequestParameter();
			
		// 试译
		} else if ("\u8bd5\u8bd1".equals(prodType)) {
			// Sends files, count and optional language like the first type but skips
			// setNormalRequestParameter. No ability, industry or invoice fields go out for this
			// type.
			addFile(mRequestParams, mFiles);

			mRequestParams.put("qty", mWordCount);
			if (isHaveTranslateWay)
				mRequestParams.put("language_sbt", mTranslateWay);
			
		}

	}

	/**
	 * Each pair sends exactly one of its two keys, chosen by the matching flag: ability_id or
	 * ability_other, industry_id or industry_other. need_invoice, address_id and invoice are sent
	 * every time, whatever mIsNeedBill holds.
	 */
	private void setNormalRequestParameter() {

		if (isHaveDocPurpose)
			mRequestParams.put("ability_id", mDocPurpose);
		else
			mRequestParams.put("ability_other", mNoDocPurpose);

		if (isHaveProdIndustry)
			mRequestParams.put("industry_id", mProdIndustry);
		else
			mRequestParams.put("industry_other", mNoProdIndustry);

		mRequestParams.put("need_invoice", mIsNeedBill);

		mRequestParams.put("address_id", mBillAddressId);
		mRequestParams.put("invoice", mBillTitle);

	}

	public void get(){
		 get(mAPI_Url, mRequestParams);
	}

	public void post(){
		 post(mAPI_Url, mRequestParams);
	}

	@Override
	protected OrderResult parseResult(JSONObject response) throws Throwable
	{
		// A null return means the order data could not be read: the status was not 1, or info or
		// order_result was missing or not a JSON object.
		if ("1".equals(response.optString("status"))) {
			JSONObject infoObject = response.optJSONObject("info");
			if (infoObject != null) {
				JSONObject orderResultObject = infoObject.optJSONObject("order_result");
				if (orderResultObject != null) {
					OrderResult orderResult = new OrderResult();
					orderResult.setOrderId(orderResultObject.optString("order_id"));
					orderResult.setOrderNum(orderResultObject.optString("order_num"));
					orderResult.setSourceLanguageId(orderResultObject.optString("language_id"));
					orderResult.setToLanguageId(orderResultObject.optString("to_language_id"));
					orderResult.setExpectedStartTime(orderResultObject.optString("expected_start_time"));
					orderResult.setExpectedEndTime(orderResultObject.optString("expected_end_time"));
					// qty and total_price are converted from text, so "1200" becomes 1200 and
					// "360.50" becomes 360.5f. A missing or non-numeric value makes valueOf throw
					// NumberFormatException, which leaves through the throws clause instead of
					// producing null.
					orderResult.setWordCount(Integer.valueOf(orderResultObject.optString("qty")));
					orderResult.setTotalPrice(Float.valueOf(orderResultObject.optString("total_price")));
					orderResult.setDescription(orderResultObject.optString("description"));
					orderResult.setIsNeedInvoice(orderResultObject.optString("is_need_invoice"));
					return orderResult;
				}

			}

		}
		return null;
	}


	/**
	 * For each file at index i, appends its name under save_path and puts the file itself under
	 * files_url followed by i. add keeps earlier save_path values, so two files a.doc and b.pdf
	 * give save_path a.doc and b.pdf, plus files_url0 and files_url1. If a file cannot be found,
	 * the exception ends the loop: files before it stay attached and later ones are dropped.
	 */
	public void addFile(RequestParams params, List<File> files) {
		if (files != null){
			try {
				for (int i = 0; i < files.size(); i++) {
					params.add("save_path", files.get(i).getName());
					params.put(String.format("files_url%d", i), files.get(i));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

    public String getUserId() {
		return mUserId;
	}

	public List<File> getmFiles() {
		return mFiles;
	}

	public String getWordCount() {
		return mWordCount;
	}

	public String getTranslateWay() {
		return mTranslateWay;
	}

	public String getDocPurpose() {
		return mDocPurpose;
	}

	public String getNoDocPurpose() {
		return mNoDocPurpose;
	}

	public String getProdIndustry() {
		return mProdIndustry;
	}

	public String getNoProdIndustry() {
		return mNoProdIndustry;
	}

	public String getIsNeedBill() {
		return mIsNeedBill;
	}

	public String getBillTitle() {
		return mBillTitle;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public String getMerchantId() {
		return mMerchantId;
	}

	public String getProdId() {
		return mProdId;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public void setmFiles(List<File> mFiles) {
		this.mFiles = mFiles;
	}

	public void setWordCount(String mWordCount) {
		this.mWordCount = mWordCount;
	}

	public void setTranslateWay(String mTranslateWay) {
		this.mTranslateWay = mTranslateWay;
	}

	public void setDocPurpose(String mDocPurpose) {
		this.mDocPurpose = mDocPurpose;
	}

	public void setNoDocPurpose(String mNoDocPurpose) {
		this.mNoDocPurpose = mNoDocPurpose;
	}

	public void setProdIndustry(String mProdIndustry) {
		this.mProdIndustry = mProdIndustry;
	}

	public void setNoProdIndustry(String mNoProdIndustry) {
		this.mNoProdIndustry = mNoProdIndustry;
	}

	public void setIsNeedBill(String mIsNeedBill) {
		this.mIsNeedBill = mIsNeedBill;
	}

	public void setBillTitle(String mBillTitle) {
		this.mBillTitle = mBillTitle;
	}

	public String getServiceAreaName()
	{
		return mServiceAreaName;
	}

	public void setServiceAreaName(String mServiceAreaName)
	{
		this.mServiceAreaName = mServiceAreaName;
	}

	public void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public void setMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	public void setProdId(String mProdId) {
		this.mProdId = mProdId;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public boolean isHaveTranslateWay()
	{
		return isHaveTranslateWay;
	}

	public boolean isHaveDocPurpose()
	{
		return isHaveDocPurpose;
	}

	public boolean isHaveProdIndustry()
	{
		return isHaveProdIndustry;
	}

	public void setHaveTranslateWay(boolean isHaveTranslateWay)
	{
		this.isHaveTranslateWay = isHaveTranslateWay;
	}

	public void setHaveDocPurpose(boolean isHaveDocPurpose)
	{
		this.isHaveDocPurpose = isHaveDocPurpose;
	}

	public void setHaveProdIndustry(boolean isHaveProdIndustry)
	{
		this.isHaveProdIndustry = isHaveProdIndustry;
	}

	public String getBillAddressId() {
		return mBillAddressId;
	}

	public String getBillAddressDetail() {
		return mBillAddressDetail;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public String getUserTelNumber() {
		return mUserTelNumber;
	}

	public void setBillAddressId(String billAddressId) {
		this.mBillAddressId = billAddressId;
	}

	public void setBillAddressDetail(String billAddressDetail) {
		this.mBillAddressDetail = billAddressDetail;
	}

	public void setUserToken(String mUserToken) {
		this.mUserToken = mUserToken;
	}

	public void setUserTelNumber(String mUserTelNumber) {
		this.mUserTelNumber = mUserTelNumber;
	}

	public String getServiceAreaId()
	{
		return mServiceAreaId;
	}

	public String getServiceDetailAddress()
	{
		return mServiceDetailAddress;
	}

	public String getServiceTotalTime()
	{
		return mServiceTotalHours;
	}

	public void setServiceAreaId(String mServiceAreaId)
	{
		this.mServiceAreaId = mServiceAreaId;
	}

	public void setServiceDetailAddress(String mServiceDetailAddress)
	{
		this.mServiceDetailAddress = mServiceDetailAddress;
	}

	public void setServiceTotalTime(String mServiceTotalTime)
	{
		this.mServiceTotalHours = mServiceTotalTime;
	}

	/**
	 * Matched with equals, so case, spacing and every character must equal a literal in
	 * setRequestParamsByProdType. The value is read each time setRequestParams runs.
	 */
	public void setProdTypeTemp(String prodType)
	{
		this.mProdTypeTemp = prodType;
	}

	
}
