package com.meldelin.app.lib.common.util;

/** 与 com.meldelin.creative.library.util.ThreadUtil 共用同一线程池 */
public final class ThreadUtil {

	private static final ThreadUtil inst = new ThreadUtil();

	private ThreadUtil() {}

	public static ThreadUtil getInstance() {
		return inst;
	}

	public void execute(Runnable runnable) {
		com.meldelin.creative.library.util.ThreadUtil.getInstance().execute(runnable);
	}

	public void runOnUiThread(Runnable runnable) {
		com.meldelin.creative.library.util.ThreadUtil.getInstance().runOnUiThread(runnable);
	}
}
