/*
 * Gives SortLetterAdapter the index letters and category name of each language, and hands back the
 * language picked at a row.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;

import com.renbetia.consumer.model.NBLanguage;

import java.util.List;

/**
 * Languages in index-letter order, for the language filter.
 */
public class SortLanguageAdapter extends SortLetterAdapter<NBLanguage> {

	public SortLanguageAdapter(Context context, List<NBLanguage> languages) {
		super(context, languages);
	}

	/**
	 * Reads the adapter's own list, which is the constructor's copy or the last non-null setData
	 * list.
	 */
	public NBLanguage getSelect(int position) {
		return mItems.get(position);
	}

	@Override
	protected String getSortLetters(NBLanguage language) {
		// The first character of this spelling picks the section.
		return language.getNBLanguageCategorySpell();
	}

	@Override
	protected String getName(NBLanguage language) {
		return language.getNBLanguageCategory();
	}
}
