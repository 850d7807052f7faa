/*
 * Feeds a list view with merchant review rows. The adapter keeps its own copy of the review list.
 * For each row, getView inflates or reuses a view, gets the item through getItem and fills in the
 * user name, a rating label, the review text, the time and a star line. setData replaces the whole
 * copy and asks the list to redraw, so callers change the data only through it.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.MerchantEvaluations;

import java.util.ArrayList;
import java.util.List;

public class MerchantCommentsAdapter extends BaseAdapter {
	private Context mContext;
	private String mStrProdName;
	/**
	 * Starts empty and is only refilled by copying, so later changes to a caller's list show up
	 * only after setData is called.
	 */
	private List<MerchantEvaluations> mListComments = new ArrayList<MerchantEvaluations>();
	/**
	 * Rating codes compared with getEvaluationsType(); any other value, null included, falls
	 * through to the bad label.
	 */
	private static final String COMMENT_TYPE_GOOD = "1";
	private static final String COMMENT_TYPE_NORMAL = "2";

	public MerchantCommentsAdapter(Context context, List<MerchantEvaluations> comments) {
		super();
		mContext = context;
		// Resolved once here and put in front of each row's star count, so the row shows this
		// label followed by the number.
		mStrProdName = mContext.getResources().getString(R.string.merchant_comment_prod_name);
		if (comments != null) {
			mListComments.clear();
			mListComments.addAll(comments);
		}
	}

	public void setData(List<MerchantEvaluations> comments) {
		// A null or empty list still clears the rows and notifies, so the list ends up blank
		// rather than keeping the old reviews.
		if (comments != null && comments.size() > 0) {
			mListComments.clear();
			mListComments.addAll(comments);
			notifyDataSetChanged();
		} else {
			mListComments.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mListComments.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty copy yields null, which getView treats as nothing to bind; otherwise a position
		// outside the list throws from List.get.
		if (null == mListComments || mListComments.size() <= 0) {
			return null;
		} else {
			return mListComments.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The layout is inflated and the five text views looked up only once per new row; a reused
		// row gets its Holder back from the tag set below.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_listview_merchant_comment, null);
			holder = new Holder();
			holder.mTextViewUserName = (TextView) convertView.findViewById(R.id.mTextViewUserName);
			holder.mTextViewCommentType = (TextView) convertView.findViewById(R.id.mTextViewCommentType);
			holder.mTextViewCommentContent = (TextView) convertView.findViewById(R.id.mTextViewCommentContent);
			holder.mTextViewCommentTime = (TextView) convertView.findViewById(R.id.mTextViewCommentTime);
			holder.mTextViewProdName = (TextView) convertView.findViewById(R.id.mTextViewProdName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MerchantEvaluations merchantEvaluations = (MerchantEvaluations) getItem(position);
		if (merchantEvaluations != null) {

			holder.mTextViewUserName.setText(merchantEvaluations.getEvaluationsUserName());
			String commentType = merchantEvaluations.getEvaluationsType();
			// equals is called on the constant, so a null type raises no exception and lands in
			// the else branch.
			if (COMMENT_TYPE_GOOD.equals(commentType)) { 
				holder.mTextViewCommentType.setText(R.string.merchant_comment_good);
			} else if (COMMENT_TYPE_NORMAL.equals(commentType)) { 
				holder.mTextViewCommentType.setText(R.string.merchant_comment_normal);
			} else { 
				holder.mTextViewCommentType.setText(R.string.merchant_comment_bad);
			}
			holder.mTextViewCommentContent.setText(merchantEvaluations.getEvaluationsContnet());
			holder.mTextViewCommentTime.setText(merchantEvaluations.getEvaluationsCreatTime());
			holder.mTextViewProdName.setText(mStrProdName + merchantEvaluations.getEvaluationsAllStarNum());
		}
		return convertView;
	}

	class Holder {
		TextView mTextViewUserName;
		TextView mTextViewCommentType;
		TextView mTextViewCommentContent;
		TextView mTextViewCommentTime;
		TextView mTextViewProdName;
	}
}
