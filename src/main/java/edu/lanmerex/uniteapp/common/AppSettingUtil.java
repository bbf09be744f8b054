package edu.lanmerex.uniteapp.common;

import java.util.Date;

import edu.lanmerex.uniteapp.util.DateUtils;

/**
 * Display formats of the app's settings; MessageListAdapter shows a message's notify date with it.
 */
public class AppSettingUtil {

	public static String formatDateTime(Date date) {
		return DateUtils.formatDateTimeMinute(date);
	}
}
