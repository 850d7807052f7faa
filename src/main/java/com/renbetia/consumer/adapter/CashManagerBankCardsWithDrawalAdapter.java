/*
 * Lists bank cards for a withdrawal, showing holder and card number, and highlights one chosen
 * row. mSeletion holds the chosen position, -1 meaning none since positions start at 0;
 * setSelection stores it and redraws. Rows are recycled through a Holder kept in the view's tag,
 * and getView colors both texts on every bind.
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

public class CashManagerBankCardsWithDrawalAdapter extends BaseAdapter {

	private Context mContext;
	private List<BankCard> mBankCards = new ArrayList<BankCard>();
	/**
	 * Holds a position, not a card, so after setData the highlight moves to whatever card now sits
	 * at that index.
	 */
	private int mSeletion = -1;

	public CashManagerBankCardsWithDrawalAdapter(Context context, List<BankCard> bankcards) {
		mContext = context;

		if (bankcards != null) {
			mBankCards.clear();
			mBankCards.addAll(bankcards);
		}
	}

	/**
	 * A null list clears the rows, while any other list replaces them; both redraw.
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

	/**
	 * No range check is made; a value past the end, or -1, simply highlights no row.
	 */
	public void setSelection(int position) {
		mSeletion = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBankCards.size();
	}

	@Override
	public Object getItem(int position) {
		// Yields null on an empty list, in which case the row keeps its old texts.
		return (mBankCards == null || mBankCards.size() <= 0) ? null : mBankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_listview_bank_card, null);
			mHolder = new Holder();
			mHolder.mTextViewAccountHolder = (TextView) convertView.findViewById(R.id.mTextViewBankCardAccountHolder);
			mHolder.mTextViewBankCardNo = (TextView) convertView.findViewById(R.id.mTextViewBankCardNo);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		BankCard mBankCard = (BankCard) getItem(position);
		if (mBankCard != null) {
			mHolder.mTextViewAccountHolder.setText(mBankCard.getAccountHolder());
			mHolder.mTextViewBankCardNo.setText(mBankCard.getBankCardNo());
		}

		// Both branches set a color because a recycled row may still carry the highlight from an
		// earlier position; for example, with position 2 selected, row 2 gets nb_base_color and
		// every other row personal_info_item_color.
		if (mSeletion == position) {
			mHolder.mTextViewAccountHolder.setTextColor(mContext.getResources().getColor(R.color.nb_base_color));
			mHolder.mTextViewBankCardNo.setTextColor(mContext.getResources().getColor(R.color.nb_base_color));
		} else {
			mHolder.mTextViewAccountHolder.setTextColor(mContext.getResources().getColor(R.color.personal_info_item_color));
			mHolder.mTextViewBankCardNo.setTextColor(mContext.getResources().getColor(R.color.personal_info_item_color));
		}

		return convertView;
	}

	class Holder {
		TextView mTextViewAccountHolder;
		TextView mTextViewBankCardNo;
	}

}
