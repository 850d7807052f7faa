/*
 * Lists bank cards for cash management, one row per card with account holder, bank name, card
 * number and opening branch. The adapter copies the caller's cards into its own list, and rows are
 * recycled through a Holder kept in each view's tag.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.BankCard;

import java.util.ArrayList;
import java.util.List;

public class CashManagerBankCardsAdapter extends BaseAdapter {

	private Context mContext;
	private List<BankCard> mBankCards = new ArrayList<BankCard>();

	public CashManagerBankCardsAdapter(Context context, List<BankCard> bankcards) {
		mContext = context;

		if (bankcards != null) {
			mBankCards.clear();
			mBankCards.addAll(bankcards);
		}
	}

	/**
	 * Unlike the address and banner adapters, a null list here clears all rows; either branch
	 * redraws the list.
	 */
	public void setData(List<BankCard> bankcards) {
		if (bankcards == null) {
			mBankCards.clear();
			notifyDataSetChanged();
		} else {
			mBankCards.clear();
			mBankCards.addAll(bankcards);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mBankCards.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty list this yields null, and getView then leaves the row unbound.
		return (mBankCards == null || mBankCards.size() <= 0) ? null : mBankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Only a new row inflates the layout and finds its four text views; a recycled one reuses
		// its Holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_listview_cash, null);

			mHolder = new Holder();

			mHolder.mTextViewAccountHolder = (TextView) convertView.findViewById(R.id.mTextViewAccountHolder);
			mHolder.mTextViewBankName = (TextView) convertView.findViewById(R.id.mTextViewBranchName);
			mHolder.mTextViewBankCardNo = (TextView) convertView.findViewById(R.id.mTextViewCardNo);
			mHolder.mTextViewAccountOpeningBranch = (TextView) convertView.findViewById(R.id.mTextViewAccountOpeningBranch);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		BankCard mBankCard = (BankCard) getItem(position);
		if (mBankCard != null) {
			mHolder.mTextViewAccountHolder.setText(mBankCard.getAccountHolder());
			mHolder.mTextViewBankName.setText(mBankCard.getBankName());
			mHolder.mTextViewBankCardNo.setText(mBankCard.getBankCardNo());
			mHolder.mTextViewAccountOpeningBranch.setText(mBankCard.getAccountOpeningBranch());
		}

		return convertView;
	}

	class Holder {
		TextView mTextViewAccountHolder;
		TextView mTextViewBankName;
		TextView mTextViewBankCardNo;
		TextView mTextViewAccountOpeningBranch;
	}

}
