package com.meldelin.creative.library.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/** 后台线程池（可同时运行多个阻塞任务）与主线程投递 */
public final class ThreadUtil {

	private static final ThreadUtil inst = new ThreadUtil();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private Handler uiHandler;

	private ThreadUtil() {}

	public static ThreadUtil getInstance() {
		return inst;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public synchronized void runOnUiThread(Runnable runnable) {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		uiHandler.post(runnable);
	}
}
