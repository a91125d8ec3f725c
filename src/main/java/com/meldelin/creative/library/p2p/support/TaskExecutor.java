/*
 * Static helpers turn task requests into Intents limited to this application's own package and
 * pass them to startService, so the work runs inside background services instead of on the caller.
 * The startTask and stopTask pair addresses TaskService by its action string, with a task or task
 * ID under TASK_DATA and a ServiceTaskAction under TASK_ACTION. The P2P pair addresses
 * P2PFileTransportService with a Bundle keyed "task", "action", "id" or "idList".
 */
package com.meldelin.creative.library.p2p.support;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.meldelin.creative.library.p2p.support.task.ServiceTaskAction;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.MyApplication;

public final class TaskExecutor {
	private final static String TAG = TaskExecutor.class.getSimpleName();

	/**
	 * 启动任务.</ p>
	 * @param task 任务实例
	 */
	public static void startTask(BaseServiceTask task) {
		LogUtil.d(TAG, "startTask, BaseServiceTask: " + task);
		Intent intent = new Intent(TaskService.ACTION_URL);
		// Setting the package means the implicit action can resolve only to components inside this
		// app.
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtra(TaskService.TASK_DATA, task);
		intent.putExtra(TaskService.TASK_ACTION, ServiceTaskAction.ACTION_START);
		MyApplication.getInstance().startService(intent);// 启动指定的服务。
	}

	/**
	 * 停任务.</ p>
	 * @param taskID 任务ID
	 */
	public static void stopTask(String taskID) {
		LogUtil.d(TAG, "stopTask, taskID: " + taskID);
		Intent intent = new Intent(TaskService.ACTION_URL);
		intent.setPackage(MyApplication.getInstance().getPackageName());
		// A stop request carries the plain ID string under the same TASK_DATA key that a start
		// request uses for the task object; the service tells the two apart by TASK_ACTION.
		intent.putExtra(TaskService.TASK_DATA, taskID);
		intent.putExtra(TaskService.TASK_ACTION, ServiceTaskAction.ACTION_STOP);
		MyApplication.getInstance().startService(intent);// 启动指定的服务。
	}

	/**
	 * 启动任务.</ p>
	 * @param task 任务实例
	 */
	public static void startTask(BaseServiceTask task, boolean isNeedBroadcast2UI, int whatForUICallback) {
		LogUtil.d(TAG, "startTask, isNeedBroadcast2UI: " + isNeedBroadcast2UI + ", whatForUICallback: " + whatForUICallback);
		Intent intent = new Intent(TaskService.ACTION_URL);
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtra(TaskService.TASK_DATA, task);
		intent.putExtra(TaskService.TASK_ACTION, ServiceTaskAction.ACTION_START);
		// The broadcast flag and callback code are set on the task before startService is called,
		// after it was added as an extra.
		task.setNeedBroadcast2UI(isNeedBroadcast2UI);
		task.setWhatForUICallback(whatForUICallback);
		MyApplication.getInstance().startService(intent);// 启动指定的服务
	}

	public static void startP2PTask(P2PAction action, P2PTask task) {
		Bundle param = new Bundle();
		param.putSerializable("task", task);
		param.putSerializable("action", action);

		final Intent intent = new Intent(P2PFileTransportService.ACTION_URL_TASK_SERVICE);
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtras(param);

		// The returned ComponentName is only logged, to show which service the intent reached.
		ComponentName name = MyApplication.getInstance().startService(intent);
		LogUtil.d(TAG, "startP2PTask: " + name);
	}
	public static void stopP2PTask(Long... taskID) {
		Bundle param = new Bundle();
		param.putSerializable("action", P2PAction.ACTION_STOP);//动作

		// One ID goes under "id", and several are unboxed into a primitive array under "idList",
		// e.g. stopP2PTask(7L, 9L) sends idList {7, 9}; with no IDs only the stop action is sent.
		if (1 == taskID.length) {
			param.putLong("id", taskID[0]);
		} else if (taskID.length > 1) {
			long[] ids = new long[taskID.length];

			for (int i = 0; i < taskID.length; i++) {
				ids[i] = taskID[i];
			}
			param.putLongArray("idList", ids);
		}

		final Intent intent = new Intent(P2PFileTransportService.ACTION_URL_TASK_SERVICE);
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtras(param);

		ComponentName name = MyApplication.getInstance().startService(intent);
		LogUtil.d(TAG, "stopP2PTask: " + name);
	}

}
