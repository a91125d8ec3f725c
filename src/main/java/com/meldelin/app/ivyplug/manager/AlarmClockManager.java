/*
 * Schedules and cancels task alarms through AlarmManager, keeping one inner entry per task id in a
 * static list owned by a lazily created singleton. setAlarm picks a mode from the task type:
 * looping tasks get the next matching weekday time from getNextAlarm, others use their stored
 * time; setAlarmTime then updates or creates the entry. Each entry's position in the list is the
 * request code of its broadcast PendingIntent, so cancelling rebuilds that code from the position.
 * deleteAlarmTimeUp finds the entry whose time has just come and drops it.
 */
package com.meldelin.app.ivyplug.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.creative.library.util.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlarmClockManager {
    private static AlarmClockManager mInstance;
    /**
     * Created by the private constructor, so it stays null until getInstance has run once.
     */
    private static List<AlarmClockManagerImp> mManagerList;
    private static final String TAG = AlarmClockManager.class.getSimpleName();

    /**
     * setAlarm only produces WEEK or DATE; NOT_REPEAT would take the same branch as WEEK.
     */
    public interface AlarmMode {
        int WEEK = 1;
        int NOT_REPEAT = 2;
        int DATE = 3;
    }

    private AlarmClockManager() {
        mManagerList = new ArrayList<AlarmClockManagerImp>();
    }

    public static AlarmClockManager getInstance() {
        if (mInstance == null) {
            mInstance = new AlarmClockManager();
        }
        return mInstance;
    }

    /**
     * Linear search by task id; returns null when no entry matches.
     */
    private static AlarmClockManagerImp getManager(Context context, String taskId) {
        AlarmClockManagerImp manager = null;
        AlarmClockManagerImp tmpManager;
        for (int i = 0; i < mManagerList.size(); i++) {
            tmpManager = mManagerList.get(i);
            if (tmpManager.getAlarmId().equals(taskId)) {
                manager = tmpManager;
                break;
            }
        }
        return manager;
    }

    /**
     * Finds the first entry whose time has just passed, allowing 0 up to just under one minute: an
     * alarm at 08:00:00 matches 08:00:30 but not 08:01:00. setAlarmTime always sets entries up
     * non-repeating with interval 0, so the direct difference applies; the modulo needs a nonzero
     * interval.
     */
    private static AlarmClockManagerImp getManager(long time) {
        AlarmClockManagerImp manager = null;
        AlarmClockManagerImp tmpManager;
        long tmp;
        for (int i = 0; mManagerList != null && i < mManagerList.size(); i++) {
            tmpManager = mManagerList.get(i);
            if (tmpManager.isRepeat()) {
                tmp = (time - tmpManager.getAlarmTime()) % tmpManager.getAlarmInterval();
            } else {
                tmp = time - tmpManager.getAlarmTime();
            }
            if (tmp >= 0 && tmp < 60 * 1000) {
                manager = tmpManager;
                break;
            }
        }
        return manager;
    }

    private AlarmClockManagerImp newManager(Task task) {
        AlarmClockManagerImp manager = mInstance.new AlarmClockManagerImp(task);
        mManagerList.add(manager);
        return manager;
    }

    /**
     * Reuses the entry for this task id or appends a new one, refreshes its task and passes its
     * list position as request code, e.g. the third entry schedules with code 2, replacing any
     * earlier broadcast with that code.
     */
    public void setAlarmTime(Context context, Task task, long time) {
        AlarmClockManagerImp manager = getManager(context, task.getTaskId());
        if (manager == null) {
            manager = newManager(task);
        }
        manager.task = task;

        int indexOf = mManagerList.indexOf(getManager(context, task.getTaskId()));
        manager.setAlarmTime(context, time, indexOf + "");

    }

    public void cancelAlarm(Context context, String taskId) {
        AlarmClockManagerImp manager = getManager(context, taskId);
        if (manager != null) {
            // The entry stays: its list position is the request code of every alarm it sets.
            manager.cancelAlarm(context, taskId);
        }
    }

    public String getAlarmTag(long time) {
        getManager(time);
        return null;
    }

    /**
     * Called with the firing time; a matching non-repeating entry has its broadcast cancelled and
     * is removed from the list, and without a match nothing happens.
     */
    public void deleteAlarmTimeUp(Context context, long time) {
        AlarmClockManagerImp manager = getManager(time);
        if (manager == null) {
            return;
        }
        if (!manager.isRepeat()) {
            manager.cancelAlarm(context, manager.getAlarmId());
            mManagerList.remove(manager);
            LogUtil.i(TAG, "manager mAlarmId:" + manager.mAlarmId);
        }
    }

    /**
     * 配置闹钟
     * 
     * @param context
     * @param entity
     * @param close
     */
    public void setAlarm(Context context, Task entity, boolean close) {

        // close true forces a cancel; close false follows the task's active flag.
        boolean open = close ? (close ? false : true) : entity.getActive();
        String id = entity.getTaskId();
        // Type "loop" means weekly repetition; every other type is a one-off at a stored date.
        int mode = entity.getType().equals("loop") ? AlarmMode.WEEK : AlarmMode.DATE;

        if (mode == AlarmMode.WEEK || mode == AlarmMode.NOT_REPEAT) {
            boolean[] weekdays = TaskUtils.getWeekArray(entity.getWeek());
            String time = CalendarUtils.getHourMin(entity.getTime());
            long nextTime = getNextAlarm(weekdays, time);
            if (open) {
                AlarmClockManager.getInstance().setAlarmTime(context, entity, nextTime);
            } else {
                cancelAlarm(context, id);
            }
        } else if (mode == AlarmMode.DATE) {
            // Subtracts the default zone's raw offset, e.g. 28,800,000 ms under UTC+8; a result
            // already in the past is not scheduled.
            long nextTime = entity.getTime() - TimeZone.getDefault().getRawOffset();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.format(new Date(nextTime));
            if (open) {
                if (nextTime >= System.currentTimeMillis()) {
                    Task task = entity;
                    setAlarmTime(context, task, nextTime);
                }
            } else {
                cancelAlarm(context, id);
            }
        }
    }

    /**
     * 配置每周循环闹钟
     * 
     * @param context
     * @param devId
     */
    public void setWeekAlarm(Context context, String devId) {
        TaskDao tastDao = DaoFactory.getTaskDao();
        QueryBuilder<Task> queryBuilder = tastDao.queryBuilder();
        // Only looping tasks are read, and only active ones are scheduled; inactive ones are
        // skipped, not cancelled.
        queryBuilder.where(TaskDao.Properties.Type.eq("loop"));
        List<Task> alarmList = queryBuilder.list();

        if (alarmList == null || alarmList.size() == 0) {
            return;
        }

        for (int i = 0; i < alarmList.size(); i++) {
            Task alarm = alarmList.get(i);
            // 只开启已激活的循环闹钟
            if (alarm.getType().equals("loop") && alarm.getActive()) {
                setAlarm(context, alarm, false);
            }
        }
    }

    /**
     * 配置全部闹钟
     * 
     * @param context
     * @param alarmList
     */
    public void setAllAlarm(Context context, List<Task> alarmList) {
        if (alarmList == null || alarmList.size() == 0) {
            // 无闹钟数据
            return;
        }
        // Each task goes through setAlarm with close false, so active tasks are scheduled and
        // inactive ones cancelled.
        for (int i = 0; i < alarmList.size(); i++) {
            Task alarm = alarmList.get(i);
            setAlarm(context, alarm, false);
        }

    }

    /**
     * 取消全部闹钟
     * 
     * @param context
     * @param alarmList
     */
    public void cancelAllAlarm(Context context, List<Task> alarmList) {
        if (alarmList == null || alarmList.size() == 0) {
            // 无闹钟数据
            return;
        }
        for (int i = 0; i < alarmList.size(); i++) {
            this.cancelAlarm(context, alarmList.get(i).getTaskId());
        }
    }

    /**
     * 获取下次闹钟执行时间
     * @param weekDays
     * @param time (hh : mm)
     */
    private long getNextAlarm(boolean[] weekDays, String time) {
        // Returns the earliest upcoming time among enabled weekdays at the given hour and minute,
        // or 0 for a null array or none enabled. Index i maps to Calendar day i + 1, so index 0 is
        // Sunday, and a slot not after now moves a week ahead: at Wednesday 10:00 with Monday and
        // Friday 09:00 set, Monday falls a week later and Friday of this week wins.
        final long WEEK = 7 * 24 * 60 * 60 * 1000;
        long nextTime = 0;
        int hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
        int min = Integer.parseInt(time.substring(time.indexOf(':') + 1));

        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (weekDays == null)
            return nextTime;
        for (int i = 0; i < weekDays.length; i++) {
            if (!weekDays[i])
                continue;
            c.set(Calendar.DAY_OF_WEEK, i + 1);
            long triggerAtTime = c.getTimeInMillis();
            if (triggerAtTime <= now)
                triggerAtTime += WEEK;
            if (0 == nextTime) {
                nextTime = triggerAtTime;
            } else {
                nextTime = Math.min(triggerAtTime, nextTime);
            }
        }
        return nextTime;
    }

    /**
     * One scheduled alarm: the task id it answers to, the fire time, the broadcast intent carrying
     * the task, and the AlarmManager that sets and cancels it.
     */
    private class AlarmClockManagerImp {
        private String mAlarmId;
        private long mAlertTime;
        private long mAlertInterval;
        private boolean mIsRepeat;
        private Intent mIntent;
        private AlarmManager mAlarmManager;
        private Calendar mCalendar;
        private Task task;

        public AlarmClockManagerImp(Task task) {
            this.task = task;
            mAlarmId = task.getTaskId();
            mCalendar = Calendar.getInstance();
        }

        public String getAlarmId() {
            return mAlarmId;
        }

        public long getAlarmTime() {
            return mAlertTime;
        }

        public long getAlarmInterval() {
            return mAlertInterval;
        }

        public boolean isRepeat() {
            return mIsRepeat;
        }

        private void init(Context context, boolean isRepeat) {
            mIsRepeat = isRepeat;

            mIntent = new Intent("com.meldelin.ivyplug.AlarmReceiver");

            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        /**
         * Records the time as a non-repeating alarm and sets an RTC_WAKEUP broadcast at that
         * wall-clock time, with the task as extra and id parsed as request code;
         * FLAG_CANCEL_CURRENT first drops any pending broadcast with the same code. A null id
         * schedules nothing.
         */
        public void setAlarmTime(Context context, long aletTime, String id) {
            mAlertTime = aletTime;
            mAlertInterval = 0;
            init(context, false);
            mCalendar.setTimeInMillis(aletTime);
            PendingIntent pendingIntent;
            if (id != null) {
                mIntent.putExtra("task", task);
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
            }
        }

        /**
         * Needs mIntent and mAlarmManager from an earlier setAlarmTime on this entry; the request
         * code is the entry's current list position, so this must run before the entry leaves the
         * list, as in deleteAlarmTimeUp.
         */
        public void cancelAlarm(Context context, String id) {
            int indexOf = mManagerList.indexOf(getManager(context, id));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, indexOf, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmManager.cancel(pendingIntent);
            LogUtil.i(TAG, "delete PendingIntent CODE:" + id);
        }
    }
}
