package com.renbetia.consumer.adapter;

import android.content.Context;

import com.renbetia.consumer.model.FilterCategory;

import java.util.List;

/**
 * The area list of the address editor: SortCategoryAdapter's rows, with the marked row set by
 * setSelectedIndex.
 */
public class RegionAdapter extends SortCategoryAdapter {

	public RegionAdapter(Context context, List<FilterCategory> list) {
		super(context, list);
	}

	public void setSelectedIndex(int index) {
		setSeclection(index);
	}
}
