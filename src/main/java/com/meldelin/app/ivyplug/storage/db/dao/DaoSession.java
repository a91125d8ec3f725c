/*
 * Binds one DAO per entity (Member, Device, MemberDevice, Task, Power) to a single SQLiteDatabase.
 * Each DAO gets its own copy of its configuration and an identity scope of the requested type. The
 * constructor builds the configs first, then the DAOs, then registers each DAO under its entity
 * class so the generic operations inherited from AbstractDaoSession can find it. The getters
 * return the same DAO instances for the whole life of the session.
 */
package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig memberDaoConfig;
	private final DeviceDao deviceDao;
	private final MemberDao memberDao;
	private final MemberDeviceDao memberDeviceDao;
	private final TaskDao taskDao;
	private final PowerDao powerDao;

	private final DaoConfig deviceDaoConfig;
	private final DaoConfig memberDeviceDaoConfig;
	private final DaoConfig taskDaoConfig;
	private final DaoConfig powerDaoConfig;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Each config is cloned so the identity scope set up here belongs to this session alone,
		// not to the shared map. The map must hold all five DAO classes, or get returns null and
		// the clone call throws a NullPointerException.
		memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
		memberDaoConfig.initIdentityScope(type);

		deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
		deviceDaoConfig.initIdentityScope(type);

		memberDeviceDaoConfig = daoConfigMap.get(MemberDeviceDao.class).clone();
		memberDeviceDaoConfig.initIdentityScope(type);

		taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
		taskDaoConfig.initIdentityScope(type);

		powerDaoConfig = daoConfigMap.get(PowerDao.class).clone();
		powerDaoConfig.initIdentityScope(type);

		memberDao = new MemberDao(memberDaoConfig, this);
		deviceDao = new DeviceDao(deviceDaoConfig, this);
		memberDeviceDao = new MemberDeviceDao(memberDeviceDaoConfig, this);
		taskDao = new TaskDao(taskDaoConfig, this);
		powerDao = new PowerDao(powerDaoConfig, this);

		registerDao(Member.class, memberDao);
		registerDao(Device.class, deviceDao);
		registerDao(MemberDevice.class, memberDeviceDao);
		registerDao(Task.class, taskDao);
		registerDao(Power.class, powerDao);
	}

	/**
	 * After clearing, entities loaded earlier are no longer served from cache, and later loads
	 * build fresh objects from the database.
	 */
	public void clear() {
		memberDaoConfig.getIdentityScope().clear();
		deviceDaoConfig.getIdentityScope().clear();
		memberDeviceDaoConfig.getIdentityScope().clear();
		taskDaoConfig.getIdentityScope().clear();
		powerDaoConfig.getIdentityScope().clear();
	}

	public MemberDao getMemberDao() {
		return memberDao;
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public MemberDeviceDao getMemberDeviceDao() {
		return memberDeviceDao;
	}

	public TaskDao getTaskDao() {
		return taskDao;
	}

	public PowerDao getPowerDao() {
		return powerDao;
	}

}
