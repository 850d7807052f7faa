/*
 * Lists languages by name and shows a check image beside the one selected position. The
 * constructor and setData copy the given list. setSelection stores the index and redraws, and
 * getView compares each position with it while reusing row views through a Holder kept in the tag.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.LanguageOfProvided;

import java.util.ArrayList;
import java.util.List;

public class LanguagesAdapter extends BaseAdapter{
	
	private List<LanguageOfProvided> mLanguagesList = new ArrayList<LanguageOfProvided>();
	
	private Context mContext;
	/**
	 * Selected position; -1 means no language is selected.
	 */
	private int mSelection = -1;
	
	public LanguagesAdapter(Context context,  List<LanguageOfProvided> languages){
		mContext = context;
		if(languages != null){
			mLanguagesList.clear();
			mLanguagesList.addAll(languages);
		}
	}
	
	public void setData(List<LanguageOfProvided> languages) {
		// A null list is ignored, while an empty one clears the rows.
		if(languages != null){
			mLanguagesList.clear();
			mLanguagesList.addAll(languages);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mLanguagesList.size();
	}

	
	public void setSelection(int selection) {
		mSelection = selection;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return mLanguagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The child view lookups run only for a newly inflated row; a reused row reads them back
		// from its tag.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_listview_language, null);
			holder.mTextViewLanguageName = (TextView) convertView.findViewById(R.id.mTextViewLanguageName);
			holder.mImgViewIsSelected = (ImageView) convertView.findViewById(R.id.mImgViewSelected);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		LanguageOfProvided languageOfProvided = (LanguageOfProvided) getItem(position);
		
		if(languageOfProvided != null){
			holder.mTextViewLanguageName.setText(languageOfProvided.getLanguageName());
		}
		
		// Both branches set visibility, so a reused row never keeps the check mark from another
		// position. INVISIBLE, unlike GONE, keeps the image's space, so the names stay aligned.
		if(mSelection == position){
			holder.mImgViewIsSelected.setVisibility(View.VISIBLE);
		}else{
			holder.mImgViewIsSelected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder{
		ImageView mImgViewIsSelected;
		TextView mTextViewLanguageName;
	}
}
