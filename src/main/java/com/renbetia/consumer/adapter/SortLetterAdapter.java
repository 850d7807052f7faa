package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renbetia.consumer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows (cities, languages) in index-letter order; the first row under each letter shows the letter
 * above it. The sections are the letters, so the side bar can jump to them.
 */
public abstract class SortLetterAdapter<T> extends BaseAdapter implements SectionIndexer {

	protected List<T> mItems = new ArrayList<T>();
	private Context mContext;

	public SortLetterAdapter(Context context, List<T> items) {
		mContext = context;
		if (items != null) {
			mItems.addAll(items);
		}
	}

	/**
	 * The list must come sorted by letter. A null list (a failed request) keeps the rows shown.
	 */
	public void setData(List<T> items) {
		if (items != null) {
			mItems.clear();
			mItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_listview_sort, null);
			holder.mTextViewLetter = (TextView) convertView.findViewById(R.id.mTextViewLetter);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.mTextViewName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		T item = mItems.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.mTextViewLetter.setText(getSortLetters(item));
			holder.mTextViewLetter.setVisibility(View.VISIBLE);
		} else {
			holder.mTextViewLetter.setVisibility(View.GONE);
		}
		holder.mTextViewName.setText(getName(item));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first row under the letter, or -1 when no row is filed under it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mItems.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return getSortLetters(mItems.get(position)).charAt(0);
	}

	protected abstract String getSortLetters(T item);

	protected abstract String getName(T item);

	class Holder {
		TextView mTextViewLetter;
		TextView mTextViewName;
	}
}
