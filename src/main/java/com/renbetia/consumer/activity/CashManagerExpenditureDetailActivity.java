/*
 * Shows the read-only details of one expenditure record, passed in as a Parcelable extra, by
 * copying five of its values into text views; the back button only closes the screen.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.ExpenditureDetail;

public class CashManagerExpenditureDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key under which the caller must put the ExpenditureDetail to display.
	 */
	public static final String EXPENDITURE_DETAIL = "expenditure_detail";

	private TextView mTextViewCreatTime;
	private TextView mTextViewPrice;
	private TextView mTextViewTradeType;
	private TextView mTextViewNote;
	private TextView mTextViewTradeStatue;
	private Button mBtnBack;
	private TextView mTextViewCenterTitle;

	private ExpenditureDetail mExpenditureDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expenditure_detail);

		initData();
		initView();
	}

	private void initData() {
		// initData runs before initView, so the record is available when the views are filled. A
		// missing extra leaves it null.
		mExpenditureDetail = getIntent().getParcelableExtra(EXPENDITURE_DETAIL);
	}
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(getResources().getString(R.string.cash_manage_expenditure_details_title));
		mTextViewCreatTime = (TextView) findViewById(R.id.mTextViewCreatTime);
		mTextViewPrice = (TextView) findViewById(R.id.mTextViewPrice);
		mTextViewTradeType = (TextView) findViewById(R.id.mTextViewTradeType);
		mTextViewNote = (TextView) findViewById(R.id.mTextViewNote);
		mTextViewTradeStatue = (TextView) findViewById(R.id.mTextViewTradeStatue);
		// With no record, the text views keep whatever the layout gives them.
		if (mExpenditureDetail != null) {
			mTextViewCreatTime.setText(mExpenditureDetail.getAddTime());
			// The amount is shown exactly as getMoney returns it, with no formatting here.
			mTextViewPrice.setText(mExpenditureDetail.getMoney());
			mTextViewTradeType.setText(mExpenditureDetail.getTypeText());
			mTextViewNote.setText(mExpenditureDetail.getDescription());
			mTextViewTradeStatue.setText(mExpenditureDetail.getStatusText());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		default:
			break;
		}
	}
}
