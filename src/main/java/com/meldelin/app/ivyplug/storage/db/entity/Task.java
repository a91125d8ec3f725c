/*
 * Scheduled task for a device, persisted through TaskDao and also filled from JSON through its
 * SerializedName fields, including a nested TaskContent. When taskContent is present it supplies
 * state, active, time, type and week: getters copy its values into the flat fields and setters
 * write to both. TaskUtils converts week between a string and a boolean[]. equals reports whether
 * two tasks fire at clashing times rather than whether they are the same record.
 */
package com.meldelin.app.ivyplug.storage.db.entity;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.dao.DaoSession;
import com.meldelin.app.ivyplug.storage.db.dao.DeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;
import com.meldelin.app.ivyplug.tools.CalendarUtils;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class Task implements Serializable {
	@SerializedName("task_id")
	private String taskId;

	private String author;
	private String tag;

	@SerializedName("update_time")
	private Long updateTime;
	@SerializedName("task_content")
	private TaskContent taskContent;
	private String devId;
	private Integer state;
	private Boolean active;
	private Long time;
	private String type;
	private String week;
	public Boolean isChecked = false;

	/**
	 * Transient, so excluded from Java serialization and from Gson's default field handling. sdf
	 * renders hour:minute in the default time zone.
	 */
	private transient SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private transient SimpleDateFormat sde = new SimpleDateFormat("E");

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient TaskDao myDao;

	private Device device;
	private String device__resolvedKey;

	public Task() {
	}

	public Task(String taskId) {
		this.taskId = taskId;
	}

	public Task(String taskId, String author, String tag, Long updateTime, String devId,
			Integer state, Boolean active, Long time, String type, String week) {
		this.taskId = taskId;
		this.author = author;
		this.tag = tag;
		this.updateTime = updateTime;
		this.devId = devId;
		this.state = state;
		this.active = active;
		this.time = time;
		this.type = type;
		this.week = week;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getTaskDao() : null;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Null reads as 0 here and in getState and getTime, and as false in getActive. getType and
	 * getWeek can still return null.
	 */
	public Long getUpdateTime() {
		return updateTime == null ? 0l : updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public Integer getState() {
		if (taskContent != null) {
			// TaskContent keeps state as a string, so it is parsed here. A non-numeric value
			// throws NumberFormatException.
			this.state = Integer.valueOf(taskContent.getState());
		}
		return state == null ? 0 : state;
	}

	public void setState(Integer state) {
		this.state = state;

		if (taskContent != null) {
			taskContent.setState(String.valueOf(state));
		}
	}

	public Boolean getActive() {
		if (taskContent != null) {
			this.active = taskContent.getActive();
		}
		if (active == null) {
			active = false;
		}
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
		if (taskContent != null) {
			taskContent.setActive(active);
		}
	}

	public Long getTime() {
		if (taskContent != null) {
			this.time = taskContent.getTime();
		}
		return time == null ? 0l : time;
	}

	public void setTime(Long time) {
		this.time = time;
		if (taskContent != null) {
			taskContent.setTime(time);
		}
	}

	public String getType() {
		if (taskContent != null) {
			this.type = taskContent.getType();
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
		if (taskContent != null) {
			taskContent.setType(type);
		}
	}

	public String getWeek() {
		if (taskContent != null) {
			week = TaskUtils.getWeekStr(taskContent.getWeek());
		}
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
		if (taskContent != null) {
			taskContent.setWeek(TaskUtils.getWeekArray(week));
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		Task other = (Task) obj;
		// Types differ: the "loop" side gives an hour:minute and week flags, the other side a
		// dated instant's hour:minute and weekday.
		if (!other.getType().equals(getType())) {
			Calendar calendar = Calendar.getInstance();
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
			String myHHmm = "";
			Object myWeekObj = null;
			if (getType().equals("loop")) {
				myHHmm = CalendarUtils.getHourMin(getTime());
				myWeekObj = TaskUtils.getWeekArray(getWeek());
			} else {
				// Subtracting the default zone's raw offset before formatting in that zone gives
				// the clock time the value has in UTC, daylight saving aside. The weekday comes
				// from the same shifted instant.
				myHHmm = sdf.format(new Date(getTime() - TimeZone.getDefault().getRawOffset()));
				calendar.setTimeInMillis(getTime()
						- TimeZone.getDefault().getRawOffset());
				myWeekObj = calendar.get(Calendar.DAY_OF_WEEK);
			}

			String otherHHmm = "";
			Object otherWeekObj = null;
			if (other.getType().equals("loop")) {
				otherHHmm = CalendarUtils.getHourMin(other.getTime());
				otherWeekObj = TaskUtils.getWeekArray(other.getWeek());
			} else {
				otherHHmm = sdf.format(new Date(other.getTime()
						- TimeZone.getDefault().getRawOffset()));
				calendar.setTimeInMillis(other.getTime()
						- TimeZone.getDefault().getRawOffset());
				otherWeekObj = calendar.get(Calendar.DAY_OF_WEEK);
			}

			if (myHHmm.equals(otherHHmm)) {
				if (myWeekObj instanceof Integer) {
					// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the flag index is the day minus
					// one. A dated task on a Monday (2) checks week[1] of the loop task.
					return ((boolean[]) otherWeekObj)[((Integer) myWeekObj) - 1];
				} else {
					return ((boolean[]) myWeekObj)[((Integer) otherWeekObj) - 1];
				}
			} else {
				return false;
			}
		} else {
			// Same type: this side reads the raw time, type and week fields. These reflect
			// taskContent only after a getter or readTaskContent has copied them. Equal times
			// clash outright for "once"; otherwise they clash when any weekday flag is set in both
			// week strings.
			if (other.getTime().equals(time)) {
				if (type.equals("once")) {
					return true;
				}

				try {
					JSONArray ja1 = new JSONArray(week);
					JSONArray ja2 = new JSONArray(other.getWeek());
					for (int i = 0; i < ja1.length(); i++) {
						if (ja1.getBoolean(i) && ja2.getBoolean(i)) {
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (type.equals("once")) {
					// Different times still clash for "once" tasks in the same whole minute since
					// the epoch. For example, 60000 and 119999 both give minute 1.
					long hhmmMy = time / (60 * 1000); // 分钟
					long hhmmOther = other.getTime() / (60 * 1000);

					if (hhmmMy == hhmmOther) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public void readTaskContent() {
		if (taskContent != null) {
			this.state = Integer.valueOf(taskContent.getState());
			this.active = taskContent.getActive();
			this.time = taskContent.getTime();
			this.type = taskContent.getType();
			this.week = TaskUtils.getWeekStr(taskContent.getWeek());
		}
	}

	/** To-one relationship, resolved on first access. */
	public Device getDevice() {
		String __key = this.devId;
		// Reloads when device__resolvedKey is null or not the same reference as devId. A missing
		// row is cached as null.
		if (device__resolvedKey == null || device__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			DeviceDao targetDao = daoSession.getDeviceDao();
			Device deviceNew = targetDao.load(__key);
			synchronized (this) {
				device = deviceNew;
				device__resolvedKey = __key;
			}
		}
		return device;
	}

	public void setDevice(Device device) {
		synchronized (this) {
			// Keeps device, devId and the resolved key in step, so getDevice returns this object
			// without a load. A null device clears devId.
			this.device = device;
			devId = device == null ? null : device.getDevId();
			device__resolvedKey = devId;
		}
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. */
	public void delete() {
		// myDao is set only by __setDaoSession with a non-null session. Until then, delete, update
		// and refresh throw DaoException.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

}
