package com.meldelin.creative.library.util;

/** 转交 com.meldelin.app.lib.common.util.StringUtil */
public final class StringUtil {

	private StringUtil(){}

	public static String formateNumber2point(double number) {
		return com.meldelin.app.lib.common.util.StringUtil.formateNumber2point(number);
	}
}
