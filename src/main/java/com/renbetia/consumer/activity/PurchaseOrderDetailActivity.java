/*
 * Shows a read-only summary of a purchase order and lets the user go on to payment. onCreate reads
 * an OrderResult and a ProductInfo from the launching Intent, binds the layout's views, then fills
 * them in. If either extra is missing, every view keeps its layout default. Optional fields hide
 * their whole row when empty, and the payment button passes the held OrderResult on to
 * PurchaseOrderPaymentActivity.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.model.ProductInfo;

public class PurchaseOrderDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Extra key used both to read the order from this screen's Intent and to pass it on when
     * payment starts.
     */
    public static final String ORDER_RESULT = "order_result";
    /**
     * Extra key for the product; its type decides whether the pricing unit is words or hours.
     */
    public static final String ORDER_PROD_INFO = "order_prod_info";

    private Button mBtnBack;
    private Button mBtnPayment;
    private TextView mTextViewCenterTitle;
    private TextView mTextViewComputePriceUnitName;
    private TextView mTextViewComputePriceUnitValue;
    private TextView mTextViewOrderName;
    private TextView mTextViewBill;
    private TextView mTextViewOrderDemandNote;
    private TextView mTextViewTotalPrice;
    private TextView mTextViewAttachmentCount;
    private TextView mTextViewTranslateWay;
    private TextView mTextViewDocPurpose;
    private TextView mTextViewProdIndustry;
    private TextView mTextViewWorkTime;

    /**
     * Wrapping rows for the optional fields; initUI hides each one when its value is null or
     * empty, so no bare label is left showing.
     */
    private LinearLayout mLLayoutTranslateWay;
    private LinearLayout mLLayoutDocPurpose;
    private LinearLayout mLLayoutProdIndustry;

    /**
     * Filled from the Intent in initData and may stay null if the extra is absent; onClick
     * forwards whatever this holds.
     */
    private OrderResult mOrderResult;
    private ProductInfo mProductInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_detail);

        // Order matters: initData must load the models before initUI reads them, and initView must
        // bind views before initUI writes to them.
        initData();
        initView();
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnTopBarBack:
                finish();
                break;
            // Only the order is forwarded; the ProductInfo is not passed to the payment screen.
            case R.id.mBtnPayment:
                Intent intent = new Intent(PurchaseOrderDetailActivity.this,
                        PurchaseOrderPaymentActivity.class);
                intent.putExtra(ORDER_RESULT, mOrderResult);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // With no Intent both models stay null, and initUI then returns early.
        if (null != intent) {
            mOrderResult = intent.getParcelableExtra(ORDER_RESULT);
            mProductInfo = intent.getParcelableExtra(ORDER_PROD_INFO);
        }
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mBtnPayment = (Button) findViewById(R.id.mBtnPayment);
        mBtnPayment.setOnClickListener(this);
        mTextViewOrderName = (TextView) findViewById(R.id.mTextViewOrderName);
        mTextViewComputePriceUnitName = (TextView) findViewById(R.id.mTextViewComputePriceUnitName);
        mTextViewComputePriceUnitValue = (TextView) findViewById(R.id.mTextViewComputePriceUnitValue);
        mTextViewTranslateWay = (TextView) findViewById(R.id.mOrderTranslateWay);
        mTextViewDocPurpose = (TextView) findViewById(R.id.mTextViewOrderDocPurpose);
        mTextViewProdIndustry = (TextView) findViewById(R.id.mTextViewOrderProdIndustry);
        mTextViewAttachmentCount = (TextView) findViewById(R.id.mTextViewAttachmentCount);
        mTextViewBill = (TextView) findViewById(R.id.mTextViewOrderBill);
        mTextViewWorkTime = (TextView) findViewById(R.id.mTextViewWorkTime);
        mTextViewOrderDemandNote = (TextView) findViewById(R.id.mTextViewOrderDemandNote);
        mTextViewTotalPrice = (TextView) findViewById(R.id.mTextViewOrderTotalPrice);
        mLLayoutTranslateWay = (LinearLayout) findViewById(R.id.mLLayoutTranslateWay);
        mLLayoutDocPurpose = (LinearLayout) findViewById(R.id.mLLayoutDocPurpose);
        mLLayoutProdIndustry = (LinearLayout) findViewById(R.id.mLLayoutProdIndustry);

    }

    private void initUI() {
        // Both models are needed, the order for every field and the product for the unit choice,
        // so a missing one leaves the screen unfilled.
        if (null == mOrderResult || null == mProductInfo) {
            return;
        }

        mTextViewCenterTitle.setText(R.string.purchase_ensure_order_title);
        // Reads the order extra again, replacing the instance loaded in initData.
        mOrderResult = getIntent().getParcelableExtra(ORDER_RESULT);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the row.
        if (TextUtils.isEmpty(mOrderResult.getTranslateWay())) {
            mLLayoutTranslateWay.setVisibility(View.GONE);
        } else {
            mLLayoutTranslateWay.setVisibility(View.VISIBLE);
            mTextViewTranslateWay.setText(mOrderResult.getTranslateWay());
        }

        if (TextUtils.isEmpty(mOrderResult.getDocPurpose())) {
            mLLayoutDocPurpose.setVisibility(View.GONE);
        } else {
            mLLayoutDocPurpose.setVisibility(View.VISIBLE);
            mTextViewDocPurpose.setText(mOrderResult.getDocPurpose());
        }

        if (TextUtils.isEmpty(mOrderResult.getProdIndustry())) {
            mLLayoutProdIndustry.setVisibility(View.GONE);
        } else {
            mLLayoutProdIndustry.setVisibility(View.VISIBLE);
            mTextViewProdIndustry.setText(mOrderResult.getProdIndustry());
        }

        // End time comes first and start time second, on separate lines.
        mTextViewWorkTime.setText("结束时间 " + mOrderResult.getExpectedEndTime() + "\n"
                + "开始时间 " + mOrderResult.getExpectedStartTime());
        // Any value other than "0" reads as needing an invoice; a null value here throws.
        mTextViewBill
                .setText(mOrderResult.getIsNeedInvoice().equals("0") ? "不需要发票"
                        : "需要发票");
        // Defaults to word count. The branches below override it for known types, and an unknown
        // type keeps this value beside the label's layout text.
        mTextViewComputePriceUnitValue.setText(mOrderResult.getWordCount()
                + "字");
        // Types "36" and "117" price by word count and "37" by hours. For example, type "37" with
        // 12 service hours shows "12小时".
        if ("36".equals(mProductInfo.getType())) {
            mTextViewComputePriceUnitName.setText("订单字数：");
            mTextViewComputePriceUnitValue.setText(mOrderResult.getWordCount()
                    + "字");
        } else if ("37".equals(mProductInfo.getType())) {
            mTextViewComputePriceUnitName.setText("服务时长：");
            mTextViewComputePriceUnitValue.setText(mOrderResult
                    .getServiceTotalHours() + "小时");
        } else if ("117".equals(mProductInfo.getType())) {
            mTextViewComputePriceUnitName.setText("订单字数：");
            mTextViewComputePriceUnitValue.setText(mOrderResult.getWordCount()
                    + "字");
        }
        mTextViewOrderDemandNote.setText(mOrderResult.getDescription());
        // The count arrives as a string and is parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException; an empty count shows blank text.
        if (!TextUtils.isEmpty(mOrderResult.getAttachmentCount())) {
            mTextViewAttachmentCount.setText(String.format(getResources()
                    .getString(R.string.purchase_order_attachment_count),
                    Integer.valueOf(mOrderResult.getAttachmentCount())));
        } else {
            mTextViewAttachmentCount.setText("");
        }

        String sourceLanguage = mOrderResult.getSourceLanguageName();
        String objectLanguage = mOrderResult.getObjectLanguageName();
        // The language line is set only when both names are present; otherwise the layout text
        // stays.
        if (!TextUtils.isEmpty(sourceLanguage)
                && !TextUtils.isEmpty(objectLanguage)) {
            mTextViewOrderName.setText(String.format(
                    "源语言-%s\t\t\t目标语言-%s", sourceLanguage, objectLanguage));
        }
        // The total is shown in its plain string form, with no currency formatting.
        mTextViewTotalPrice.setText(String.valueOf(mOrderResult.getTotalPrice()));
    }

}
