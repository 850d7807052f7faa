package com.renbetia.consumer;

import android.app.Application;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * The app's Application: it sets up the chat helper before any screen shows, and keeps the chat
 * account of the signed-in user through it.
 */
public class UnboundedApplication extends Application {
	private static UnboundedApplication instance;

	/**
	 * The nick shown for the signed-in user in the chat; empty until one is set.
	 */
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new DemoHXSDKHelper().onInit(this);
	}

	public static UnboundedApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return HXSDKHelper.getInstance().getUserName();
	}

	public void setUserName(String userName) {
		HXSDKHelper.getInstance().setUserName(userName);
	}

	public void setPassword(String password) {
		HXSDKHelper.getInstance().setPassword(password);
	}
}
