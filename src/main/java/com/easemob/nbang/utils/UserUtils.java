package com.easemob.nbang.utils;

import android.widget.TextView;

public class UserUtils {

	/**
	 * Shows the name of a chat partner in textView.
	 */
	public static void setUserNick(String nick, TextView textView) {
		if (textView != null) {
			textView.setText(nick);
		}
	}
}
