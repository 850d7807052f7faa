package com.renbetia.consumer.util;

import android.content.Context;

/**
 * Screen measures for the dialogs that open below the top bar. initialize must have run (MainActivity
 * calls it at start) before getScreenHeight is read.
 */
public class Utils {

	private static float sScreenHeight = 0;

	public static void initialize(Context context) {
		sScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen height in pixels, as it was when initialize ran.
	 */
	public static float getScreenHeight() {
		return sScreenHeight;
	}

	/**
	 * The height of the system status bar in pixels, 0 when the platform names none.
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
