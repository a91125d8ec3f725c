/*
 * Background task that blocks until the p2p tunnel resource reports ready and then logs the uids
 * to initialize. execute creates a daemon HandlerThread and handler, runs the readiness poll on
 * the calling thread, then parks in waitTask on the thread object. cancel calls endTask, which
 * sets ended, quits the looper and notifies the waiter so execute can return. The handler re-runs
 * the poll on its own thread when it receives HANDLER_INIT_P2P, which retryRequest posts with a
 * growing delay.
 */
package com.meldelin.creative.library.p2p.entity.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.meldelin.creative.library.p2p.support.BaseServiceTask;
import com.meldelin.creative.library.p2p.support.P2PClientAgent;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Arrays;

/**
 * Waits until the p2p tunnel resource is ready before initializing p2p for
 * the given uids.
 */
public class InitP2PServiceTask extends BaseServiceTask<Boolean> {
	private static final long serialVersionUID = -5441782960443019801L;

	private transient Handler handler = null;
	private HandlerThread thread;
	/**
	 * Set by endTask and read in waitTask's loop; volatile so the waiting thread sees the change,
	 * and the loop keeps it waiting through wakeups that come before ended is set.
	 */
	private transient volatile boolean ended = false;

	/** Retry delay (ms), grows by PEROID on each retry up to MAX_DELAY. */
	private int delay = 5 * 1000;

	private String[] uidList;

	public InitP2PServiceTask(String... uid) {
		super();
		// Every instance gets the same taskID, the class simple name.
		this.taskID = InitP2PServiceTask.class.getSimpleName();
		uidList = uid;
	}

	private Handler getHandler() {
		if (handler == null) {
			thread = new HandlerThread("Thread-init-p2p");
			thread.setDaemon(true);
			thread.start();

			handler = new Handler(thread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (HANDLER_INIT_P2P == msg.what) {
						try {
							doTask();
						} catch (Exception e) {
							LogUtil.w(TAG, "P2PClientAgent init fail.", e);
						}
					}
				}
			};
		}

		return handler;
	}

	/**
	 * ended is set before the null check, so a cancel that comes before getHandler still lets a
	 * later waitTask return at once.
	 */
	private void endTask() {
		ended = true;
		if (thread == null) {
			return;
		}
		thread.quit();
		synchronized (thread) {
			try {
				thread.notify();
			} catch (Exception e) {
				LogUtil.e(TAG, "PushServiceTask error.", e);
			}
		}
	}

	/**
	 * Synchronizes on thread, so getHandler must have run first; execute keeps that order.
	 */
	private void waitTask() {
		synchronized (thread) {
			try {
				while (!ended) {
					thread.wait();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "PushServiceTask error.", e);
			}
		}
	}

	@Override
	protected boolean executeCheck() {
		return false;
	}

	/**
	 * Cancel this task and release the waiting worker thread.
	 */
	@Override
	public boolean cancel() {
		LogUtil.w(TAG, "Cancel task.");
		boolean result = super.cancel();

		endTask();

		return result;
	}

	/**
	 * The clamp runs before sending, so posted delays go 5000, 8000, and so on up to 38000, then
	 * 40000 on every later call, while delay itself grows past MAX_DELAY between calls.
	 */
	protected void retryRequest() {
		LogUtil.w(TAG, "Retry request after " + delay + ".");

		if (delay >= MAX_DELAY) {
			delay = MAX_DELAY;
		}

		handler.sendEmptyMessageDelayed(HANDLER_INIT_P2P, delay);

		delay += PEROID;
	}

	private void doTask() {
		// Polls once a second with no timeout, blocking the calling thread until the tunnel
		// resource is ready or the task stops running.
		while (isRunning && !P2PClientAgent.getInstance().isNorviMexResourceOK()) {
			LogUtil.d(TAG, "NorviMexResource is not OK, sleep.");
			SystemClock.sleep(1000);
		}

		// Logs only when the loop ended because the resource became ready, not because the task
		// stopped running.
		if (isRunning) {
			LogUtil.d(TAG, "Init p2p, uid: " + Arrays.toString(uidList));
		}
	}

	@Override
	protected Boolean execute() {
		getHandler();
		LogUtil.d(TAG, "Enter into InitP2PServiceTask.");

		try {
			doTask();
		} catch (Exception e) {
			LogUtil.w(TAG, "P2PClientAgent init fail.", e);
		}

		waitTask();
		LogUtil.d(TAG, "Exit from InitP2PServiceTask.");

		return true;
	}

	private static final int HANDLER_INIT_P2P = 999;

	private static final int PEROID = 3 * 1000;
	private static final int MAX_DELAY = 40000;
}
