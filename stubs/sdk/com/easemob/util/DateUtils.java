// Stand-in for the Easemob chat SDK's DateUtils, which no registry serves: the time a chat list
// shows for a message. Today: "HH:mm"; yesterday: "昨天 HH:mm"; this year: "M月d日 HH:mm";
// earlier: "yyyy年M月d日 HH:mm".
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String getTimestampString(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		String pattern;
		if (date.getTime() >= startOfToday) {
			pattern = "HH:mm";
		} else if (date.getTime() >= startOfToday - 24L * 60 * 60 * 1000) {
			pattern = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
