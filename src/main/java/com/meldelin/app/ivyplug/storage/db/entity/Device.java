package com.meldelin.app.ivyplug.storage.db.entity;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.ivyplug.storage.db.dao.DaoSession;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * A plug, stored and read from the dev_list reply. ip, switchOn, watt, current and updateSeek are
 * not stored.
 */
public class Device implements Serializable {
	@SerializedName("dev_id")
	private String devId;
	private String alias;
	private String icon;
	private String mac;
	@SerializedName("dev_type")
	private String devType;
	@SerializedName("is_online")
	private boolean online;
	@SerializedName("is_updating")
	private boolean updating;
	@SerializedName("role_level")
	private int roleLevel;

	private String ip;
	private int switchOn = -1;
	private int updateSeek;
	private double watt;
	private double current;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private transient List<Task> taskList;
	private transient List<MemberDevice> memberDeviceList;

	public Device() {
	}

	public Device(String devId) {
		this.devId = devId;
	}

	public Device(String devId, String alias, String icon, String mac, String devType,
			boolean online, boolean updating, int roleLevel) {
		this.devId = devId;
		this.alias = alias;
		this.icon = icon;
		this.mac = mac;
		this.devType = devType;
		this.online = online;
		this.updating = updating;
		this.roleLevel = roleLevel;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(int switchOn) {
		this.switchOn = switchOn;
	}

	public int getUpdateSeek() {
		return updateSeek;
	}

	public void setUpdateSeek(int updateSeek) {
		this.updateSeek = updateSeek;
	}

	public double getWatt() {
		return watt;
	}

	public void setWatt(double watt) {
		this.watt = watt;
	}

	public double getCurrent() {
		return current;
	}

	public void setCurrent(double current) {
		this.current = current;
	}

	/** To-many relationship, resolved on first access (and after reset). */
	public List<Task> getTaskList() {
		if (taskList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TaskDao targetDao = daoSession.getTaskDao();
			List<Task> taskListNew = targetDao._queryDevice_TaskList(devId);
			synchronized (this) {
				if (taskList == null) {
					taskList = taskListNew;
				}
			}
		}
		return taskList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetTaskList() {
		taskList = null;
	}

	/** To-many relationship, resolved on first access (and after reset). */
	public List<MemberDevice> getMemberDeviceList() {
		if (memberDeviceList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			MemberDeviceDao targetDao = daoSession.getMemberDeviceDao();
			List<MemberDevice> memberDeviceListNew = targetDao._queryDevice_MemberDeviceList(devId);
			synchronized (this) {
				if (memberDeviceList == null) {
					memberDeviceList = memberDeviceListNew;
				}
			}
		}
		return memberDeviceList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetMemberDeviceList() {
		memberDeviceList = null;
	}

}
