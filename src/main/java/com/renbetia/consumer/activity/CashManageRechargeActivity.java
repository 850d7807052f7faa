/*
 * Lets a logged-in user top up their balance through Alipay or WeChat Pay. Tapping the submit
 * button posts the typed amount, the user id and a token to GetRechargesInfoAPI. When that request
 * returns order info, whichever payment row is checked decides which payment helper receives the
 * order. The submit button stays disabled while a payment is in progress and is re-enabled by the
 * Alipay handler or by onWXPaymentResult. A successful payment sets RESULT_OK and closes the
 * screen. WeChat results arrive through WXPayEntryActivity, where this activity registers itself
 * as the listener.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.CashManageRechargeInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetRechargesInfoAPI;
import com.renbetia.consumer.util.AlipayUtils;
import com.renbetia.consumer.util.WXPayUtils;
import com.renbetia.consumer.wxapi.OnWXPaymentResultListener;
import com.renbetia.consumer.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.apache.http.Header;
import org.json.JSONObject;

public class CashManageRechargeActivity extends BaseActivity implements OnWXPaymentResultListener,View.OnClickListener {
	
	private static final String TAG = CashManageRechargeActivity.class.getSimpleName();

	/** Data */
	public static final int REQEUST_CODE_RECHARGE = 1010;

	private UserInfo mUserInfo;
	private GetRechargesInfoAPI mGetRechargesInfoAPI;
	/**
	 * Latest order info returned by the server; each response replaces it.
	 */
	private CashManageRechargeInfo mCashManageRechargeInfo;
	private AlipayUtils mAlipayUtils;
	private WXPayUtils mWXPayUtils;
	
	/** View */
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;
	private EditText mEditTextMoney;
	private RelativeLayout mRLayoutAlipay, mRLayoutWechat;
	private CheckBox mCheckBoxAlipay, mCheckBoxWechat;
	private Button mBtnEnsure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_manager_recharge);
		
		initData();
		initView();
	}
	
	private void initData() {
		mUserInfo = ShareData.getInstance(this).getUserInfo();
		mAlipayUtils = new AlipayUtils(this);
		mWXPayUtils = new WXPayUtils(this);
		// Registered through a static setter, so WeChat results go to whichever instance
		// registered last.
		WXPayEntryActivity.setOnWXPaymentResultListener(this);
		
		// One listener serves every post of this API object; the progress dialog opened in onStart
		// is hidden on both success and failure.
		mGetRechargesInfoAPI = new GetRechargesInfoAPI(new BaseResponseListenerAdapter<CashManageRechargeInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.loading_data);
			}
			
			@Override
			public void onParsedResponseListener(
					CashManageRechargeInfo result) {
				super.onParsedResponseListener(result);
				hideProgressDialog();
				
				mCashManageRechargeInfo = result;
				// The payment channel is read from the checkboxes when the response arrives, not
				// when the button was tapped; if neither box is checked, the else branch picks
				// WeChat Pay.
				if (mCashManageRechargeInfo != null) {
					// 0: Alipay, 1: WeChat Pay
					if (mCheckBoxAlipay.isChecked()) {
						recharge(0, result);
					} else {
						recharge(1, result);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressDialog();
				
				// A failure without a JSON body only hides the dialog and shows no message.
				if (errorResponse != null) {
					showErrorDialog("资金管理", errorResponse.optString("info"));
				}
			}
		});
	}
	
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.cash_manage_recharge);
		
		mEditTextMoney = (EditText) findViewById(R.id.mEditTextMoney);
		
		mRLayoutAlipay = (RelativeLayout) findViewById(R.id.mRLayoutAlipay);
		mRLayoutAlipay.setOnClickListener(this);
		
		mRLayoutWechat = (RelativeLayout) findViewById(R.id.mRLayoutWechat);
		mRLayoutWechat.setOnClickListener(this);
		
		mCheckBoxAlipay = (CheckBox) findViewById(R.id.mCheckBoxAlipay);
		mCheckBoxWechat = (CheckBox) findViewById(R.id.mCheckBoxWechat);
		
		mBtnEnsure = (Button) findViewById(R.id.mBtnEnsure);
		mBtnEnsure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		case R.id.mRLayoutAlipay:
			// Tapping either row checks its own box and clears the other, keeping the two choices
			// exclusive.
			mCheckBoxAlipay.setChecked(true);
			mCheckBoxWechat.setChecked(false);
			break;
		case R.id.mRLayoutWechat:
			mCheckBoxAlipay.setChecked(false);
			mCheckBoxWechat.setChecked(true);
			break;
		case R.id.mBtnEnsure:
			String rechargeMoney = mEditTextMoney.getText().toString();
			// Only emptiness is checked here; the text is parsed later in recharge.
			if(TextUtils.isEmpty(rechargeMoney)){
				toast("请输入充值金额");
			}else{
				getRechargeOrderInfo(rechargeMoney);
			}
			break;
		default:
			break;
		}
	}
	
	private void getRechargeOrderInfo(String rechargeMoney) {
		// With no stored user, nothing is sent and no message is shown.
		if (mUserInfo != null && !TextUtils.isEmpty(rechargeMoney)) {
			// These setters overwrite fields on the shared API object before each post.
			mGetRechargesInfoAPI.setRecharge(rechargeMoney);
			mGetRechargesInfoAPI.setToken(mUserInfo.getLoginTime());
			mGetRechargesInfoAPI.setUserId(mUserInfo.getId());
			mGetRechargesInfoAPI.post();
		}
	}
	
	private void recharge(int rechargeType,CashManageRechargeInfo cashManageRechargeInfo) {
		// Disabling the button blocks a second submit until a payment callback re-enables it.
		mBtnEnsure.setText("支付中..");
		mBtnEnsure.setEnabled(false);
		
		switch (rechargeType) {
		case 0:
			// The amount is formatted with two decimals, e.g. "10" becomes "10.00", and the
			// server's order number is passed as the trade number.
			mAlipayUtils.requestPay("N邦充值", cashManageRechargeInfo.toString(),String.format("%.2f",Float.parseFloat(mEditTextMoney.getText().toString())), cashManageRechargeInfo.getOrderNum(), new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// Concatenating with "" turns a null obj into the text "null", so the
					// comparison below never receives null.
					String resultMsg = ""+msg.obj;
					// "9000" means the Alipay payment succeeded
					if(TextUtils.equals(resultMsg,"9000")){
						 setResult(RESULT_OK);
						 finish();
					 }
					// Reached after both success and failure, so the button is reset even while
					// the activity is finishing.
					mBtnEnsure.setText(R.string.pickerview_submit);
					mBtnEnsure.setEnabled(true);
					return false;
				}
			});
			break;
		case 1:
			// amount in cents
			int recharge =  (int) (Float.parseFloat(mEditTextMoney.getText().toString())*100);
			// The button stays disabled here until onWXPaymentResult runs.
			mWXPayUtils.createPrepayOrder("N邦充值","N邦充值", cashManageRechargeInfo.getOrderId(), cashManageRechargeInfo.getOrderNum(),recharge, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWXPaymentResult(BaseResp response) {
		// Error codes other than these three fall through to default and only re-enable the
		// button.
		switch (response.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			showErrorDialog(R.string.cash_manage_wechat_type,R.string.cash_manage_wechat_payment_cancle);
			break;
		case BaseResp.ErrCode.ERR_OK:
			setResult(RESULT_OK);
			finish();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			// For a communication error, the dialog shows the SDK's own errStr.
			showErrorDialog(getResources().getString(R.string.cash_manage_wechat_type), response.errStr);
		    break;
		default:
			break;
		}
		
		mBtnEnsure.setText(R.string.pickerview_submit);
		mBtnEnsure.setEnabled(true);
	}

}
