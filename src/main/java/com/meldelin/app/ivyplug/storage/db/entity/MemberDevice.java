package com.meldelin.app.ivyplug.storage.db.entity;

import com.meldelin.app.ivyplug.storage.db.dao.DaoSession;
import com.meldelin.app.ivyplug.storage.db.dao.DeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDeviceDao;

import de.greenrobot.dao.DaoException;

/**
 * Links a member to a device; memberId and deviceId together are the key. state: 1 bound, 2 kept
 * locally, 4 deleted, waiting for the server.
 */
public class MemberDevice {
	private String memberId;
	private String deviceId;
	private Integer state = 1;
	private int role_level;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient MemberDeviceDao myDao;

	private Device device;
	private String device__resolvedKey;

	public MemberDevice(String memberId, String deviceId) {
		this.memberId = memberId;
		this.deviceId = deviceId;
	}

	public MemberDevice(String memberId, String deviceId, Integer state, int role_level) {
		this.memberId = memberId;
		this.deviceId = deviceId;
		this.state = state;
		this.role_level = role_level;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getMemberDeviceDao() : null;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public int getRole_level() {
		return role_level;
	}

	public void setRole_level(int role_level) {
		this.role_level = role_level;
	}

	/** To-one relationship, resolved on first access. */
	public Device getDevice() {
		String __key = this.deviceId;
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

	/** Convenient call for {@link AbstractDao#delete(Object)}. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

}
