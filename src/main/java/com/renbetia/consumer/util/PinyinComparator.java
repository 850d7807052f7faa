package com.renbetia.consumer.util;

import com.renbetia.consumer.model.BaseModel;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.model.SortModel;

import java.util.Comparator;

/**
 * Orders languages (NBLanguage) and cities (SortModel) by their index letter: "A" to "Z", then
 * "#" (names that start with no letter) last. Entries under the same letter keep their order.
 */
public class PinyinComparator implements Comparator<BaseModel> {

	@Override
	public int compare(BaseModel o1, BaseModel o2) {
		String letters1 = getSortLetters(o1);
		String letters2 = getSortLetters(o2);
		if (letters1.equals(letters2)) {
			return 0;
		}
		if ("#".equals(letters1)) {
			return 1;
		}
		if ("#".equals(letters2)) {
			return -1;
		}
		return letters1.compareTo(letters2);
	}

	/**
	 * The index letter of a city or a language; one that has none counts as "#".
	 */
	private static String getSortLetters(BaseModel model) {
		String letters;
		if (model instanceof SortModel) {
			letters = ((SortModel) model).getSortLetters();
		} else {
			letters = ((NBLanguage) model).getNBLanguageCategorySpell();
		}
		return letters == null ? "#" : letters;
	}
}
