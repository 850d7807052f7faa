/*
 * Adapter for a row of tab titles. It keeps its own copy of the given titles; setSelection moves
 * the highlight and redraws, and getView marks only the row at that position as selected.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of a row of tabs; the tab at the selected position (the first at the start) is
 * shown as chosen.
 */
public class SelectorMenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mItems = new ArrayList<String>();
	private int mSelection = 0;

	public SelectorMenuAdapter(Context context, List<String> items) {
		mContext = context;
		// A null list gives an adapter with no tabs.
		if (items != null) {
			mItems.addAll(items);
		}
	}

	public void setSelection(int position) {
		mSelection = position;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_selector_menu, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.mTextViewMenuTitle);
		title.setText(mItems.get(position));
		// Set on every bind, so a recycled view drops an old highlight.
		title.setSelected(position == mSelection);
		return convertView;
	}
}
