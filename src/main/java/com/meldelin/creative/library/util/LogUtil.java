package com.meldelin.creative.library.util;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.util.Log;

/** 日志工具：级别同 android.util.Log（2=VERBOSE ... 6=ERROR），可同时追加到文件 */
public final class LogUtil {

	private static final String DEFAULT_TAG = "LogUtil";
	private static int logLevel = Log.VERBOSE;
	private static boolean writeFile = false;
	private static String filePath;

	private LogUtil() {}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setWriteFile(boolean write, String path) {
		writeFile = write;
		filePath = path;
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg, null);
	}

	public static void d(String msg) {
		log(Log.DEBUG, DEFAULT_TAG, msg, null);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg, null);
	}

	public static void d(boolean on, String tag, String msg) {
		if (on) {
			log(Log.DEBUG, tag, msg, null);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		log(Log.DEBUG, tag, msg, tr);
	}

	public static void i(String msg) {
		log(Log.INFO, DEFAULT_TAG, msg, null);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg, null);
	}

	public static void w(String msg) {
		log(Log.WARN, DEFAULT_TAG, msg, null);
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		log(Log.WARN, tag, msg, tr);
	}

	public static void e(String msg) {
		log(Log.ERROR, DEFAULT_TAG, msg, null);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(Log.ERROR, tag, msg, tr);
	}

	private static void log(int priority, String tag, String msg, Throwable tr) {
		if (priority < logLevel) {
			return;
		}
		String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
		Log.println(priority, tag, text);
		if (writeFile && filePath != null) {
			synchronized (LogUtil.class) {
				try {
					FileWriter writer = new FileWriter(filePath, true);
					try {
						writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
								+ " " + tag + ": " + text + "\n");
					} finally {
						writer.close();
					}
				} catch (Exception e) {
					Log.w(DEFAULT_TAG, "write log file failed: " + e.getMessage());
				}
			}
		}
	}
}
