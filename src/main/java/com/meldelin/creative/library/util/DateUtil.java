/*
 * Formats and parses dates with fixed patterns, builds a GMT offset label for the device's default
 * time zone, reads the current hour and minute, and checks whether a span has passed a limit. The
 * format helpers return "" for a null date and the parser returns null for empty or unparseable
 * text, so callers must handle both results.
 */
package com.meldelin.creative.library.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {

	private static final SimpleDateFormat DEFAULT_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat SHORT_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final int TIME_HOURS = 24;
	private static final int TIME_NUMBERS = 60;
	private static final int TIME_MILLISEC = 1000;

	private DateUtil() {

	}

	/**
	 *
	 * @param date
	 * @return formatted string of the given date
	 */
	public static String formatDateByDefault(Date date) {
		return date != null ? DEFAULT_FORMATE.format(date) : "";
	}

	public static String formatShortDate(Date date) {
		return date != null ? SHORT_FORMATE.format(date) : "";
	}

	/**
	 *
	 * @param dateStr
	 * @return parsed string into Date
	 */
	public static Date parseDateByDefault(String dateStr) {
		// Stays null when dateStr is null or empty or when parsing fails; the ParseException is
		// only printed, not thrown.
		Date date = null;
		try {
			if (!TextUtils.isEmpty(dateStr))
				date = DEFAULT_FORMATE.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getTimeZoneGMT() {
		TimeZone tz = getTimeZone();
		// The raw offset leaves out daylight saving, so the label shows the standard offset.
		// Example: -12600000 ms gives "-", then 3 whole hours and a remainder of 1800000 ms read
		// as 30 minutes, producing "GMT-03:30".
		int rawOffset = tz.getRawOffset();
		String symbol = "+";
		if (rawOffset < 0) {
			symbol = "-";
		}
		rawOffset = Math.abs(rawOffset);
		int hourOffset = rawOffset / (TIME_MILLISEC * TIME_NUMBERS * TIME_NUMBERS);
		int minuteOffset = rawOffset % (TIME_MILLISEC * TIME_NUMBERS * TIME_NUMBERS) / (TIME_MILLISEC * TIME_NUMBERS);
		String hour = String.format("%1$02d", hourOffset);
		String minute = String.format("%1$02d", minuteOffset);
		String tzGMT = "GMT" + symbol + hour + ":" + minute;
		return tzGMT;
	}

	public static TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}

	/**
	 *
	 * @return hour,minute
	 */
	public static int[] getCurrentHHMM() {
		// Hour and minute come from the default time zone in 24-hour form, so 14:05 gives {14, 5}.
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		String[] hm = dateformat.format(new Date()).split(":");
		int h = Integer.valueOf(hm[0]);
		int m = Integer.valueOf(hm[1]);
		return new int[] {h,m};
	}

	/**
	 *
	 * @return true 超过时间 false 没过时间
	 */

	public static boolean isTimeOut(long currentTime, long startTime, long maxTimeLong) {
		long betweenTime = currentTime - startTime;
		// The check is strictly greater: current 5000, start 2000 and max 3000 give a span of
		// 3000, which is not over the limit, so false.
		if (betweenTime > maxTimeLong) {
			return true;
		}
		return false;
	}

	public static boolean isTimeOut(long startTime, long maxTimeLong) {
		return isTimeOut(System.currentTimeMillis(), startTime, maxTimeLong);
	}

	/**
	 * The format of common date
	 */
	static public interface DateFormat {
		String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
		String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
		String YYYY_MM_DD = "yyyy-MM-dd";
		String MM_DD = "MM-dd";
		String HH_MM = "HH:mm";
	}
}
