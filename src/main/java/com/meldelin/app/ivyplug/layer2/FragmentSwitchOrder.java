/*
 * Runs the scheduled-task screen for one device. It keeps the device's tasks in mListData and
 * shows them in a list fragment inside R.id.containter, with an edit fragment pushed on top for
 * adding or changing a task. Fragment callbacks turn user actions into DeviceManager requests.
 * DeviceManager posts each reply to mHandler, whose handlers update mListData, call
 * AlarmClockManager.setAlarm, refresh the list and close the wait dialog. Call initContent after
 * the constructor so the list fragment exists before any other method uses it. mTaskEntity,
 * mModifyFromSwitch and currentIndex carry state from a request to the handling of its reply.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.MenuDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.WaitDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.entity.RespAddTaskEntity;
import com.meldelin.app.ivyplug.entity.RespTaskEntity;
import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.layer3.FragmentAlarmList;
import com.meldelin.app.ivyplug.layer3.FragmentAlarmSet;
import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时管理界面的相关业务
 */
public class FragmentSwitchOrder {

    /**
     * Must be a BaseActivity, because the constructor and initFragment cast it to reach the
     * fragment manager and views.
     */
    private Context mContext;
    /**
     * Final and only ever refilled in place with clear/addAll/set/remove, so the list fragment and
     * getListDataTask callers always see this same instance.
     */
    private final List<Task> mListData = new ArrayList<Task>();
    private FragmentManager mFragmentManager;
    private FragmentAlarmSet mFragmentSet;
    private FragmentAlarmList mFragmentList;
    /**
     * The task of the add or modify request in flight. It is set before the request is sent and
     * read by the handler when the reply arrives, so a second request sent before that reply
     * overwrites it.
     */
    private Task mTaskEntity;
    /**
     * Recomputed by setAlarmCount after each list change; onAlarmSet compares it with mLimitCount
     * before adding.
     */
    private int mAlartCount = 0;
    /**
     * Largest number of tasks per device, checked in showSetFragment against the list size and in
     * onAlarmSet against mAlartCount.
     */
    private static final int mLimitCount = 24;
    private DeviceManager mDeviceManager;
    private Gson mGson;
    private Toast mToast;
    private String mCurrentDeviceId;
    private Device mCurrentDevice;
    private FragmentTransaction mTransaction;
    /**
     * Position in mListData of the last task tapped in the list; netModifyTask and the menu
     * callbacks read it.
     */
    private int currentIndex;
    /**
     * True only when the pending modify came from a list switch, so a failed reply knows to flip
     * that switch back.
     */
    private boolean mModifyFromSwitch = false;
    private MenuDialog menuDialog;
    public WaitDialog mWaitDialog;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread with a Looper, normally the UI thread, and all replies are handled
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what picks the handler and msg.obj carries the parsed reply; unknown codes are
            // ignored and leave the wait dialog open.
            switch (msg.what) {
                case 555: {// 网络连接异常
                    // On a connection failure the edit fragment, if showing, is popped so the user
                    // is back on the list.
                    if (mFragmentSet != null && mFragmentSet.isAdded()
                            && mFragmentSet.isVisible()) {
                        mFragmentManager.popBackStack();
                    }
                    showMessage(getString(R.string.connect_internet));
                    mWaitDialog.dismiss();
                    break;
                }
                case 10019: {// 获取信息列表
                    handleTaskAll(msg.obj);
                    mWaitDialog.dismiss();
                    break;
                }
                case 10022: {// 添加
                    // Add and modify pop the back stack after handling, so the edit fragment
                    // closes whether the server accepted the change or not.
                    handleTaskAdd(msg.obj);
                    mWaitDialog.dismiss();
                    mFragmentManager.popBackStack();
                    break;
                }
                case 10021: {// 删除
                    // Single delete starts from the list menu, so nothing is popped here.
                    mWaitDialog.dismiss();
                    handleTaskDel(msg.obj);
                    break;
                }
                case 10020: {// 修改
                    handleTaskModify(msg.obj);
                    mWaitDialog.dismiss();
                    mFragmentManager.popBackStack();
                    break;
                }
                case 10023: {// 删除多个定时任务
                    handleMoreTaskDel(msg.obj);
                    mWaitDialog.dismiss();
                    break;
                }
            }
        }
    };

    /**
     * FragmentSwitchOrder的构造
     * 
     * @param context
     *            Context
     * @param devEntity
     *            设备
     */
    public FragmentSwitchOrder(Context context, Device devEntity) {
        // devEntity must be non-null; its id and the object itself are kept for all later
        // requests.
        mContext = context;
        mGson = new Gson();
        mWaitDialog = new WaitDialog(context);
        mCurrentDeviceId = devEntity.getDevId();
        mCurrentDevice = devEntity;
        menuDialog = new MenuDialog(mContext);
        menuDialog.setOnMenuDialogListener(onMenuDialogListener);
        ((BaseActivity) mContext).setTheme(R.style.custompickerstyle);
        mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        // Passing mHandler makes every DeviceManager reply come back through handleMessage; the
        // token is read once here.
        mDeviceManager = new DeviceManager(mHandler, GlobalData.getToken(), mCurrentDevice);
    }

    /**
     * 分离所有Fragment
     * 
     * @param mTransaction
     *            FragmentTransaction
     */
    public void detachAll(FragmentTransaction mTransaction) {
        // Only adds detach operations to the caller's transaction; committing it is left to the
        // caller.
        if (mFragmentSet != null) {
            mTransaction.detach(mFragmentSet);

        }
        if (mFragmentList != null) {
            mTransaction.detach(mFragmentList);
        }
    }

    /**
     * 获取所有选择的删除项id，Fragment调用
     * 
     * @return List<String>
     */
    public List<String> deletes() {
        // Needs initFragment to have run; the returned checked ids are also what the delete
        // handlers match against when a reply arrives.
        return mFragmentList.getCheckedTasks();
    }

    /**
     * 全选，通知Fragment调用
     */
    public void showAll() {
        mFragmentList.showCheckedAllTask();
    }

    /**
     * 取消所有选择，通知Fragment调用
     */
    public void cancelDeleteAll() {
        mFragmentList.cancelAllTask();
    }

    /**
     * 初始化Fragment内容
     * 
     * @param devEntity
     *            Device
     */
    public void initContent(Device devEntity) {
        // The list fragment is committed first; the load is posted to the container view so it
        // runs on a later turn of the UI queue rather than inside this call.
        initFragment();
        ((BaseActivity) mContext).findViewById(R.id.containter).post(new Runnable() {

            @Override
            public void run() {
                mWaitDialog.show();
                // When bound to the server the list comes back later as a reply message; otherwise
                // it is read straight from the device record.
                if (GlobalData.isServerBind()) {
                    initNet();
                } else {
                    dealLocal();
                }
            }
        });
    }

    /**
     * 保存定时任务
     */
    public void onSave() {
        // Only valid while an edit fragment has been created by showSetFragment.
        mFragmentSet.onSave();
    }

    /**
     * 设置内容显示到Fragment
     */
    private void initFragment() {
        mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
        // A previous list fragment is removed in its own transaction before the new one replaces
        // the container contents.
        if (mFragmentList != null) {
            mFragmentManager.beginTransaction().remove(mFragmentList).commit();
        }
        mFragmentList = FragmentAlarmList.getInstance();
        // Not added to the back stack, so the list is the root that popBackStack returns to.
        mTransaction.replace(R.id.containter, mFragmentList);
        mFragmentList.setOnAlarmListListener(onAlarmListListener);
        mTransaction.commit();
    }

    /**
     * 展示设置任务Fragment
     * 
     * @param task
     *            Task
     */
    public void showSetFragment(Task task) {
        if (mListData != null) {
            // Checks run in order: server binding first, then the limit for new tasks only (task
            // null). With 24 tasks, tapping add shows the limit message, while tapping an existing
            // task still opens it.
            if (!GlobalData.isServerBind()) {
                showMessage(getString(R.string.connect_internet));
            } else if (task == null && mListData.size() >= mLimitCount) {
                // 超过用户最大设置
                showMessage(getString(R.string.word_tip_specify_limit));
            } else {
                // The list is hidden rather than removed and the edit fragment goes on the back
                // stack, so popping restores the list as it was.
                mTransaction = mFragmentManager.beginTransaction();
                mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out);
                if (mFragmentList != null) {
                    mTransaction.hide(mFragmentList);
                }
                if (mFragmentSet != null) {
                    // An older edit fragment is removed in a separate transaction before the new
                    // one is added.
                    mFragmentManager.beginTransaction().remove(mFragmentSet).commit();
                }
                mFragmentSet = FragmentAlarmSet.getInstance(task);
                mFragmentSet.setOnAlarmSetListener(onAlarmSetListenerImpl);
                mTransaction.add(R.id.containter, mFragmentSet);
                mTransaction.addToBackStack(null);
                mTransaction.commit();
            }
        }
    }

    /**
     * 判断新添加的任务是否重复
     * 
     * @param task
     *            Task
     * @return boolean
     */
    private boolean isReaplce(Task task) {
        // Compares the task with every other entry using Task.equals; the entry with the same id
        // is skipped so saving an unchanged task is not flagged. Example: editing task A to equal
        // task B returns true, editing A to equal A's old self returns false.
        boolean isReaplce = false;
        for (Task entity : mListData) {
            if (!entity.getTaskId().equals(task.getTaskId())) {
                if (task.equals(entity)) {
                    isReaplce = true;
                    break;
                }
            }
        }
        return isReaplce;
    }

    /**
     * 删除多有选择项
     * 
     * @param deletes
     *            List<String>
     */
    public void delMoreTask(List<String> deletes) {
        // The ids are sent as given; the reply handler reads the checked ids again from the list
        // fragment.
        mDeviceManager.deleteMoreOrder(deletes);
    }

    /**
     * 初始化定时任务
     */
    private void initNet() {
        mDeviceManager.getOrderList();
    }

    /**
     * 修改定时
     * 
     * @param task
     *            Task
     */
    private void modifyTask(Task task) {
        mDeviceManager.modifyOrder(task);
    }

    /**
     * 添加一个定时
     * 
     * @param task
     *            Task
     */
    private void addTask(Task task) {
        mDeviceManager.addOrder(task);
    }

    /**
     * 删除一个定时
     * 
     * @param task
     *            Task
     */
    public void delTask(Task task) {
        mDeviceManager.deleteOrder(task);
    }

    /**
     * 网络修改定时
     * 
     * @param task
     *            Task
     */
    public void netModifyTask(Task task) {
        // The id at currentIndex is only checked for presence; the task passed in is what gets
        // sent. currentIndex must be inside the list.
        String task_id = mListData.get(currentIndex).getTaskId();
        if (task_id != null && mCurrentDeviceId != null) {
            modifyTask(task);
        } else {
            showMessage(getString(R.string.word_tip_lack_of_inportant_par));
        }
    }

    /**
     * 获取字符串
     * 
     * @param mResId
     *            字符串id
     * @return String
     */
    private String getString(int mResId) {
        return mContext.getString(mResId);
    }

    /**
     * 网络添加定时
     * 
     * @param entity
     *            Task
     */
    public void netAddTask(Task entity) {
        // The add request goes out only when the device id is non-empty.
        if (mCurrentDeviceId != null && mCurrentDeviceId.length() > 0) {
            addTask(entity);
        }
    }

    /**
     * 删除处理
     * 
     * @param obj
     *            ResultEntity
     */
    public void handleTaskDel(Object obj) {
        // Only replies of type ResultEntity are handled; code 0 means success.
        if (obj instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) obj;
            if (resultEntity.getResult_code() == 0) {
                // 删除成功,从列表中移除相应任务
                List<String> taskIdsDelete = deletes();
                // Only the first checked id is matched; the list must hold at least one id. The
                // task found is removed from mListData, its id is dropped from the checked list,
                // and setAlarm is called on it with true.
                String deleteTaskId = taskIdsDelete.get(0);
                for (int i = 0; i < mListData.size(); i++) {
                    Task task = mListData.get(i);
                    String taskId = task.getTaskId();
                    if (deleteTaskId.equals(taskId)) {
                        mListData.remove(task);
                        taskIdsDelete.remove(taskId);
                        AlarmClockManager.getInstance().setAlarm(mContext, task, true);
                        break;
                    }
                }
                mFragmentList.updateUI(mListData);
                setAlarmCount();
            } else {
                // A non-zero code is passed as text to the application's error display.
                ZNCZApplication.getInstance_2().showErrorMessage(
                        resultEntity.getResult_code() + "");
            }
        }

    }

    /**
     * 删除多个定时任务处理
     * 
     * @param obj
     *            ResultEntity
     */
    public void handleMoreTaskDel(Object obj) {
        if (obj instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) obj;
            if (resultEntity.getResult_code() == 0) {
                // 删除成功,从列表中移除相应任务
                List<String> taskIdsDelete = deletes();
                // For each checked id the whole task list is scanned, and setAlarm with true is
                // called on a matching task before it is removed.
                for (int i = 0; i < taskIdsDelete.size(); i++) {
                    for (int j = 0; j < mListData.size(); j++) {
                        if (taskIdsDelete.get(i).equals(mListData.get(j).getTaskId())) {
                            AlarmClockManager.getInstance().setAlarm(mContext, mListData.get(j),
                                    true);
                            mListData.remove(j);
                        }
                    }
                }
                // 防止附带影响，设置后清空
                taskIdsDelete.clear();

                mFragmentList.updateUI(mListData);
                setAlarmCount();
            } else {
                ZNCZApplication.getInstance_2().showErrorMessage(
                        resultEntity.getResult_code() + "");
            }
        }

    }

    /**
     * 添加数据返回数据处理
     * 
     * @param obj
     *            RespAddTaskEntity
     */
    private void handleTaskAdd(Object obj) {
        if (obj instanceof RespAddTaskEntity) {
            RespAddTaskEntity temp = (RespAddTaskEntity) obj;
            // Any non-zero code is shown as an error; -1 also shows the limit message.
            int result = temp.getResult_code();
            if (result != 0) {
                ZNCZApplication.getInstance_2().showErrorMessage(result + "");
                if (result == -1) {
                    showMessage(getString(R.string.word_tip_specify_limit));
                }
            } else {
                // On success the task saved in onAlarmSet is appended, tagged with the device id,
                // and passed to setAlarm with false, the flag add uses.
                mListData.add(mTaskEntity);// 添加成功把数据加入到listview里去
                mFragmentList.updateUI(mListData);
                // 把设备id添加到当前task中
                mTaskEntity.setDevId(mCurrentDeviceId);
                AlarmClockManager.getInstance().setAlarm(mContext, mTaskEntity, false);
                setAlarmCount();
            }
        }
    }

    /**
     * 修改返回数据处理
     * 
     * @param obj
     *            ResultEntity
     */
    private void handleTaskModify(Object obj) {
        if (obj instanceof ResultEntity) {
            ResultEntity temp = (ResultEntity) obj;
            if (temp.getResult_code() != 0) {
                // One specific code shows the offline message; every other failure shows the
                // generic one.
                if (temp.getResult_code() == 10020029) {
                    showMessage(getString(R.string.device_not_online));
                } else {
                    showMessage(getString(R.string.word_tip_modify_fail));
                }
                // 修改失败,恢复开关状态
                if (mModifyFromSwitch) {
                    mTaskEntity.setActive(!mTaskEntity.getActive());
                    mFragmentList.findViewHolderByTaskId(mTaskEntity.getTaskId()).onoffswitch
                            .setCheckedNotTriggerCheckedChange(mTaskEntity.getActive());
                }
            } else {
                if (mTaskEntity != null) {
                    // On success setAlarm is called with true for both the new task and the stored
                    // entry with the same id, the entry is replaced, and then setAlarm with false
                    // is called for the new task.
                    AlarmClockManager.getInstance().setAlarm(mContext, mTaskEntity, true);

                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getTaskId().equals(mTaskEntity.getTaskId())) {
                            AlarmClockManager.getInstance().setAlarm(mContext, mListData.get(i),
                                    true);
                            mListData.set(i, mTaskEntity);
                            break;
                        }
                    }
                    AlarmClockManager.getInstance().setAlarm(mContext, mTaskEntity, false);
                    mFragmentList.updateUI(mListData);
                }
            }
        }
    }

    /**
     * 切换列表为选择状态
     */
    public void updateScheduleItem() {
        mFragmentList.changeSelect(true);
    }

    /**
     * 取消列表选择状态
     */
    public void backScheduleItem() {
        mFragmentList.unChangeSelect(false);
    }

    /**
     * 获取Task列表
     * 
     * @return List<Task>
     */
    public List<Task> getListDataTask() {
        return mListData;
    }

    /**
     * 本地处理Task
     */
    private void dealLocal() {
        // Local mode gets no reply message, so the dialog shown in initContent is dismissed here.
        mCurrentDevice.resetTaskList();
        mListData.clear();
        mListData.addAll(mCurrentDevice.getTaskList());
        mFragmentList.updateUI(mListData);
        mWaitDialog.dismiss();
    }

    /**
     * 获取所有数据处理
     * 
     * @param obj
     *            RespTaskEntity
     */
    private void handleTaskAll(Object obj) {
        if (obj instanceof RespTaskEntity) {
            RespTaskEntity temp = (RespTaskEntity) obj;
            // This reply's code is a string compared with "0", unlike the int codes of the other
            // replies.
            String resultCode = temp.getResult_code();
            if (!"0".equals(resultCode)) {
                ZNCZApplication.getInstance_2().showErrorMessage(resultCode);
            } else {
                // The server list replaces the current contents entirely.
                List<Task> taskEntityList = temp.getTask_list();
                mListData.clear();
                mListData.addAll(taskEntityList);
                mFragmentList.updateUI(mListData);
                setAlarmCount();
            }
        }
    }

    /**
     * 弹出提示
     * 
     * @param msg
     *            显示信息
     */
    private void showMessage(String msg) {
        // A new toast is created for each message and kept in mToast.
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 统计定时个数
     */
    private void setAlarmCount() {
        // Ends equal to mListData.size(); for example three tasks give a count of 3.
        mAlartCount = 0;
        for (int i = 0; i < mListData.size(); i++) {
            mAlartCount++;
        }
    }

    /**
     * 定时设置接口实现
     * 
     */
    FragmentAlarmSet.OnAlarmSetListener onAlarmSetListenerImpl = new FragmentAlarmSet.OnAlarmSetListener() {

        @Override
        public void onAlarmSet(Task task, int mode) {
            // Checked for both modes, since a changed task may also collide with another one.
            boolean isReplace = isReaplce(task);
            // 添加情况下,不允许添加超过24个定时
            // 设置定时的情况下,不允许添加重复的
            // mode: 2 添加, 1 修改
            if (mode == 2 || isReplace) {
                String msTip = null;
                if (mode == 2 && mAlartCount >= mLimitCount) {
                    msTip = getString(R.string.word_tip_specify_limit);
                }
                if (isReplace) {
                    msTip = getString(R.string.word_tip_repeat);
                }
                if (msTip != null) {
                    showMessage(msTip);
                    return;
                }
            }
            // Shown before any request; a modify while unbound sends nothing.
            mWaitDialog.show();
            if (mode == 2) {
                mTaskEntity = task;
                netAddTask(task);
            }
            if (mode == 1) {
                if (GlobalData.isServerBind()) {
                    mTaskEntity = task;
                    // Cleared so a failed edit made in the edit fragment does not flip a list
                    // switch.
                    mModifyFromSwitch = false;
                    netModifyTask(task);
                }
            }

        }

        @Override
        public void setOnDestroy() {
            // Closes the dialog when the edit fragment is destroyed, so it cannot stay showing.
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    };

    /**
     * 定时任务接口实现
     */
    FragmentAlarmList.OnalarmListListener onAlarmListListener = new FragmentAlarmList.OnalarmListListener() {

        @Override
        public void onAddScheduleClick() {
            showSetFragment(null);
        }

        @Override
        public void onAlarmClick(int index) {
            // Out-of-range taps are ignored: with 3 tasks, index 3 gives 2 < 3 and returns.
            if (mListData == null || (mListData.size() - 1 < index)) {
                return;
            }
            currentIndex = index;
            Task task = mListData.get(currentIndex);
            showSetFragment(task);
        }

        @Override
        public void setOnCheckListener(Task task, String isChecked) {
            if (!GlobalData.isServerBind()) {
                showMessage(getString(R.string.connect_internet));
            } else {
                mWaitDialog.show();
                if (task.getType().equals("once")) {
                    task.setTime(task.getTime());
                }
                // "1" makes the task active and any other number inactive; non-numeric text throws
                // NumberFormatException.
                task.setActive(Integer.parseInt(isChecked) == 1 ? true : false);
                mTaskEntity = task;
                // The changed task is sent directly, bypassing onAlarmSet's limit and duplicate
                // checks.
                mModifyFromSwitch = true;
                modifyTask(task);
            }
        }
    };

    /**
     * 菜单回调，开始处理修改或者删除
     */
    MenuDialog.OnMenuDialogListener onMenuDialogListener = new MenuDialog.OnMenuDialogListener() {

        @Override
        public void onModify() {
            // Reopens the task at currentIndex in the edit fragment, which then saves through
            // onAlarmSet in modify mode.
            showSetFragment(mListData.get(currentIndex));
        }

        @Override
        public void onDelete() {
            // Requires a server binding and a valid currentIndex; the token, device id and task id
            // must all be non-null before the delete is sent.
            if (GlobalData.isServerBind() && mListData != null) {
                if (mListData.size() - 1 >= currentIndex) {
                    Task task = mListData.get(currentIndex);
                    if (task != null) {
                        String task_id = mListData.get(currentIndex).getTaskId();
                        // 增加内容是否为空校验
                        if (GlobalData.getToken() != null && mCurrentDeviceId != null
                                && task_id != null) {
                            delTask(mListData.get(currentIndex));
                            mWaitDialog.show();
                        } else {
                            showMessage(getString(R.string.word_tip_import_par_cannot_be_empty));
                        }
                    }
                }
            } else {
                showMessage(getString(R.string.no_internet));
            }
        }

        @Override
        public void onCancel() {
        }
    };

}
