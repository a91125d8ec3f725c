/*
 * Converts a task's weekday flags between a JSON boolean-array string and a boolean[]. Task uses
 * it to keep both forms in step, and each method reads what the other writes.
 */
package com.meldelin.app.ivyplug.storage.db;

import android.text.TextUtils;

import com.meldelin.creative.library.util.LogUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public final class TaskUtils {

	private static final String TAG = TaskUtils.class.getSimpleName();

	private TaskUtils() {
	}

	/**
	 * Null or empty input gives seven false flags. Otherwise the length follows the JSON array, so
	 * "[true,false]" gives length 2. If parsing fails, the stack trace is printed and whatever
	 * array was built so far is returned.
	 */
	public static boolean[] getWeekArray(String weekStr) {
		LogUtil.d(TAG, "weekStr == " + weekStr);
		boolean[] week = new boolean[7];

		if (!TextUtils.isEmpty(weekStr)) {
			try {
				JSONArray jsonArray = new JSONArray(weekStr);
				if (jsonArray != null) {
					week = new boolean[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						week[i] = jsonArray.getBoolean(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			LogUtil.d(TAG, "week == " + Arrays.toString(week));
		}

		return week;
	}

	/**
	 * Writes "[true,false]"-style text. A null array gives "[]", which getWeekArray parses back to
	 * an empty array.
	 */
	public static String getWeekStr(boolean[] week) {
		if (week != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");

			for (int i = 0; i < week.length; i++) {
				if (i == (week.length - 1)) {
					sb.append(week[i]);
				} else {
					sb.append(week[i] + ",");
				}
			}

			sb.append("]");
			String weekStr = sb.toString();
			LogUtil.d(TAG, "getWeekStr == " + weekStr);
			return weekStr;
		} else {
			return "[]";
		}
	}
}
