package com.renbetia.consumer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.renbetia.activity.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.OrderResult;

/**
 * Result screen after a purchase. Back is disabled, so the user leaves only through the three
 * buttons.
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
		orderResult = (OrderResult) getIntent().getParcelableExtra("order_result");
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
		// All three buttons open the same screen. Only Order Detail passes "order_result", which
		// is null if this screen got no such extra.
		Intent intent = new Intent(this, com.renbetia.consumer.activity.MerchantDetailActivity.class);
		switch (v.getId()) {
			case R.id.mButtonRightFunc:
				startActivity(intent);
				break;
			case R.id.mBtnOrderDetail:
				intent.putExtra("order_result", orderResult);
				startActivity(intent);
				break;
			case R.id.mBtnGoOn:
				startActivity(intent);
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
