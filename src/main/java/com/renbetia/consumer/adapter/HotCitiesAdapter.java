/*
 * Shows a grid of city names from SortModel items and marks one chosen position with a different
 * background. The constructor and setData copy the given list. setSelection stores the chosen
 * index and redraws, and getView compares each position against it. Row views are reused through a
 * Holder kept in each view's tag.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.SortModel;

import java.util.ArrayList;
import java.util.List;

public class HotCitiesAdapter extends BaseAdapter{
	
	private List<SortModel> mAddressesList = new ArrayList<SortModel>();
	private Context mComContext;
	/**
	 * Chosen position; -1 until setSelection is called, which matches no position.
	 */
	private int mSelection = -1;
	
	public HotCitiesAdapter(Context avtivity,List<SortModel> addressesList){
		this.mComContext = avtivity;
		if(addressesList != null){
			this.mAddressesList.clear();
			this.mAddressesList.addAll(addressesList);
		}
	}
	
	
	public void setData(List<SortModel> addressesList){
		// A null list is ignored, while an empty one clears the grid.
		if(addressesList != null){
			mAddressesList.clear();
			mAddressesList.addAll(addressesList);
			notifyDataSetChanged();
		}
	}
	
	public void setSelection(int possition){
		this.mSelection = possition;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAddressesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressesList == null ? null : mAddressesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holdre = null;
		// The text view lookup runs only when a view is first inflated; a reused view gets it back
		// from its tag.
		if(convertView == null){
			holdre = new Holder();
			convertView = View.inflate(mComContext, R.layout.item_gridview_hot_city, null);
			holdre.mTextViewHotCity = (TextView) convertView.findViewById(R.id.mTextViewHotCity);
			convertView.setTag(holdre);
		}else{
			holdre = (Holder) convertView.getTag();
		}
		
		SortModel address = (SortModel) getItem(position);
		Log.i("TAG", "address name :  " + address.getName());
		if(address != null){
			holdre.mTextViewHotCity.setText(address.getName());
			// Both branches set a background, so a reused view never keeps the highlight from an
			// earlier position.
			if(mSelection == position){
				holdre.mTextViewHotCity.setBackgroundResource(R.drawable.shape_selected_account_edittext);
			}else{
				holdre.mTextViewHotCity.setBackgroundResource(R.drawable.shape_unselected_hot_city);
			}
		}
		
		return convertView;
	}

	class Holder{
		TextView mTextViewHotCity;
	}
}
