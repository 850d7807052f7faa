/*
 * Takes the order passed in the "order_result" extra and pays it by account balance, Alipay or
 * WeChat Pay. Clicking a payment row ticks that row's box and clears the other two, and
 * checkPaymentWay reads the boxes to pick the path. initData must run before initView, because the
 * view setup reads the user and order price filled in there. A tap on pay disables the button and
 * labels it busy; the balance, Alipay and dialog-cancel paths later put it back. A successful
 * payment opens PurchaseOrderResultActivity with the same order and closes this screen, and a
 * recharge started from the recharge button refetches the balance on return.
 */
package com.renbetia.consumer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.renbetia.consumer.model.AccountBaseInfo;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.PayOrder;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BalancePaymentAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetAccountBaseInfo;
import com.renbetia.consumer.util.AlipayUtils;
import com.renbetia.consumer.util.WXPayUtils;
import com.renbetia.consumer.wxapi.OnWXPaymentResultListener;
import com.renbetia.consumer.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler only so that onResp can take the WeChat answer relayed by the
 * listener set in initData; onReq is left empty.
 */
public class PurchaseOrderPaymentActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {
    private final static String TAG ="PurchaseOrderPaymentActivity"; 
    
    private TextView mTextViewCenterTitle;
    private RelativeLayout mRLayoutBalance;
    private TextView mTextViewOrderTotalPrice;
    private TextView mTextViewBalancePayNote;
    private Button mBtnPayment;
    private Button mBtnBack;
    private Button mButtonRecharge;
    
    private RelativeLayout mRLayoutAlipay;
    private RelativeLayout mRLayoutWechat;

    private CheckBox mCheckBoxBalance;
    private CheckBox mCheckBoxAlipay;
    private CheckBox mCheckBoxWechat;
    
    
    private UserInfo mUserInfo;
    private GetAccountBaseInfo mGetAccountBaseInfo;
    private PayOrder mPayOrder = new PayOrder();
    private OrderResult mOrderResult;  
    private BalancePaymentAPI mBalancePaymentAPI;
    private Dialog mDialog;
    /**
     * Stays 0 when no order extra arrives, so the balance comparison then enables paying for any
     * balance of 0 or more.
     */
    private float mOrderPrice=0;
    private AlipayUtils mAlipayUtils;
    
