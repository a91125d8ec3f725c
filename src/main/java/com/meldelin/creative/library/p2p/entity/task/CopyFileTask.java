package com.meldelin.creative.library.p2p.entity.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meldelin.creative.library.p2p.support.BaseServiceTask;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.Utils;

/**
 * Copies sourcePath to targetPath once; the task ends whether the copy succeeds or fails.
 */
public class CopyFileTask extends BaseServiceTask<Boolean> {
	private static final long serialVersionUID = -6086318420228895884L;
	protected final static String TAG = CopyFileTask.class.getSimpleName();

	private static int HANDLER_WHAT_SUCCESS = 11;
	private static int HANDLER_WHAT_FAIL = 12;

	private transient Handler handler = null;
	private transient HandlerThread thread;

	private String sourcePath;
	private String targetPath;

	public CopyFileTask() {

	}

	public CopyFileTask(String source, String target) {
		this.sourcePath = source;
		this.targetPath = target;
	}

	/**
	 * Starts the worker thread and its handler on first use; a failed or
	 * successful copy ends the task.
	 */
	public void getAccountManager() {
		// handler and thread are transient, so they are rebuilt after deserialization. Creation
		// happens once per instance.
		if (handler == null) {
			thread = new HandlerThread("Thread_CopyFile");
			// Daemon, so this worker does not keep the process alive.
			thread.setDaemon(true);
			thread.start();

			handler = new Handler(thread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {

					// A failed copy is not re-run; failure and success both quit the looper.
					if (msg.what == HANDLER_WHAT_FAIL) {
						endTask();
					} else if (msg.what == HANDLER_WHAT_SUCCESS) {
						endTask();
					}
				}
			};
		}
	}

	@Override
	protected boolean executeCheck() {
		return isRunning;
	}

	@Override
	protected Boolean execute() {
		LogUtil.d(TAG, "execute()");
		getAccountManager();
		doTask();
		return true;
	}

	/**
	 * Quits the looper, then wakes any thread waiting on the thread object.
	 */
	private void endTask() {
		thread.quit();

		synchronized (this.thread) {
			try {
				this.thread.notify();
			} catch (Exception e) {
				LogUtil.e(TAG, "PushServiceTask error.", e);
			}
		}
	}

	/**
	 * Requires the handler; getAccountManager must run first.
	 */
	public void doTask() {
		if (Utils.copyFile(sourcePath, targetPath)) {
			handler.sendEmptyMessage(HANDLER_WHAT_SUCCESS);
		} else {
			handler.sendEmptyMessage(HANDLER_WHAT_FAIL);
		}
	}

}
