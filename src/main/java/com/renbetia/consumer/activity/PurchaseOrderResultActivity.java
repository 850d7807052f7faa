package com.renbetia.consumer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.OrderResult;

/**
 * Result screen after a purchase, started by the payment screen once the order is paid. Back is
 * disabled, so the user leaves only through the three buttons: finish goes back to the screen the
 * payment was started from, order detail to the order list, and go on to the merchant the order
 * was placed with (the merchant screen kept below).
 */
public class PurchaseOrderResultActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	private Button orderDetailButton;
	private Button goOnButton;

	private OrderResult orderResult;

	private void readIntent() {
		orderResult = getIntent().getParcelableExtra("order_result");
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.mImgBtnTopBarBack);
		// The top-bar back button is hidden, matching the blocked back key.
		backButton.setVisibility(View.INVISIBLE);
		rightButton = (Button) findViewById(R.id.mButtonRightFunc);
		rightButton.setText(R.string.purchase_result_finish);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.mTextViewCenterTitle);
		titleView.setText(R.string.purchase_result_success);
		orderDetailButton = (Button) findViewById(R.id.mBtnOrderDetail);
		orderDetailButton.setOnClickListener(this);
		goOnButton = (Button) findViewById(R.id.mBtnGoOn);
		goOnButton.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mButtonRightFunc:
				finish();
				break;
			case R.id.mBtnOrderDetail:
				startActivity(new Intent(this, OrderListActivity.class));
				finish();
				break;
			case R.id.mBtnGoOn:
				// Brings the merchant screen below back to the top, with the merchant it shows.
				startActivity(new Intent(this, MerchantDetailActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_order_result);
		readIntent();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key-down is swallowed, so back does nothing here. All other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

}
