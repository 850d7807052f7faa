package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities in index-letter order; the first city under each letter shows the letter above it. The
 * sections are the letters, so the side bar can jump to them.
 */
public class SortCityAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> mCities = new ArrayList<SortModel>();
	private Context mContext;

	public SortCityAdapter(Context context, List<SortModel> cities) {
		mContext = context;
		if (cities != null) {
			mCities.addAll(cities);
		}
	}

	/**
	 * The list must come sorted by letter. A null list (a failed request) keeps the rows shown.
	 */
	public void setData(List<SortModel> cities) {
		if (cities != null) {
			mCities.clear();
			mCities.addAll(cities);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mCities.size();
	}

	@Override
	public Object getItem(int position) {
		return mCities.get(position);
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
		SortModel city = mCities.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.mTextViewLetter.setText(city.getSortLetters());
			holder.mTextViewLetter.setVisibility(View.VISIBLE);
		} else {
			holder.mTextViewLetter.setVisibility(View.GONE);
		}
		holder.mTextViewName.setText(city.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first row under the letter, or -1 when no city is filed under it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mCities.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mCities.get(position).getSortLetters().charAt(0);
	}

	class Holder {
		TextView mTextViewLetter;
		TextView mTextViewName;
	}
}