    // 微信支付工具
    private WXPayUtils mWXPayUtils;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_payment);
        initData();
        initView();
    }

    private void initData() {
        mUserInfo = ShareData.getInstance(this).getUserInfo();
        
        mAlipayUtils = new AlipayUtils(this);
        
        mWXPayUtils = new WXPayUtils(this);
        // WeChat's answer reaches WXPayEntryActivity, which passes it on to onResp.
        WXPayEntryActivity.setOnWXPaymentResultListener(new OnWXPaymentResultListener() {
            @Override
            public void onWXPaymentResult(BaseResp response) {
                onResp(response);
            }
        });
        
        // When the extra is absent, the price stays 0 and no balance request object is built, so
        // everything below depends on it being present.
        mOrderResult = getIntent().getParcelableExtra("order_result");
        if(mOrderResult != null){
            mOrderPrice = mOrderResult.getTotalPrice();
           
            if(mUserInfo != null){
                mPayOrder.setmUserId(mUserInfo.getLoginTime());
            }
            mPayOrder.setOrderId(mOrderResult.getOrderId());
            mPayOrder.setOrderNumber(mOrderResult.getOrderNum());
            mPayOrder.setType("2");
            
            // After a response or a failure, the payment button is always re-enabled. A status of
            // "1" returns RESULT_OK to the caller, opens the result screen and closes this one; any
            // other status only restores the button label.
            mBalancePaymentAPI = new BalancePaymentAPI(new BaseResponseListenerAdapter<HashMap<String, Object>>(){
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog shown here is hidden in both the response and the
                    // failure callbacks.
                    showProgressDialog(R.string.loading_data);
                }

                @Override
                public void onParsedResponseListener(HashMap<String, Object> result) {
                    super.onParsedResponseListener(result);
                    hideProgressDialog();
                    // The server's "info" text is toasted whatever the status, so the user sees
                    // the server's message on both success and refusal.
                    String isSuccess = (String)result.get("status");
                    toast((String)result.get("info"));
                    if("1".equals(isSuccess)){
                        setResult(RESULT_OK);
                        startResultActivity();
                        finish();
                    }else{
                        mBtnPayment.setText(R.string.purchase_order_payment_ensure);
                    }
                    mBtnPayment.setEnabled(true);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideProgressDialog();
                    mBtnPayment.setText(R.string.purchase_order_payment_ensure);
                    mBtnPayment.setEnabled(true);
                    // An error dialog appears only when the failure carries a JSON body; otherwise
                    // just the button is restored.
                    if(errorResponse != null){
                        showErrorDialog("余额支付", errorResponse.optString("info"));
                    }
                }
            });
        }
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);
        
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.cash_manage_recharge);
        
        mButtonRecharge = (Button) findViewById(R.id.mButtonRecharge);
        mButtonRecharge.setOnClickListener(this);
        
        mTextViewOrderTotalPrice = (TextView) findViewById(R.id.mTextViewOrderTotalPrice);
        if(mOrderResult != null){
            // The price is joined to the unit string as the float prints, for example 12.5
            // followed by the unit.
            mTextViewOrderTotalPrice.setText(mOrderResult.getTotalPrice() + getResources().getString(R.string.merchant_prod_price_unit));
        }
        
        mTextViewBalancePayNote = (TextView) findViewById(R.id.mTextViewBalancePayNote);
        if(mUserInfo != null){
            mTextViewBalancePayNote.setText(mUserInfo.getBalance() + getResources().getString(R.string.merchant_prod_price_unit));
        }
        
        mRLayoutBalance = (RelativeLayout) findViewById(R.id.mRLayoutBalance);
        mRLayoutBalance.setOnClickListener(this);
        
        mRLayoutAlipay = (RelativeLayout) findViewById(R.id.mRLayoutAlipay);
        mRLayoutAlipay.setOnClickListener(this);
        
        mRLayoutWechat = (RelativeLayout) findViewById(R.id.mRLayoutWechat);
        mRLayoutWechat.setOnClickListener(this);
        
        mCheckBoxBalance = (CheckBox) findViewById(R.id.mCheckBoxBalance);
        mCheckBoxAlipay = (CheckBox) findViewById(R.id.mCheckBoxAlipay);
        mCheckBoxWechat = (CheckBox) findViewById(R.id.mCheckBoxWechat);
        
        mBtnPayment = (Button) findViewById(R.id.mBtnPayment);
        mBtnPayment.setOnClickListener(this);
        
        if(mUserInfo != null){
            // Sets the initial pay and recharge button state from the stored balance against the
            // order price.
            isEnableBalanceWithDrawal(mOrderPrice,mUserInfo.balance);
        }
    }
    

   
    //是否进入余额值
    private void isEnableBalanceWithDrawal(float orderTotalPrice, String strUserBalance) {
        // Parses the balance string as a float and compares it with the price. With balance 30 and
        // price 45.5 the pay button is disabled and recharge shown; with balance 45.5 or 50 pay is
        // enabled and recharge hidden. An empty or unparseable balance leaves both views as they
        // were.
        if (!TextUtils.isEmpty(strUserBalance)) {
            try {
                float userBalance = Float.valueOf(strUserBalance);
                if(userBalance<orderTotalPrice){
                    mBtnPayment.setEnabled(false);
                    mButtonRecharge.setVisibility(View.VISIBLE);
                }else{
                    mBtnPayment.setEnabled(true);
                    mButtonRecharge.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The Alipay and WeChat rows enable pay and hide recharge whatever the balance, since
        // those paths do not draw on it.
        case R.id.mRLayoutAlipay:
            mCheckBoxBalance.setChecked(false);
            mCheckBoxAlipay.setChecked(true);
            mCheckBoxWechat.setChecked(false);
            mBtnPayment.setEnabled(true);
            mButtonRecharge.setVisibility(View.GONE);
            break;
        case R.id.mRLayoutWechat:
            mCheckBoxBalance.setChecked(false);
            mCheckBoxAlipay.setChecked(false);
            mCheckBoxWechat.setChecked(true);
            mBtnPayment.setEnabled(true);
            mButtonRecharge.setVisibility(View.GONE);
            break;
        case R.id.mBtnPayment:
            // Disabling first stops a second tap from starting another payment while one is
            // running.
            mBtnPayment.setText("支付中..");
            mBtnPayment.setEnabled(false);
            
            checkPaymentWay();
            break;
        case R.id.mRLayoutBalance:
            // Re-running the comparison here means switching back to balance after Alipay disables
            // pay again if the balance is short.
            if(mUserInfo != null){
                isEnableBalanceWithDrawal(mOrderPrice,mUserInfo.balance);
            }
            mCheckBoxBalance.setChecked(true);
            mCheckBoxAlipay.setChecked(false);
            mCheckBoxWechat.setChecked(false);
            break;
        case R.id.mButtonRecharge:
            // The user is re-read from storage; with no logged-in user the login screen opens
            // instead of the recharge screen.
            mUserInfo = getUserInfo();
            if (mUserInfo == null) {
                startLoginActivity();
            } else {
                startRechargeActivity();
            }
            break;
        case R.id.mBtnTopBarBack:
            finish();
            break;
        default:
            break;
        }
    }


   /**
    * Started for a result so that onActivityResult can refetch the balance after a recharge.
    */
   private void startRechargeActivity() {
       Intent rechargeIntent = new Intent(this, CashManageRechargeActivity.class);
       startActivityForResult(rechargeIntent, CashManageRechargeActivity.REQEUST_CODE_RECHARGE);
       
   }

    /**
     * Anything other than a ticked balance or Alipay box falls through to WeChat, including the
     * case where no box is ticked.
     */
    private void checkPaymentWay() {
        if (mCheckBoxBalance.isChecked()) {
            paymentWithBalance();
        } else if (mCheckBoxAlipay.isChecked()) {
            paymentWidthAlipay();
        }else{
            paymentWithWechat();
        }
    }

    /**
     * When the balance is too low, the recharge screen opens without a request code. Its result is
     * therefore never seen, and the balance is not refreshed afterwards. Only mButtonRecharge goes
     * through the recharge request code. Without a user the password is asked, and pay sends to
     * the login.
     */
    private void paymentWithBalance() {
        // The comparison is strict: a balance of 10 against a price of 12.5 opens the recharge
        // screen, while 12.5 against 12.5 shows the password dialog.
        if (mUserInfo != null && Float.valueOf(mUserInfo.getBalance()) < mOrderPrice) {
            cashRecharge();
        } else {
            showBalancePaymentDialog();
        }
    }

    private void paymentWidthAlipay() {
        // The product name joins the source and target language names with a tab; the description
        // appends the order's own description. WeChat builds the same two strings.
        String prodName = String.format("源语言%s\t目标语言%s", mOrderResult.getSourceLanguageName(), mOrderResult.getObjectLanguageName());
        String prodDesc = prodName+mOrderResult.getDescription();
        // The amount goes out as text with two decimals, so 12.5 becomes "12.50".
        mAlipayUtils.requestPay(prodName, prodDesc,String.format("%.2f",mOrderPrice), mOrderResult.getOrderNum(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
              // Concatenation turns msg.obj into text, so a null result becomes "null" and counts
              // as a non-success.
              String resultStatus = msg.obj + "";
              // Only status "9000" opens the result screen and closes this one. Every other status
              // just re-arms the button.
              if (TextUtils.equals(resultStatus, "9000")) {
                  Log.i(PurchaseOrderPaymentActivity.class.getSimpleName(), "支付宝支付成功！");
                  startResultActivity();
                  finish();
              }
              mBtnPayment.setText(R.string.purchase_order_payment_ensure);
              mBtnPayment.setEnabled(true);
              // Returning false lets the Handler's own handleMessage run after this callback.
              return false;
            }
        });
    }
    
    private void paymentWithWechat(){
        String prodName = String.format("源语言%s\t目标语言%s", mOrderResult.getSourceLanguageName(), mOrderResult.getObjectLanguageName());
        String prodDesc = prodName+mOrderResult.getDescription();
        // The price is sent as an integer count of hundredths, for example 12.5 becomes 1250,
        // rounded to the nearest so that a float just below it (0.29 * 100) still sends 29.
        mWXPayUtils.createPrepayOrder(prodName, prodDesc, mOrderResult.getOrderId(), mOrderResult.getOrderNum(), Math.round(mOrderPrice*100), null);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode+"  "+resp.openId+"   "+resp.transaction+"  "+resp);
        
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // Code 0 opens the result screen, while -1 and -2 only toast. Whatever the type or
            // code, the final finish closes this screen, so a failed WeChat payment does not come
            // back here for another try.
            if(resp.errCode == 0){
                toast("微信支付成功！");
                startResultActivity();
            }else if(resp.errCode == -1){
                toast("微信支付失败！请Debug");
            }else if(resp.errCode == -2){
                toast("微信支付取消");
                finish();
            }
        }
        finish();
    }

    private void startResultActivity() {
        Intent result = new Intent(this, PurchaseOrderResultActivity.class);
        // The same parcelable order is passed on so the result screen can show it.
        result.putExtra("order_result", mOrderResult);
        startActivity(result);
    }

    private void cashRecharge() {
        Intent cashRechargeIntent = new Intent(this, CashManageRechargeActivity.class);
        startActivity(cashRechargeIntent);
    }

    private void showBalancePaymentDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_balance_payment, null);
        TextView money_tv = (TextView) dialogView.findViewById(R.id.money_tv);
        // Shows the price with two decimals and the yuan sign, for example 12.50元.
        money_tv.setText(String.format("%.2f元", mOrderPrice));
        final EditText pay_password_edi = (EditText) dialogView.findViewById(R.id.pay_password_edi);
        dialogView.findViewById(R.id.cacle_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBtnPayment.setText(R.string.purchase_order_payment_ensure);
                        mBtnPayment.setEnabled(true);
                        // Cancelling restores the pay button, since no request was sent.
                        mDialog.cancel();
                    }
                });
        dialogView.findViewById(R.id.sure_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty password keeps the dialog open with a toast; a non-empty one is
                        // sent and the dialog closed, and the button stays disabled until the
                        // response or failure callback.
                        if (TextUtils.isEmpty(pay_password_edi.getText().toString())) {
                            toast("密码不能为空");
                        } else {
                            pay(pay_password_edi.getText().toString());
                            mDialog.cancel();
                        }
                    }
                });
        // mDialog is assigned only after the listeners are attached, which is enough because they
        // read it only on a click. Passing true lets a touch outside the dialog cancel it.
        mDialog = createDialog(this, dialogView, true);

    }

    /**
     * Returns null for a null view; otherwise it builds, shows and returns the dialog, with a
     * transparent window background so only the inflated layout's own background is visible.
     */
    public static Dialog createDialog(Context context, View dialogView, boolean OutsideTouch) {
        if (dialogView == null)
            return null;
        Dialog dialog = new Dialog(context, R.style.SetTimeDialog);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(OutsideTouch);
        dialog.show();

        return dialog;
    }

    private void pay(String balancePaymentPwd) {
        // A missing user restores the button and sends the user to login, so nothing is posted.
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            mBtnPayment.setText(R.string.purchase_order_payment_ensure);
            mBtnPayment.setEnabled(true);
            startLoginActivity();
        } else {
            // The login time is sent as the user token, the same way the balance refetch does it;
            // all four fields are set before post.
            mBalancePaymentAPI.setUserId(userInfo.getId());
            mBalancePaymentAPI.setUserToken(userInfo.getLoginTime());
            mBalancePaymentAPI.setOrderId(mOrderResult.getOrderId());
            mBalancePaymentAPI.setPaymentPwd(balancePaymentPwd);
            // The reply comes back through the listener built in initData, which hides the
            // progress dialog and handles the status.
            mBalancePaymentAPI.post();
        }
    }
    
    private void getAccountBaseUserInfo() {
        // Without a stored user no request is made, so the label and buttons keep their old
        // values.
        if (mUserInfo != null) {
            mGetAccountBaseInfo = new GetAccountBaseInfo(
                    new BaseResponseListenerAdapter<AccountBaseInfo>() {
                        @Override
                        public void onParsedResponseListener(AccountBaseInfo result) {
                            super.onParsedResponseListener(result);
                            if (result != null) {
                                // mUserInfo is checked again because the recharge button can
                                // replace it with null before the reply arrives.
                                if (mUserInfo != null) {
                                    // The new balance is saved to ShareData so later reads see it,
                                    // then the label and the pay/recharge state are refreshed from
                                    // it.
                                    mUserInfo.balance = result.getBalance();
                                    ShareData.getInstance(
                                            PurchaseOrderPaymentActivity.this).saveUserInfo(mUserInfo);
                                    mTextViewBalancePayNote.setText(mUserInfo.getBalance()
                                            + getResources().getString(
                                                    R.string.merchant_prod_price_unit));
                                    isEnableBalanceWithDrawal(mOrderPrice,mUserInfo.balance);
                                }
                            }
                        }
                    });
            mGetAccountBaseInfo.setUserId(mUserInfo.getId());
            mGetAccountBaseInfo.setUserToken(mUserInfo.getLoginTime());
            mGetAccountBaseInfo.post();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The recharge request code comes only from startRechargeActivity. The balance is refetched
        // only when the recharge reports RESULT_OK.
        case CashManageRechargeActivity.REQEUST_CODE_RECHARGE:
            if (resultCode == RESULT_OK) {
                getAccountBaseUserInfo();
            }
            break;
        default:
            break;
        }
    }

}
