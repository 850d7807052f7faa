package com.renbetia.consumer.manager;

import android.content.Context;

import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;

/**
 * The logged-in member, as ShareData keeps it.
 */
public class UserManager {
	private Context mContext;

	private UserManager(Context context) {
		mContext = context;
	}

	public static UserManager getInstance(Context context) {
		return new UserManager(context);
	}

	/**
	 * Null when nobody is logged in.
	 */
	public UserInfo getUserInfo() {
		return ShareData.getInstance(mContext).getUserInfo();
	}
}
