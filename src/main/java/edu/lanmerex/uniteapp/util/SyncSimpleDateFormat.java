/*
 * Formats and parses dates through one SimpleDateFormat per pattern, cached in a shared map and
 * reused by every caller. Because those instances are shared, each format or parse runs inside a
 * lock on the class object. getFormatObject, as a static synchronized method, holds that same
 * lock.
 */
package edu.lanmerex.uniteapp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyncSimpleDateFormat {
	private static Map mapSimDateFormat = new HashMap();

	private SyncSimpleDateFormat() {

	}

	public static String format(String pattern, java.util.Date date) {
		String sdate = null;
		DateFormat sdf = getFormatObject(pattern);
		synchronized (SyncSimpleDateFormat.class) {
			sdate = sdf.format(date);
		}
		return sdate;
	}

	public static java.util.Date parse(String pattern, String strtime, int i)
			throws Exception {

		return parse(pattern, strtime, false, i);
	}

	public static java.util.Date parse(String pattern, String strtime,
			boolean lenient, int i) throws Exception {
		try {
			DateFormat sdf = getFormatObject(pattern);

			java.util.Date date = null;

			synchronized (SyncSimpleDateFormat.class) {
				// Leniency is set on every parse because the cached instance keeps whatever
				// setting the previous caller left.
				sdf.setLenient(lenient);
				// Parsing starts at offset i; with a ParsePosition, SimpleDateFormat returns null
				// on failure instead of throwing.
				date = sdf.parse(strtime, new ParsePosition(i));
			}
			return date;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static java.util.Date parse(String pattern, String strtime,
			boolean lenient) throws Exception {
		try {
			DateFormat sdf = getFormatObject(pattern);
			java.util.Date date = null;

			synchronized (SyncSimpleDateFormat.class) {
				sdf.setLenient(lenient);
				date = sdf.parse(strtime);
			}
			return date;
		} catch (ParseException e) {

			throw e;
		}
	}

	public static java.util.Date parse(String pattern, String strtime)
			throws Exception {

		return parse(pattern, strtime, false);
	}

	private static synchronized DateFormat getFormatObject(String pattern) {
		DateFormat sdf = (DateFormat) SyncSimpleDateFormat.mapSimDateFormat
				.get(pattern);

		// The first request for a pattern creates and stores its formatter; later requests get the
		// same object.
		if (sdf == null) {
			sdf = new SimpleDateFormat(pattern);

			mapSimDateFormat.put(pattern, sdf);
		}
		return sdf;
	}
}
