/*
 * Runs BaseServiceTask jobs sent by start intents, with at most five in the running queue and the
 * rest parked. pushTask handles each start request: it rejects a task already running or waiting,
 * then places it in the bounded running queue or, when that is full, on the waiting stack. Only
 * tasks that enter the running queue are run at once by doTask, which attaches a listener stub
 * keyed by task ID. When a task finishes or fails, the stub drops it and resumes the most recently
 * parked task, so parked work resumes last-in, first-out. Stop requests cancel a running task or
 * remove a waiting one, and onDestroy cancels everything.
 */
package com.meldelin.creative.library.p2p.support;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.meldelin.creative.library.p2p.support.task.CancelServiceTask;
import com.meldelin.creative.library.p2p.support.task.ServiceTaskAction;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.MyApplication;
import com.meldelin.creative.library.util.ThreadUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskService extends Service {

	private final static String TAG = TaskService.class.getSimpleName();

	/**
	 * Built from the package name when the class loads; TaskExecutor sends intents with this
	 * action.
	 */
	static final String ACTION_URL = MyApplication.getInstance().getPackageName() + ".support.taskservice";
	static final String TASK_DATA = "data_task_list";
	static final String TASK_ACTION = "data_task_action";

	private Queue<BaseServiceTask> runningStask;
	private ScheduledThreadPoolExecutor taskExecutor;
	private Stack<BaseServiceTask> waitingtask;
	/**
	 * Maps a task ID to the stub of a task handed to doTask; stopTask treats an ID found here as
	 * running and any other ID as waiting.
	 */
	private Map<String, IServiceTaskStatusListener> listenerMap;

	static {
		LogUtil.d(TAG, "ACTION_URL: " + ACTION_URL);
	}

	/**
	 * getTask returns the stored task typed as TimerTask, so a BaseServiceTask is a TimerTask;
	 * after onFail or onFinish it returns null.
	 */
	class TaskStausChangeListenerStub implements IServiceTaskStatusListener {
		private static final long serialVersionUID = 4514718332574491531L;
		private BaseServiceTask task;

		TaskStausChangeListenerStub(BaseServiceTask task) {
			this.task = task;
		}

		public void onStart(BaseServiceTask startTask) {

		}

		public void onUpdate(BaseServiceTask updateTask) {
		}

		public void onPause(BaseServiceTask paused) {
		}

		/**
		 * The task is removed first so that its slot in the running queue is free before
		 * gotoNextTask offers the next task.
		 */
		public void onFail(BaseServiceTask failed) {
			clearTask(failed);
			gotoNextTask();
			this.task = null;
		}

		public void onFinish(BaseServiceTask finished) {
			clearTask(finished);
			gotoNextTask();
			this.task = null;
		}

		private void clearTask(BaseServiceTask failed) {
			runningStask.remove(failed);
			listenerMap.remove(failed.getTaskID());
		}

		@Override
		public TimerTask getTask() {
			return task;
		}
	}

	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate() - start, sevice create.");
		super.onCreate();

		// Capacity 5: offer returns false for a sixth task, and pushTask then parks it on the
		// waiting stack.
		runningStask = new ArrayBlockingQueue<BaseServiceTask>(5);
		waitingtask = new Stack<BaseServiceTask>();
		listenerMap = new HashMap<String, IServiceTaskStatusListener>();
		// Four core threads, used only for tasks with a positive delay.
		taskExecutor = new ScheduledThreadPoolExecutor(4);
		taskExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
		ThreadFactory factory = taskExecutor.getThreadFactory();
		// Threads that still carry the default "pool-" name are renamed with the runnable's simple
		// class name and package name.
		taskExecutor.setThreadFactory(new ThreadFactory() {

			public Thread newThread(Runnable r) {
				Thread th = factory.newThread(r);
				if (th.getName().startsWith("pool-")) {
					th.setName("Thread-TaskService-" + r.getClass().getSimpleName() + "-" + r.getClass().getPackage().getName());
				}
				return th;
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "onStartCommand begin.");
		// A null intent does no work and falls through to the default return value.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Serializable tmpAction = intent.getSerializableExtra(TASK_ACTION);
		LogUtil.d(TAG, "addTask2stack(Intent) - taskAction: " + tmpAction);
		// instanceof is also false for null, so a missing action is ignored as well.
		if (!(tmpAction instanceof ServiceTaskAction)) {
			LogUtil.d(TAG, "addTask2stack(Intent) - end, action is invalidate.");
			return super.onStartCommand(intent, flags, startId);
		}
		ServiceTaskAction taskAction = (ServiceTaskAction) tmpAction;
		if (ServiceTaskAction.ACTION_START == taskAction) {
			// The cast is unchecked, so TASK_DATA must hold a BaseServiceTask for a start action.
			BaseServiceTask<?> task = (BaseServiceTask<?>) intent.getSerializableExtra(TASK_DATA);
			startTaskt(task);
		} else if (ServiceTaskAction.ACTION_STOP == taskAction) {
			String taskID = intent.getStringExtra(TASK_DATA);
			stopTask(taskID);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void stopTask(String taskID) {
		LogUtil.d(TAG, "stopTask - taskID: " + taskID);
		// Both a null ID and an empty ID are ignored.
		if (TextUtils.isEmpty(taskID)) {
			LogUtil.w(TAG, "stopTask cancel, taskID is null.");
			return;
		}
		IServiceTaskStatusListener targetTask = listenerMap.get(taskID);
		if (targetTask == null) {
			// A CancelServiceTask built from the ID serves as the equality probe; Stack.remove
			// drops the first waiting entry equal to it.
			boolean isRemoveOK = waitingtask.remove(new CancelServiceTask(taskID));
			LogUtil.d(TAG, "stopTask- taskInfo, remove from waitingTask: " + isRemoveOK);
		} else {
			// The task is cancelled first and then taken out of the running queue.
			targetTask.getTask().cancel();
			boolean isRemoveOK = runningStask.remove(targetTask.getTask());
			LogUtil.d(TAG, "stopTask- taskInfo, remove from runningStask: " + isRemoveOK);
		}

	}

	private void startTaskt(BaseServiceTask<?> task) {
		LogUtil.d(TAG, "addTask2stack(Intent) - taskInfo: " + task);
		// false means the task was a duplicate or was parked on the waiting stack, and in both
		// cases it is not run now.
		boolean isAddSuccess = pushTask(task);
		if (isAddSuccess) {
			doTask(task);
		}
		LogUtil.d(TAG, "addTask2stack(Intent) - end, isAddSuccess: " + isAddSuccess);
	}

	private void gotoNextTask() {
		BaseServiceTask nextTask = resumeWaitTask();
		if (nextTask != null) {
			runningStask.offer(nextTask);
			LogUtil.d(TAG, "gotoNextTask, nextTask begin.");
			doTask(nextTask);
		} else {
			LogUtil.d(TAG, "gotoNextTask, nextTask empty.");
		}

	}

	private BaseServiceTask resumeWaitTask() {
		LogUtil.d(TAG, "resumeWaitTask begin.");
		BaseServiceTask result;
		if (waitingtask.isEmpty()) {
			LogUtil.d(TAG, "resumeWaitTask waitTask is empty, return.");
			result = null;
		} else {
			// pop takes the most recently parked task, e.g. if A and then B were parked, B resumes
			// first.
			result = waitingtask.pop();
			LogUtil.d(TAG, "resumeWaitTask waitTask end, task: " + result);
		}
		return result;
	}

	/**
	 * Synchronized so that the duplicate check and the insertion happen as one step for concurrent
	 * callers.
	 */
	private synchronized boolean pushTask(BaseServiceTask task) {
		LogUtil.d(TAG, "pushTask - start, task: " + task.getClass());
		boolean isAddOK;
		boolean runningTaskExist = runningStask.contains(task);
		boolean waitTaskExist = waitingtask.contains(task);
		if (runningTaskExist) {
			LogUtil.w(TAG, "The task is running, task: " + task.getTaskID());
		} else if (waitTaskExist) {
			LogUtil.w(TAG, "The task is waitting, task: " + task.getTaskID());
		}
		if (runningTaskExist || waitTaskExist) {
			isAddOK = false;
			LogUtil.d(TAG, "pushTask - end, Push task to fail, Duplicate task " + task.getTaskID());
		} else {
			// When the running queue is full, the task waits on the stack
			isAddOK = runningStask.offer(task);
			if (!isAddOK) {
				waitingtask.add(task);
			}
			LogUtil.d(TAG, "pushTask - end, Push task to stack, isAddOK: " + isAddOK);
		}
		return isAddOK;
	}

	private void doTask(BaseServiceTask task) {
		LogUtil.d(TAG, "doTask() - begin, task.size: " + runningStask.size());
		TaskStausChangeListenerStub listener = new TaskStausChangeListenerStub(task);
		task.setListener(listener);
		listenerMap.put(task.getTaskID(), listener);
		// A delay of zero or less runs at once, on a dedicated thread for INewThreadTask and
		// otherwise in the ThreadUtil pool; a positive delay is scheduled in milliseconds on
		// taskExecutor.
		if (task.getDelay() <= 0) {
			LogUtil.d(TAG, "execute by ThreadUtil.");
			if (task instanceof INewThreadTask) {
				new Thread(task).start();
			} else {
				ThreadUtil.getInstance().execute(task);
			}
		} else {
			taskExecutor.schedule(task, task.getDelay(), TimeUnit.MILLISECONDS);
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 关闭服务.</ p>
	 */
	public static void stopFromSelf() {
		// An explicit intent naming the class stops this service from any caller.
		MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), TaskService.class));
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "Service onDestroy().");
		// Tasks are cancelled before the executor is shut down with shutdownNow.
		clearAll();
		taskExecutor.shutdownNow();
		super.onDestroy();
	}

	private void clearAll() {
		LogUtil.d(TAG, "clearAll task.");
		waitingtask.clear();
		// If nothing is running there is nothing to cancel, so the method returns after clearing
		// the waiting stack.
		if (runningStask.isEmpty()) {
			return;
		}
		for (BaseServiceTask task : runningStask) {
			task.cancel();
		}
		listenerMap.clear();
	}
}
