/*
 * Loads every language option and returns them as NBLanguage objects sorted for an indexed list.
 * CharacterParser spells out each title, and the first letter of that spelling is stored as the
 * category spelling. Anything outside A–Z is stored as "#". PinyinComparator then orders the
 * finished list. Unlike the other calls, parseResult does not check "status", so it uses any
 * non-empty "info" array.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.util.CharacterParser;
import com.renbetia.consumer.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLanguagesAPI extends BaseRequestAPI<List<NBLanguage>> {

	private CharacterParser mCharacterParser;
	private PinyinComparator mPinyinComparator;

	public GetLanguagesAPI(
			BaseResponseListener<List<NBLanguage>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_NB_ALL_LANGUAGE;
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected void setRequestParams() {
	}

	@Override
	protected List<NBLanguage> parseResult(JSONObject jsonObject)
			throws Throwable {
		JSONArray jsonArrayRecommendLanguage = jsonObject
				.optJSONArray("info");
		if (jsonArrayRecommendLanguage != null
				&& jsonArrayRecommendLanguage.length() != 0) {
			List<NBLanguage> nbLanguages = new ArrayList<NBLanguage>();
			for (int i = 0; i < jsonArrayRecommendLanguage.length(); i++) {
				JSONObject obj = jsonArrayRecommendLanguage.optJSONObject(i);
				NBLanguage nbLanguage = null;
				String languageClass = obj
						.optString("title");
				// The middle constructor argument is left null; only the id and the title come
				// from the reply.
				nbLanguage = new NBLanguage(
						obj.optString("id"), null,
						languageClass);
				String sortString = mCharacterParser.getSelling(languageClass)
						.substring(0, 1).toUpperCase(Locale.ENGLISH);
				// Example: a spelling that starts with "f" is stored as "F", and one that starts
				// with a digit is stored as "#".
				if (sortString.matches("[A-Z]")) {
					nbLanguage.setNBLanguageCategorySpell(sortString
							.toUpperCase(Locale.ENGLISH));
				} else {
					nbLanguage.setNBLanguageCategorySpell("#");
				}
				nbLanguages.add(nbLanguage);
			}
			// The list is sorted once, after every entry has been built, so callers get it already
			// ordered. A missing or empty "info" array skips all of this and returns null.
			Collections.sort(nbLanguages, mPinyinComparator);
			return nbLanguages;
		}
		return null;
	}
}
