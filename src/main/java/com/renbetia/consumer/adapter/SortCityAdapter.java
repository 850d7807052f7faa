/*
 * Gives SortLetterAdapter the index letters and display name of each city, so cities are grouped
 * under letter headers in the list.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;

import com.renbetia.consumer.model.SortModel;

import java.util.List;

/**
 * Cities in index-letter order, for the city list.
 */
public class SortCityAdapter extends SortLetterAdapter<SortModel> {

	public SortCityAdapter(Context context, List<SortModel> cities) {
		super(context, cities);
	}

	@Override
	protected String getSortLetters(SortModel city) {
		// The first character of this text is the city's section. An empty value would make
		// charAt(0) in SortLetterAdapter throw.
		return city.getSortLetters();
	}

	@Override
	protected String getName(SortModel city) {
		return city.getName();
	}
}
