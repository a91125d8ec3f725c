/*
 * Runs P2P file uploads and downloads as an Android started service, driven by intents whose
 * action begins with the app's package name and whose "action" extra picks start, open, stop,
 * pause or resume. A task first goes through addTaskQueue, where it either takes one of two
 * running slots or is pushed onto a waiting stack. Only a task that got a slot is handed to a
 * worker thread, which checks the peer connection and gives a MyP2PListener to P2PClientAgent. The
 * listener callbacks write status and offset to the per-account P2PBean database through
 * updateTaskByState, broadcast status to P2PStatusReceiver, free the slot with clearTask and start
 * the next waiting task. runningTask, waitTask and listenerMap are shared by the intent handler,
 * the worker threads and the callbacks, and onCreate must build them before any other method runs.
 */
package com.meldelin.creative.library.p2p.support;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tw.norvimex.IStatusListener;
import com.tw.norvimex.db.P2PBean;
import com.tw.norvimex.db.P2PBeanDao;
import com.tw.norvimex.db.P2PStatus;
import com.tw.norvimex.db.SourceType;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PActionStatus;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.meldelin.creative.library.p2p.entity.TransferInfo;
import com.meldelin.creative.library.p2p.entity.task.InitP2PServiceTask;
import com.meldelin.creative.library.p2p.support.task.FileCancelTask;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.MyApplication;
import com.meldelin.creative.library.util.ThreadUtil;
import com.meldelin.creative.library.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;

public final class P2PFileTransportService extends Service {

    /**
     * Bounds both the reconnect attempts in check and the transfer retries in onFailure, so a task
     * gets at most three of each.
     */
    private static final int TASK_MAX_RETRY_COUNT = 3;

    /**
     * Built at class load as the package name plus ".support." plus the lowercased class name, so
     * it begins with the package name and passes the prefix test in onStartCommand.
     * MyApplication.getInstance() must already return the application when this class is first
     * loaded.
     */
    public static final String ACTION_URL_TASK_SERVICE = MyApplication.getInstance().getPackageName() + ".support."
        + P2PFileTransportService.class.getSimpleName().toLowerCase(Locale.ENGLISH);

    private static final String TAG = P2PFileTransportService.class.getSimpleName();

    /**
     * Holds tasks that found both running slots taken. Push and pop both work on the top, so the
     * most recently queued task is the first to run.
     */
    private Stack<P2PTask> waitTask;

    /**
     * Holds the running slots. It is an ArrayBlockingQueue whose offer returns false once
     * MAX_CHANNEL_SIZE tasks are held, and that false is what sends extra tasks to waitTask.
     */
    private Queue<P2PTask> runningTask;

    /**
     * At most two transfers run at once; this also sizes listenerMap's initial capacity.
     */
    private static final int MAX_CHANNEL_SIZE = 2;

    /**
     * Maps a task id to the listener of its active transfer. An entry is added on the worker
     * thread just before the agent call and removed by clearTask; cancelTask and stopTask use it
     * to reach a running transfer.
     */
    private Map<Long, MyP2PListener> listenerMap;

    /**
     * Cached DAO; always read it through getp2pDao, which creates it on first use.
     */
    private P2PBeanDao p2pDao;

    /**
     * Cached database file name, resolved once by getp2pDao.
     */
    private String p2pDBName;

    /**
     * Serializes updateTaskByState's read, check and write on the database across worker threads
     * and listener callbacks.
     */
    private Object dbLock = new Object();

    /**
     * add a task to running Queue or wait Stack
     * 
     * @param task the task
     * @return if the task add to running Queue return true;if add to wait Stack return false
     */
    private boolean addTaskQueue(P2PTask task) {
        // Both collections are checked by equals, so a task already running or waiting is neither
        // queued twice nor dispatched again. The method returns false in those cases as well as
        // when the task is pushed onto waitTask.
        boolean addSuccess = false;
        if (runningTask.contains(task)) {
            if (isLog()) {
                LogUtil.w(TAG, "Task is running,return.");
            }
        } else if (waitTask.contains(task)) {
            if (isLog()) {
                LogUtil.w(TAG, "Task is wait to run,return.");
            }
        } else {
            // offer fails rather than blocking when both slots are taken: with A and B running, C
            // lands on waitTask and false is returned.
            addSuccess = runningTask.offer(task);
            if (!addSuccess) {
                // if runningTask full,put in to waitTask End.
                waitTask.push(task);
            }
        }
        return addSuccess;
    }

