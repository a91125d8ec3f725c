package com.meldelin.app.lib.common.util;

/** 与 com.meldelin.creative.library.util.LogUtil 相同，转交给它 */
public final class LogUtil {

	private LogUtil() {}

	public static void v(String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.v(tag, msg);
	}

	public static void d(String msg) {
		com.meldelin.creative.library.util.LogUtil.d(msg);
	}

	public static void d(String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.d(tag, msg);
	}

	public static void d(boolean on, String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.d(on, tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		com.meldelin.creative.library.util.LogUtil.d(tag, msg, tr);
	}

	public static void i(String msg) {
		com.meldelin.creative.library.util.LogUtil.i(msg);
	}

	public static void i(String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.i(tag, msg);
	}

	public static void w(String msg) {
		com.meldelin.creative.library.util.LogUtil.w(msg);
	}

	public static void w(String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		com.meldelin.creative.library.util.LogUtil.w(tag, msg, tr);
	}

	public static void e(String msg) {
		com.meldelin.creative.library.util.LogUtil.e(msg);
	}

	public static void e(String tag, String msg) {
		com.meldelin.creative.library.util.LogUtil.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		com.meldelin.creative.library.util.LogUtil.e(tag, msg, tr);
	}
}
