// Stand-in for the Umeng push SDK's UmengRegistrar, which no registry serves: there is no push
// service here, so the device gets a registration id of its own, made once and kept in the app's
// preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	private static final String PREFERENCES = "umeng_push_registration";
	private static final String KEY_ID = "registration_id";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(KEY_ID, id).apply();
		}
		return id;
	}
}
