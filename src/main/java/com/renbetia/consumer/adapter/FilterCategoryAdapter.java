/*
 * Shows FilterCategory titles in a grid item layout and highlights a single selected item. The
 * selection is one index, clickTemp, set through setSeclection and read by getView on every
 * redraw. An index that matches no position, such as -1, highlights nothing.
 * getSelectedIndex(FilterCategory) maps a category back to its position by title.
 */
package com.renbetia.consumer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.FilterCategory;

import java.util.ArrayList;
import java.util.List;

public class FilterCategoryAdapter extends BaseAdapter{
	
	private final static int CLEAR_SELECTED_INDEX = -1;
	
	protected Context mContext;
	
	protected List<FilterCategory> mList = new ArrayList<FilterCategory>();
	
	/**
	 * Index of the highlighted item. It starts at -1, the same value as CLEAR_SELECTED_INDEX.
	 */
	private int clickTemp = -1;
	
	public FilterCategoryAdapter(Context context, List<FilterCategory> list){
		this.mContext = context;
		if(list != null && list.size()>0){
			mList.clear();
			// A non-empty list is copied, so clearing this adapter's list leaves the caller's alone.
			mList.addAll(list);
		}
	}
	
	public void setSeclection(int position){
		// The index is not checked against the list size; a value that is no position just leaves
		// every item unhighlighted.
		clickTemp = position;
		notifyDataSetChanged();
	}
	
	
	/*********************filter by type start***********************/
	
	public int getSelectedIndex(){
		return clickTemp;
	}
	
	
	/*********************filter by type end***********************/
	
	public int getSelectedIndex(FilterCategory skillCategory) {
		// Titles are compared with equals, and the first equal title wins. An empty list or no
		// match gives -1. For example, titles [A, B, B] and a category titled B give 1.
		int index = CLEAR_SELECTED_INDEX;
		if (mList != null && mList.size() > 0 ) {
			for (FilterCategory item : mList) {
				if (item.getTitle().equals(skillCategory.getTitle())) {
					index = mList.indexOf(item);
					break;
				}
			}
		}
		return index;
	}
	
	public FilterCategory getSelectedItem(int index) {
		// An empty list gives null; otherwise index must be a valid position.
		return mList != null && mList.size() > 0 ? mList.get(index) : null;
	}
	
	
	public void setData(List<FilterCategory> list){
		// A null or empty list is ignored, so the old items and the selection stay.
		if(list != null && list.size()>0){
			mList.clear();
			// clear() runs on this adapter's own copy, so the caller's list, even the same one
			// again, keeps its items.
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * clear select index
	 */
	public void clearSelectIndex(){
		setSeclection(CLEAR_SELECTED_INDEX);
		notifyDataSetChanged();
	}
	
	/**
	 * remove all items and clear select index
	 */
	public void clearAll(){
		mList.clear();
		// The selection is reset along with the items, so no index is left from the emptied list.
		setSeclection(CLEAR_SELECTED_INDEX);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed.
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.item_nb_gridview_category_skill, null);
		holder.mTextViewSkillCategory = (TextView) view.findViewById(R.id.item_fenleilllll);
		holder.mTextViewSkillCategory.setText(mList.get(position).getTitle());
		// Only the selected position gets the selected shape with white text; every other item
		// gets the unselected shape and the category colour.
		if(clickTemp == position){
			holder.mTextViewSkillCategory.setBackgroundResource(R.drawable.shape_category_skill_item_selected);
			holder.mTextViewSkillCategory.setTextColor(mContext.getResources().getColor(android.R.color.white));
		}else{
			holder.mTextViewSkillCategory.setBackgroundResource(R.drawable.shape_category_skill_item_unselected);
			holder.mTextViewSkillCategory.setTextColor(mContext.getResources().getColor(R.color.category_skill_type));
		}
		return view;
	}

	class ViewHolder{
		TextView mTextViewSkillCategory;
	}
}
