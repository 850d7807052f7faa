package com.easemob.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The status-bar notice of new chat messages. reset() takes it away; every screen calls it when
 * it comes to the front, since the user is then in the app.
 */
public class HXNotifier {
	public static final int NOTIFICATION_ID = 341;

	private final NotificationManager mNotificationManager;

	public HXNotifier(Context context) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void reset() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