    /**
     * Removes waiting tasks and stops running ones.
     * 
     * @param taskID
     */
    private void cancelTask(long... taskID) {

        // Each id is wrapped in a FileCancelTask so that waitTask.indexOf can find the waiting
        // entry through equals.
        for (long id : taskID) {
            FileCancelTask cancelTask = new FileCancelTask(id);
            int idxTarget = waitTask.indexOf(cancelTask);
            if (-1 != idxTarget) {
                P2PTask task = waitTask.remove(idxTarget);
                if (task == null) {
                    if (isLog()) {
                        LogUtil.w(TAG, "cancelTask fail, task is null, taskID: " + id);
                    }
                } else {
                    // A waiting task never started, so it is marked PAUSE with offset 0, which
                    // leaves the stored offset untouched, and the UI is told it paused.
                    updateTaskByState(task, TransferInfo.TransferState.PAUSE, 0L);
                    sendMsg(task, P2PActionStatus.STATUS_PAUSE);
                }
                if (isLog()) {
                    LogUtil.d(TAG, "Cancel waitTask, id: " + id);
                }
            } else {
                if (isLog()) {
                    LogUtil.d(TAG, "Cancel runningTask, id: " + id);
                }

                // Only a transfer whose worker has registered a listener can be stopped here. An
                // id with no listener, such as a task still inside check, is left as it is.
                MyP2PListener listener = listenerMap.get(id);
                if (listener != null) {
                    if (isLog()) {
                        LogUtil.d(TAG, "Stop runningTask: " + id);
                    }
                    // PAUSING has no branch in updateTaskByState and is stored as STATUS_PAUSE. It
                    // also moves the in-memory status away from RUNNING, so a later onFailure does
                    // not retry.
                    updateTaskByState(listener.task, TransferInfo.TransferState.PAUSING, listener.task.getP2PBean()
                        .getOffset());
                    // The slot and the map entry stay until a listener callback calls clearTask.
                    listener.stop();
                }
            }
        }
    }

    /**
     * Removes the task from the running queue and its listener.
     * 
     * @param task
     */
    private void clearTask(P2PTask task) {
        // Removing from both frees the slot and drops the listener; callers then start the next
        // waiting task through resumeWaitTask or gotoNextTask.
        runningTask.remove(task);
        listenerMap.remove(task.getTaskID());
    }

