/*
 * Loads every city and builds SortModel entries tagged with an index letter for an alphabetical
 * list. CharacterParser spells out each city title, and the first letter of that spelling becomes
 * the sort letter. The request sends no parameters, and the list keeps the order the server sent.
 */
package com.renbetia.consumer.net;

import com.renbetia.consumer.model.SortModel;
import com.renbetia.consumer.util.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCitiesAPI extends BaseRequestAPI<List<SortModel>> {

	private CharacterParser mCharacterParser;

	public GetCitiesAPI(BaseResponseListener<List<SortModel>> responseListener) {
		super(responseListener);
		mAPI_Url = NetConstant.API_ALL_CITIES;
		mCharacterParser = CharacterParser.getInstance();
	}

	@Override
	protected void setRequestParams() {

	}

	public void get() {
		get(mAPI_Url, mRequestParams);
	}

	public void post() {
		post(mAPI_Url, mRequestParams);
	}

	@Override
	protected List<SortModel> parseResult(JSONObject jsonObject)
			throws Throwable {
		if (jsonObject.optString("status").equals("1")) {
			List<SortModel> list = new ArrayList<SortModel>();
			JSONArray info = jsonObject
					.optJSONArray("info");
			for (int i = 0; i < info.length(); i++) {
				JSONObject cityObject = info.optJSONObject(i);
				String id = cityObject.optString("id");
				String cityname = cityObject
						.optString("title");
				SortModel model = new SortModel(cityname, id);
				// Only the first character counts. A spelling that starts with "b" gives "B". One
				// that starts with a digit or a symbol fails the [A-Z] test below and is filed
				// under "#".
				String sortString = mCharacterParser.getSelling(cityname)
						.substring(0, 1).toUpperCase(Locale.CHINA);
				if (sortString.matches("[A-Z]")) {
					model.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
				} else {
					model.setSortLetters("#");
				}
				list.add(model);
			}
			return list;
		}
		return null;
	}

}
