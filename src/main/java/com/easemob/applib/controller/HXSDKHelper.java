package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * The app's link to the chat SDK, one per process: it sets the SDK up, keeps the chat account the
 * user is signed in with (so that isLogined tells whether the chat is signed in, also after a
 * restart) and signs it out. The app's own helper extends it.
 */
public abstract class HXSDKHelper {
	private static final String PREFERENCES = "hx_sdk_helper";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";

	private static HXSDKHelper me;

	protected Context appContext;
	private SharedPreferences mPreferences;
	private HXNotifier mNotifier;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Run once, from the Application's onCreate, before any screen shows.
	 */
	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		EMChat.getInstance().init(appContext);
		mPreferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		mNotifier = new HXNotifier(appContext);
	}

	public HXNotifier getNotifier() {
		return mNotifier;
	}

	public String getUserName() {
		return mPreferences.getString(KEY_USER_NAME, null);
	}

	public void setUserName(String userName) {
		mPreferences.edit().putString(KEY_USER_NAME, userName).apply();
	}

	public void setPassword(String password) {
		mPreferences.edit().putString(KEY_PASSWORD, password).apply();
	}

	/**
	 * True once a chat login has stored both the account and its password, until logout.
	 */
	public boolean isLogined() {
		return getUserName() != null && mPreferences.getString(KEY_PASSWORD, null) != null;
	}

	/**
	 * Forgets the password and signs the chat out; the callback, which may be null, hears how the
	 * SDK's logout ended.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}
}
