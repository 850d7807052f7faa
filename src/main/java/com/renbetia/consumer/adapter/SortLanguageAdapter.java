package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.NBLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Languages in index-letter order; the first language under each letter shows the letter above it.
 * The sections are the letters, so the side bar can jump to them.
 */
public class SortLanguageAdapter extends BaseAdapter implements SectionIndexer {

	private List<NBLanguage> mLanguages = new ArrayList<NBLanguage>();
	private Context mContext;

	public SortLanguageAdapter(Context context, List<NBLanguage> languages) {
		mContext = context;
		if (languages != null) {
			mLanguages.addAll(languages);
		}
	}

	/**
	 * The list must come sorted by letter. A null list (a failed request) keeps the rows shown.
	 */
	public void setData(List<NBLanguage> languages) {
		if (languages != null) {
			mLanguages.clear();
			mLanguages.addAll(languages);
			notifyDataSetChanged();
		}
	}

	public NBLanguage getSelect(int position) {
		return mLanguages.get(position);
	}

	@Override
	public int getCount() {
		return mLanguages.size();
	}

	@Override
	public Object getItem(int position) {
		return mLanguages.get(position);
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
		NBLanguage language = mLanguages.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.mTextViewLetter.setText(language.getNBLanguageCategorySpell());
			holder.mTextViewLetter.setVisibility(View.VISIBLE);
		} else {
			holder.mTextViewLetter.setVisibility(View.GONE);
		}
		holder.mTextViewName.setText(language.getNBLanguageCategory());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first row under the letter, or -1 when no language is filed under it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mLanguages.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mLanguages.get(position).getNBLanguageCategorySpell().charAt(0);
	}

	class Holder {
		TextView mTextViewLetter;
		TextView mTextViewName;
	}
}