    /**
     * Checks the P2P connection, reconnecting up to TASK_MAX_RETRY_COUNT times.
     * 
     * @param task
     * @param retryCount
     * @return
     */
    private boolean check(P2PTask task, int retryCount) {
        boolean result = false;
        String uid = task.getP2PBean().getP2p_uid();

        // Runs on a worker thread and blocks. Each loop pass reconnects, rechecks and then sleeps
        // 2 s, even when the recheck succeeded. If the peer is up after one reconnect, there is
        // one 2 s sleep and the next pass breaks; if it never comes up, there are three reconnects
        // and 6 s of sleep.
        boolean isOK = P2PClientAgent.getInstance().checkConnect(uid);
        for (int i = 0; i < TASK_MAX_RETRY_COUNT; i++) {
            if (isOK) {
                break;
            }
            if (isLog()) {
                LogUtil.d(TAG, "check, p2pinit: " + isOK);
            }
            if (!isOK) {
                P2PClientAgent.getInstance().connectByUID(uid);
            }
            isOK = P2PClientAgent.getInstance().checkConnect(uid);
            SystemClock.sleep(2 * 1000);

        }

        // On failure the peer initialisation task is restarted, stopping any run with the same
        // task id first. The task is marked FAIL, which is stored as PAUSE, and error code -2 is
        // broadcast.
        if (!isOK) {
            LogUtil.w(TAG, "Check and re-connect fail, uid: " + uid);

            InitP2PServiceTask p2pInitTask = new InitP2PServiceTask(uid);
            TaskExecutor.stopTask(p2pInitTask.getTaskID());
            TaskExecutor.startTask(p2pInitTask);

            updateTaskByState(task, TransferInfo.TransferState.FAIL, 0);
            sendMsg(task, P2PActionStatus.STATUS_FAIL, -2);
            // No listener exists yet, so only the slot is released before the next waiting task is
            // tried.
            runningTask.remove(task);
            P2PTask nextTask = resumeWaitTask();
            if (nextTask != null) {
                executeTask(nextTask, 0);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * @param task
     * @param retryCount
     */
    private void doDownload(final P2PTask task, final int retryCount) {
        // Runs on the ThreadUtil executor because check may sleep for several seconds.
        doTask(new Runnable() {

            @Override
            public void run() {
                if (isLog()) {
                    LogUtil.d(TAG, "doDownload begin: " + task);
                }
                if (check(task, retryCount)) {
                    // The listener is registered before the agent call so that cancelTask and
                    // stopTask can reach it while the transfer runs.
                    MyP2PListener listener = new MyP2PListener(task, retryCount);
                    listenerMap.put(task.getTaskID(), listener);
                    // Thumbnails go through downloadThumbs without size or offset. Other files
                    // pass the stored size and offset, so a resumed download continues from the
                    // saved position.
                    if (SourceType.TYPE_THUMNAIL == task.getP2PBean().getSourceType()) {
                        P2PClientAgent.getInstance().downloadThumbs(task.getP2PBean().getP2p_uid(), task.getSourcePath(),
                            task.getTargetPath(), listener);
                    } else {
                        P2PClientAgent.getInstance().download(task.getP2PBean().getP2p_uid(), task.getSourcePath(),
                            task.getTargetPath(), task.getP2PBean().getSize(), task.getP2PBean().getOffset(), listener);
                    }
                    if (isLog()) {
                        LogUtil.d(TAG, "doDownload end.");
                    }
                }
            }

        });
    }

    /**
     * @param task
     */
    private void doTask(Runnable task) {
        // All transfer work is handed to ThreadUtil's executor here, off the thread that delivered
        // the intent.
        ThreadUtil.getInstance().execute(task);
    }

    /**
     * @param task
     * @param retryCount
     */
    private void doUpload(final P2PTask task, final int retryCount) {
        doTask(new Runnable() {

            @Override
            public void run() {

                if (isLog()) {
                    LogUtil.d(TAG, "doUpload begin: " + task);
                }
                if (check(task, retryCount)) {
                    MyP2PListener listener = new MyP2PListener(task, retryCount);
                    listenerMap.put(task.getTaskID(), listener);
                    // Uploads pass the stored offset but no size, so a resumed upload continues
                    // from the saved position.
                    P2PClientAgent.getInstance().upload(task.getP2PBean().getP2p_uid(), task.getSourcePath(),
                        task.getTargetPath(), task.getP2PBean().getOffset(), listener);
                    if (isLog()) {
                        LogUtil.d(TAG, "doUpload end.");
                    }
                }
            }
        });
    }

    /**
     * @param task
     * @param retryCount
     */
    private boolean executeTask(P2PTask task, final int retryCount) {
        boolean executed = false;

        if (isLog()) {
            LogUtil.d("executeTask begin, retryCount: " + retryCount + ", task: " + task);
        }

        if (task == null) {
            if (isLog()) {
                LogUtil.d("executeTask task is null, return.");
            }
        } else {

            // Returns false without dispatching when the task is already queued or was pushed onto
            // waitTask. A pushed task starts later through resumeWaitTask.
            boolean addSuccess = addTaskQueue(task);
            if (!addSuccess) {
                if (isLog()) {
                    LogUtil.w(TAG, "Add to queue fail, task will be to add waitTask, return.");
                }
            } else {
                // Direction picks the worker path; both paths create a MyP2PListener that carries
                // this retryCount.
                if (task.isDownload()) {
                    doDownload(task, retryCount);
                } else {
                    doUpload(task, retryCount);
                }
                executed = true;
            }

        }
        return executed;
    }

    /**
     * @return
     */
    public P2PBeanDao getp2pDao() {
        // Created lazily and cached. The database file is per account, the lib's "user_name" as in
        // its DaoFactory, e.g. "42" gives "p2p-42.db"; with no account it is "p2p.db".
        if (p2pDao == null) {
            if (TextUtils.isEmpty(p2pDBName))
            {
                
                p2pDBName = MySharedPreference.getInstance().getStringValue("user_name");
                if (TextUtils.isEmpty(p2pDBName))
                {
                    p2pDBName = "p2p.db";
                }
                else
                {
                    p2pDBName = "p2p-"+p2pDBName+".db";
                }
            }
            // Once created, the DAO and its file name are kept for the life of this service
            // instance, so a later change of user_name does not switch databases here.
            p2pDao = new P2PBeanDao(MyApplication.getInstance().getApplicationContext(), p2pDBName);
        }
        return p2pDao;
    }

    private boolean isLog() {
        // Most logs are gated on LogUtil's level being 2 or lower. The reconnect-failure warning
        // in check, the onFinish path logs and the database error log are not gated.
        return LogUtil.getLogLevel() <= 2;
    }

    public static void stopServiceFromSelf() {
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (isLog()) {
            LogUtil.d(TAG, "LLYP2PFileTransportService.onCreate");
        }
        // Every other method reads these three collections, and the framework calls onCreate
        // before the first onStartCommand.
        runningTask = new ArrayBlockingQueue<P2PTask>(MAX_CHANNEL_SIZE);
        waitTask = new Stack<P2PTask>();
        // Hashtable is synchronized per call; worker threads and listener callbacks use it
        // alongside the intent handler.
        listenerMap = new Hashtable<Long, P2PFileTransportService.MyP2PListener>(MAX_CHANNEL_SIZE * 2);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (isLog()) {
            LogUtil.d(TAG, "onStartCommand begin.");
        }

        int onStartCommand;
        if (null == intent) {

            // A null intent carries no command, so only the framework's default start mode is
            // returned.
            onStartCommand = super.onStartCommand(intent, flags, startId);

        } else {

            String actionUrl = intent.getAction();

            // An intent whose action does not begin with the package name is ignored.
            if (TextUtils.isEmpty(actionUrl)
                || !actionUrl.startsWith(MyApplication.getInstance().getPackageName())) {
                onStartCommand = super.onStartCommand(intent, flags, startId);
            } else {
                // Only an "action" extra that is a P2PAction does anything; any other value, or a
                // missing extra, falls through to the default return.
                Serializable actionObj = intent.getSerializableExtra("action");
                if (actionObj instanceof P2PAction) {
                    P2PAction action = (P2PAction) actionObj;
                    if (isLog()) {
                        LogUtil.d(TAG, "onStartCommand P2PAction: " + action.name());
                    }

                    // START and OPEN take the same path, each with a fresh retry count of 0. STOP
                    // reads "id" or "idList" from the intent instead of "task".
                    if (P2PAction.ACTION_START == action) {
                        Serializable task = intent.getSerializableExtra("task");
                        startTask((P2PTask) task, 0);
                    } else if (P2PAction.ACTION_OPEN == action) {
                        Serializable task = intent.getSerializableExtra("task");
                        startTask((P2PTask) task, 0);
                    } else if (P2PAction.ACTION_STOP == action) {
                        stopTask(intent);
                    } else if (P2PAction.ACTION_PAUSE == action) {
                        Serializable task = intent.getSerializableExtra("task");
                        pauseTask((P2PTask) task);
                    } else if (P2PAction.ACTION_RESUME == action) {
                        Serializable task = intent.getSerializableExtra("task");
                        resumeTask((P2PTask) task, 0);
                    }

                }

                if (isLog()) {
                    LogUtil.d(TAG, "LLYP2PFileTransportService.onStartCommand end.");
                }

                onStartCommand = super.onStartCommand(intent, flags, startId);
            }
        }
        return onStartCommand;
    }

    /**
     * @param task
     */
    private void pauseTask(P2PTask task) {

        long id = task.getTaskID();

        if (isLog()) {
            LogUtil.d(TAG, "pauseTask begin, id: " + id);
        }

        // A task whose bean is FINISH, or whose offset equals its size, is marked FINISH instead
        // of paused. Size 1000 with offset 1000 writes FINISH with offset 1000, and size 0 with
        // offset 0 is treated the same way.
        if (id > 0) {
            if (P2PStatus.STATUS_FINISH == task.getP2PBean().getStatus()
                || task.getP2PBean().getOffset() == task.getP2PBean().getSize()) {
                updateTaskByState(task, TransferInfo.TransferState.FINISH, task.getP2PBean().getSize());
                if (isLog()) {
                    LogUtil.w(TAG, "pauseTask fail, task status is finish, update to pause?");
                }
            } else {
                // Whether the task was waiting must be read before cancelTask, because cancelTask
                // removes it from waitTask.
                boolean waiting = waitTask.contains(task);
                cancelTask(id);
                if (!waiting) {
                    // For a task that was not waiting, this overwrites the STATUS_PAUSE that
                    // cancelTask wrote and leaves the row at STATUS_PAUSING. onStop, when it is
                    // called, writes PAUSE.
                    getp2pDao().updateStatus(id, P2PStatus.STATUS_PAUSING);
                }
            }
        } else {
            if (isLog()) {
                LogUtil.w(TAG, "pauseTask fail, invlidate id.");
            }
        }

        if (isLog()) {
            LogUtil.d(TAG, "pauseTask end.");
        }

        // Debug builds log whether the task is in the database and in each collection.
        if (MyApplication.isDebugModel) {
            boolean exist = getp2pDao().isExist(task.getTaskID());
            if (isLog()) {
                LogUtil.d(TAG, "#pauseTask, DB check: " + exist
                    + ", runningTask check: " + runningTask.contains(task)
                    + ", waitingTask: " + waitTask.contains(task)
                    + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
            }
        }
    }

    /**
     * @param task
     * @param retryCount
     */
    private void resumeTask(P2PTask task, int retryCount) {
        if (isLog()) {
            LogUtil.d(TAG, "resumeTask begin, retryCount: " + retryCount);
        }

        // The database row, not the intent's copy, decides the resume point, since onProgress
        // saves the offset there at most every 3 s.
        P2PBean dbTask = getp2pDao().findById(task.getTaskID());

        // An offset equal to the size means nothing is left. With offset 2048 of 2048, the task is
        // finished, its slot is freed and the next waiting task starts instead of a transfer.
        if (dbTask != null && dbTask.getOffset() == dbTask.getSize()) {
            if (isLog()) {
                LogUtil.w(TAG, "resumeTask, offset is size, completed?");
            }
            updateTaskByState(task, TransferInfo.TransferState.FINISH, dbTask.getSize());
            sendMsg(task, P2PActionStatus.STATUS_FINISH);
            clearTask(task);
            P2PTask nextTask = resumeWaitTask();
            if (nextTask != null) {
                executeTask(nextTask, 0);
            }
        } else {
            if (dbTask != null) {
                // The stored offset replaces the one carried by the task. With no row, the task
                // keeps its own offset.
                task.getP2PBean().setOffset(dbTask.getOffset());
            }

            // WAITING is written first, and onStart later changes it to RUNNING. An offset of 0 is
            // not written.
            updateTaskByState(task, TransferInfo.TransferState.WAITING, task.getP2PBean().getOffset());
            startTask(task, retryCount);

            if (isLog()) {
                LogUtil.d(TAG, "resumeTask end.");
            }

            if (MyApplication.isDebugModel) {
                boolean exist = getp2pDao().isExist(task.getTaskID());
                if (isLog()) {
                    LogUtil.d(TAG, "#resumeTask, DB check: " + exist
                        + ", runningTask check: " + runningTask.contains(task)
                        + ", waitingTask: " + waitTask.contains(task)
                        + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
                }
            }
        }
    }

    /**
     * Pops the next waiting task once no task is running.
     * 
     * @return
     */
    private P2PTask resumeWaitTask() {
        if (isLog()) {
            LogUtil.d(TAG, "resumeWaitTask begin.");
        }
        P2PTask result = null;
        if (waitTask.isEmpty()) {
            if (isLog()) {
                LogUtil.d(TAG, "resumeWaitTask waitTask is empty, return.");
            }
        } else {
            // Pops the top of the stack, which is the most recently pushed task. With one slot
            // still busy nothing is returned, so a waiting task starts only after both running
            // transfers end. With A and B running and C waiting, A ending leaves C waiting; B
            // ending then starts C.
            if (runningTask.isEmpty()) {
                result = waitTask.pop();
            }
            if (isLog()) {
                LogUtil.d(TAG, "resumeWaitTask waitTask end, task: " + result);
            }
        }
        return result;
    }

    /**
     * @param task 记录任务的状态和当前进度
     * @param status 返回任务状态,主要用于UI界面
     */
    private void sendMsg(P2PTask task, P2PActionStatus status) {
        // Broadcasts under P2PStatusReceiver's action with the extras "task" and "status".
        Intent intent = new Intent(P2PStatusReceiver.ACTION_URL_BROADCAST_RECEIVER);
        intent.putExtra("task", task);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    /**
     * @param task 记录任务的状态和当前进度
     * @param status 返回任务状态,主要用于UI界面
     * @param errorCode 错误码
     */
    private void sendMsg(P2PTask task, P2PActionStatus status, int errorCode) {
        Intent intent = new Intent(P2PStatusReceiver.ACTION_URL_BROADCAST_RECEIVER);
        intent.putExtra("task", task);
        intent.putExtra("status", status);
        // Same broadcast plus an "error_code" extra. check sends -2, and onFailure forwards the
        // agent's code.
        intent.putExtra("error_code", errorCode);
        sendBroadcast(intent);
    }

    /**
     * @param task
     * @param retryCount
     */
    private void startTask(P2PTask task, int retryCount) {
        // executeTask may only queue the task; its result is not used here.
        executeTask(task, retryCount);

        if (MyApplication.isDebugModel) {
            boolean exist = getp2pDao().isExist(task.getTaskID());
            // In debug mode the caller waits 100 ms before the snapshot. listMapping can still be
            // false for a started task, because the listener is registered on the worker after
            // check.
            SystemClock.sleep(100);
            if (isLog()) {
                LogUtil.d(TAG, "#startTask, DB check: " + exist
                    + ", runningTask check: " + runningTask.contains(task)
                    + ", waitingTask: " + waitTask.contains(task)
                    + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
            }
        }
    }

    /**
     * @param intent
     */
    private void stopTask(Intent intent) {
        if (isLog()) {
            LogUtil.d(TAG, "stopTask begin.");
        }

        // A positive "id" stops one task. Otherwise "idList" is read, and with neither, nothing is
        // stopped.
        long id = intent.getLongExtra("id", -1);
        if (isLog()) {
            LogUtil.d(TAG, "Receiver stop task ,id: " + id);
        }
        if (id > 0) {
            // The listener is fetched before cancelTask, so its task object is at hand for the
            // PAUSE update and broadcast that follow.
            MyP2PListener listener = listenerMap.get(id);
            cancelTask(id);

            if (listener != null) {
                runningTask.remove(listener.task);
                updateTaskByState(listener.task, TransferInfo.TransferState.PAUSE, listener.task.getP2PBean()
                    .getOffset());
                sendMsg(listener.task, P2PActionStatus.STATUS_PAUSE);
            }

            // The row is deleted last. Later listener callbacks then find no row, and
            // updateTaskByState only logs.
            boolean result = getp2pDao().deleteById(id);
            if (isLog()) {
                LogUtil.d(TAG, "Remove task from local stop task , result: " + result);
            }
        } else {
            long[] idList = intent.getLongArrayExtra("idList");
            if (null != idList) {
                cancelTask(idList);
                if (isLog()) {
                    LogUtil.d(TAG, "Remove task list from local stop task , idList: " + idList);
                }
                for (long tid : idList) {
                    // Removal goes through equals on a FileCancelTask holding the id, the same way
                    // cancelTask finds waiting tasks.
                    runningTask.remove(new FileCancelTask(tid));
                    boolean result = getp2pDao().deleteById(tid);
                    if (isLog()) {
                        LogUtil.d(TAG, "Remove task from local stop task , id: " + tid + ", result: " + result);
                    }
                }
            } else {
                if (isLog()) {
                    LogUtil.w(TAG, "idList is null." + idList);
                }
            }
        }

        if (MyApplication.isDebugModel && isLog()) {
            LogUtil.d(TAG, "#stopTask, DB check: "
                + "runningTask check: " + runningTask.size()
                + ", waitingTask: " + waitTask.size()
                + ", listMapping: " + listenerMap.size());
        }
    }

    /**
     * @param task
     * @param state
     * @param offset
     */
    private void updateTaskByState(P2PTask task, TransferInfo.TransferState state, long offset) {
        if (isLog()) {
            LogUtil.d(TAG, "updateTaskByState: Enter into, the request state:  " + state.name()
                + ", offset: " + offset + ", task: " + task);
        }

        // Maps transfer states to stored statuses. FAIL and PAUSE become STATUS_PAUSE, RUNING
        // becomes STATUS_RUNNING, WAITING becomes STATUS_WAITING and FINISH becomes STATUS_FINISH.
        // Any other state, such as PAUSING, falls back to STATUS_PAUSE.
        P2PStatus status = P2PStatus.STATUS_PAUSE;
        if (TransferInfo.TransferState.FAIL == state) {
            status = P2PStatus.STATUS_PAUSE;
        } else if (TransferInfo.TransferState.FINISH == state) {
            status = P2PStatus.STATUS_FINISH;
        } else if (TransferInfo.TransferState.PAUSE == state) {
            status = P2PStatus.STATUS_PAUSE;
        } else if (TransferInfo.TransferState.RUNING == state) {
            status = P2PStatus.STATUS_RUNNING;
        } else if (TransferInfo.TransferState.WAITING == state) {
            status = P2PStatus.STATUS_WAITING;
        }

        // The offset is applied only when positive, so a 0 never wipes saved progress; for
        // example, FAIL at position 0 keeps the stored offset.
        if (offset > 0) {
            task.getP2PBean().setOffset(offset);
        }

        synchronized (dbLock) {
            // The in-memory status changes even when the row is missing or already finished;
            // onFailure reads this field to decide whether to retry.
            task.getP2PBean().setStatus(status);
            try {
                long id = task.getP2PBean().getId();
                P2PBean currentBean = getp2pDao().findById(id);

                if (currentBean == null) {
                    if (isLog()) {
                        LogUtil.w(TAG,
                            "updateTaskByState: current p2pbean is null, Maybe delete sometime, return.updateTaskByState: current p2pbean is null, Maybe delete sometime, return.");
                    }
                } else {
                    // A finished row is never moved back: a late PAUSE after FINISH is discarded.
                    if (P2PStatus.STATUS_FINISH != currentBean.getStatus()) {
                        // A fresh bean carries only the status and, when positive, the offset into
                        // updateBySelective.
                        P2PBean updateBean = new P2PBean();
                        updateBean.setStatus(status);
                        if (offset > 0) {
                            updateBean.setOffset(offset);
                        }
                        boolean result = getp2pDao().updateBySelective(id, updateBean);
                        if (isLog()) {
                            LogUtil.d(TAG, "updateTaskByState, status: " + status + ", result: " + result);
                        }
                    } else {
                        if (isLog()) {
                            LogUtil.w(TAG, "updateTaskByState: The status is finish"
                                + ", udpate status discard, request status: " + status.name());
                        }
                    }
                }

            } catch (Exception e) {
                // Database errors are logged and swallowed, so callers go on with their
                // broadcasts.
                LogUtil.e(TAG, "updateTaskByState: udpate status fail.", e);
            }
        }
    }

    /**
     * One listener is created per dispatched transfer and carries the task and its retry count. On
     * finish, stop or final failure it frees the slot and starts the next waiting task.
     */
    private class MyP2PListener extends IStatusListener {

        private P2PTask task;

        private int retryCount;

        /**
         * Time of the last progress broadcast. It starts at construction, so the first broadcast
         * needs 800 ms after the listener is created.
         */
        private long countTimeStamp = System.currentTimeMillis();

        /**
         * Time of the last progress write to the database; writes are spaced more than 3 s apart.
         */
        private long progressSave2DBTimeStamp = System.currentTimeMillis();

        /**
         * @param task
         * @param retryCount
         */
        public MyP2PListener(P2PTask task, int retryCount) {
            this.task = task;
            this.retryCount = retryCount;
        }

        private void gotoNextTask() {
            // Whatever task resumeWaitTask returns is executed with a retry count of 0. Null means
            // nothing is waiting or a slot is still busy.
            P2PTask nextTask = resumeWaitTask();
            if (nextTask != null) {
                if (isLog()) {
                    LogUtil.d(TAG, "gotoNextTask, nextTask begin.");
                }
                executeTask(nextTask, 0);
            } else {
                if (isLog()) {
                    LogUtil.d(TAG, "gotoNextTask, nextTask empty.");
                }
            }
        }

        @Override
        public void onFailure(long postion, int errorCode, String msg) {

            if (isLog()) {
                LogUtil.d(TAG, "p2p.onFailure, postion: " + postion + ", errorCode: " + errorCode
                    + ", errorMsg: " + msg + ", task: " + task);
            }

            // Only a task whose in-memory status is RUNNING is retried. A task set to PAUSE by
            // cancelTask, or not yet started by onStart, goes straight to the failure path.
            if (P2PStatus.STATUS_RUNNING != task.getP2PBean().getStatus()) {
                if (isLog()) {
                    LogUtil.w(TAG, "p2p.onFailure, task is not running"
                        + ", no retry, status: " + task.getP2PBean().getStatus());
                }
            } else {

                // Each retry waits retryCount times 5 s on this callback thread: 5, 10 and 15 s
                // for retries 1 to 3. A failure on a listener whose count is already 3 is final.
                if (retryCount < TASK_MAX_RETRY_COUNT) {
                    retryCount++;
                    if (isLog()) {
                        LogUtil.w(TAG, "p2p.onFailure, retry again"
                            + ", retryCount: " + retryCount + ", wait " + retryCount * 5 * 1000);
                    }
                    SystemClock.sleep(retryCount * 5 * 1000);
                    clearTask(task);
                    // resumeTask rereads the saved offset and queues the task again with the
                    // raised count. If both slots were taken meanwhile, the task waits on waitTask
                    // and later restarts with a count of 0.
                    resumeTask(task, retryCount);
                    return;
                }

            }

            // When nothing was transferred, the partial target file is removed.
            if (0 == postion) {
                // 清除下载无用的
                File file = new File(task.getTargetPath());
                file.delete();
            }
            // FAIL is stored as STATUS_PAUSE, so the task can later be resumed from this position.
            updateTaskByState(task, TransferInfo.TransferState.FAIL, postion);
            sendMsg(task, P2PActionStatus.STATUS_FAIL, errorCode);
            clearTask(task);
            gotoNextTask();

            if (MyApplication.isDebugModel) {
                boolean exist = getp2pDao().isExist(task.getTaskID());
                if (isLog()) {
                    LogUtil.d(TAG, "#onStop, DB check: " + exist
                        + ", runningTask check: " + runningTask.contains(task)
                        + ", waitingTask: " + waitTask.contains(task)
                        + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
                }
            }
        }

        @Override
        public void onFinish(long postion) {

            if (isLog()) {
                LogUtil.d(TAG, "p2p.onFinish, postion: " + postion + ", task: " + task);
            }

            // FINISH is written first, so any later status write for this row is discarded.
            updateTaskByState(task, TransferInfo.TransferState.FINISH, postion);
            sendMsg(task, P2PActionStatus.STATUS_FINISH);

            // 移到本地文件夹
            if(null != task && !TextUtils.isEmpty(task.getTargetPath()))
            {
                String sourcePath = task.getTargetPath();
                LogUtil.d("onFinish", "sourcePath:"+sourcePath);
                // The finished file is handed to Utils.moveFile along with a fixed download folder
                // under external storage.
                String targetPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("IVYCamera").append(File.separator).append("p2p").append(File.separator).append("download").toString();
                LogUtil.d("onFinish", "targetPath:"+targetPath);
                Utils.moveFile(sourcePath, targetPath);
            }
            clearTask(task);
            if(SourceType.TYPE_THUMNAIL==task.getP2PBean().getSourceType())
            {
                // Thumbnail rows are deleted once done. p2pDao is already set here because
                // updateTaskByState went through getp2pDao.
                p2pDao.deleteById(task.getP2PBean().getId());
            }
            gotoNextTask();

            if (MyApplication.isDebugModel) {
                boolean exist = getp2pDao().isExist(task.getTaskID());
                if (isLog()) {
                    LogUtil.d(TAG, "#onFinish, DB check: " + exist
                        + ", runningTask check: " + runningTask.contains(task)
                        + ", waitingTask: " + waitTask.contains(task)
                        + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
                }
            }
        }

        @Override
        public void onProgress(long percent, int speed) {
            if (isLog()) {
                LogUtil.d(TAG, "p2p.onProgress, percent: " + percent + ", speed(immediate): " + speed);
            }
            // The value reported as percent is stored as the offset on every call and later sent
            // as the "int" extra.
            task.getP2PBean().setOffset(percent);
            // countTimeStamp is refreshed only when a broadcast is sent. A progress broadcast
            // therefore needs a gap of at least 800 ms since the previous broadcast.
            if (System.currentTimeMillis() - countTimeStamp < 800) {
                // Too soon since the previous broadcast; skip this one.
            } else {
                // The database is written only on a broadcast that passes the 800 ms gate and
                // comes more than 3 s after the last write. With calls every 500 ms from creation,
                // broadcasts go out at 1000, 2000, 3000 and 4000 ms, and the first write happens
                // at 4000 ms.
                if (System.currentTimeMillis() - progressSave2DBTimeStamp > 3 * 1000) {
                    progressSave2DBTimeStamp = System.currentTimeMillis();
                    updateTaskByState(task, TransferInfo.TransferState.RUNING, percent);
                }
                Intent intent = new Intent(P2PStatusReceiver.ACTION_URL_BROADCAST_RECEIVER);
                intent.putExtra("task", task);
                intent.putExtra("status", P2PActionStatus.STATUS_PROGRESS);
                intent.putExtra("int", (int) percent);
                intent.putExtra("speed", speed);
                sendBroadcast(intent);
                countTimeStamp = System.currentTimeMillis();
            }

        }

        @Override
        public void onStart(long total) {
            if (isLog()) {
                LogUtil.d(TAG, "p2p.onStart, udpate status start, id: " + task.getP2PBean().getId());
            }
            // Writing RUNNING here is what lets onFailure retry this transfer.
            updateTaskByState(task, TransferInfo.TransferState.RUNING, task.getP2PBean().getOffset());
            sendMsg(task, P2PActionStatus.STATUS_START);

            if (MyApplication.isDebugModel) {
                boolean exist = getp2pDao().isExist(task.getTaskID());
                if (isLog()) {
                    LogUtil.d(TAG, "#onStart, DB check: " + exist
                        + ", runningTask check: " + runningTask.contains(task)
                        + ", waitingTask: " + waitTask.contains(task)
                        + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
                }
            }

        }

        @Override
        public void onStop(long position) {
            if (isLog()) {
                LogUtil.d(TAG, "p2p.onStop, position: " + position + ", task: " + task);
            }
            // The position is stored only when positive. After stopTask has deleted the row, this
            // only logs.
            updateTaskByState(task, TransferInfo.TransferState.PAUSE, position);
            sendMsg(task, P2PActionStatus.STATUS_PAUSE);
            clearTask(task);
            gotoNextTask();

            if (MyApplication.isDebugModel) {
                boolean exist = getp2pDao().isExist(task.getTaskID());
                if (isLog()) {
                    LogUtil.d(TAG, "#onStop, DB check: " + exist
                        + ", runningTask check: " + runningTask.contains(task)
                        + ", waitingTask: " + waitTask.contains(task)
                        + ", listMapping: " + listenerMap.containsKey(task.getTaskID()));
                }
            }
        }

    }

}
