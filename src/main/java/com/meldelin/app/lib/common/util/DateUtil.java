/*
 * Formats and parses dates with fixed patterns in the device's default time zone, and builds a GMT
 * offset label for that zone. Formatting null gives an empty string, and parsing empty or
 * malformed text gives null.
 */
package com.meldelin.app.lib.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {

	private static final int TIME_MILLISEC = 1000;
	private static final int TIME_NUMBERS = 60;

	private static final SimpleDateFormat DEFAULT_FORMATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private static final SimpleDateFormat SHORT_FORMATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private DateUtil() {
	}

	/**
	 * 格式化日期的字符串，格式如:"yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDateByDefault(Date date) {
		return (date != null) ? DEFAULT_FORMATE.format(date) : "";
	}

	/**
	 * 格式化日期的字符串，格式如:"yyyy-MM-dd HH:mm"
	 */
	public static String formatShortDate(Date date) {
		return (date != null) ? SHORT_FORMATE.format(date) : "";
	}

	/**
	 * 解析存储日期的字符串，解析格式如:"yyyy-MM-dd HH:mm:ss"
	 */
	public static Date parseDateByDefault(String date) {
		Date parseDate = null;
		try {
			// Null or empty text skips parsing, and malformed text is logged by the catch; both
			// leave the result null, so callers must check it.
			if (!TextUtils.isEmpty(date))
				parseDate = DEFAULT_FORMATE.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parseDate;
	}
	
	public static String getTimeZoneGMT(){
		String TZ = "";
		TimeZone tz = getTimeZone();
		// getRawOffset ignores daylight saving, so the label shows the zone's standard offset all
		// year.
		int offset = tz.getRawOffset();
		String negative = "+";
		if (offset < 0)
			negative = "-";
			
		offset = Math.abs(offset);
		// For example, -12600000 ms gives the sign -, 3 whole hours, a remainder of 1800000 ms, 30
		// minutes, and the label GMT-03:30.
		int zoneHours = (int)(offset / (TIME_NUMBERS * TIME_NUMBERS * TIME_MILLISEC));
		int minLeave = (offset % (TIME_NUMBERS * TIME_NUMBERS * TIME_MILLISEC));
		int zoneMinutes = (int)(minLeave / (TIME_NUMBERS * TIME_MILLISEC));
		String zoneHour = String.format("%1$02d", zoneHours);
		String zoneMinute = String.format("%1$02d", zoneMinutes);
		TZ = "GMT" + negative + zoneHour + ":" + zoneMinute;
		return TZ;
		}
	
	public static TimeZone getTimeZone(){
		return TimeZone.getDefault();
	}
}
