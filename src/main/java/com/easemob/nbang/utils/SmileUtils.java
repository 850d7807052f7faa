package com.easemob.nbang.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {

	/**
	 * The text of a message as a Spannable for a TextView. The app has no smiley pictures, so the
	 * text keeps its characters as they are.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
