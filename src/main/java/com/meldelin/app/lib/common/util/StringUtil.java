/*
 * Formats a double with exactly two decimals, so 3 becomes 3.00, using the default locale's
 * decimal separator.
 */
package com.meldelin.app.lib.common.util;

import java.text.DecimalFormat;

public final class StringUtil {
	
	private StringUtil(){}
	
	/** 用来将浮点数2位小数的格式格式化 {@link #NUMBER_FORMATE_2FLOAT} */
	private static final DecimalFormat NUMBER_FORMATE_2FLOAT = new DecimalFormat(
			"0.00");

	/**
	 * 将double类型格式化为保留2位小数的字符串
	 */
	public static String formateNumber2point(double number) {
		return NUMBER_FORMATE_2FLOAT.format(number);
	}
}
