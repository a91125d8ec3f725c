/*
 * Converts text to numbers, returning the given default for null, empty, malformed or out-of-range
 * input instead of throwing.
 */
package com.meldelin.app.lib.common.util;

import android.text.TextUtils;

public final class NumerUtils {
	
	private NumerUtils(){}
	
	public static long String2Long(String str, long defValue) {
		long ret = defValue;
		if (!TextUtils.isEmpty(str)) {
			try {
				ret = Long.parseLong(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static float String2Float(String str, float defValue) {
		float ret = defValue;
		if (!TextUtils.isEmpty(str)) {
			try {
				// Unlike the integer parsers, Float.parseFloat trims surrounding whitespace and
				// accepts forms like 1e3 or NaN, so " 5" gives 5.0 here but the default in
				// String2Int.
				ret = Float.parseFloat(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static int String2Int(String str, int defValue) {
		int ret = defValue;
		if (!TextUtils.isEmpty(str)) {
			try {
				ret = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static int StringHex2Int(String str, int defValue) {
		int ret = defValue;
		if (!TextUtils.isEmpty(str)) {
			try {
				// Radix 16 takes digits without a 0x prefix: "ff" gives 255, while "ffffffff"
				// exceeds the int range and yields the default.
				ret = Integer.parseInt(str, 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static long StringHex2Long(String str, long defValue) {
		long ret = defValue;
		if (!TextUtils.isEmpty(str)) {
			try {
				ret = Long.parseLong(str, 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
