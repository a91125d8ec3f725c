package com.meldelin.creative.library.util;

/** 转交 com.meldelin.app.lib.common.util.NumerUtils */
public final class NumerUtils {

	private NumerUtils(){}

	public static float String2Float(String str) {
		return com.meldelin.app.lib.common.util.NumerUtils.String2Float(str, 0f);
	}
}
