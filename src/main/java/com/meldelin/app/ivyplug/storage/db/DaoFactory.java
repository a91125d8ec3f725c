/*
 * Eager singleton that opens the writable SQLite file zncz.db and takes the five DAOs from one
 * shared DaoSession, handing them out through static getters. The instance is built in a static
 * initializer, so the context from ZNCZApplication.getInstance_2() must already exist when any
 * getter is first called. All DAOs come from one session, so entities loaded through different
 * getters share its identity scopes.
 */
package com.meldelin.app.ivyplug.storage.db;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.db.dao.DaoMaster;
import com.meldelin.app.ivyplug.storage.db.dao.DaoSession;
import com.meldelin.app.ivyplug.storage.db.dao.DeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDao;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.PowerDao;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;

public final class DaoFactory {

	private DeviceDao deviceDao;
	private MemberDao memberDao;
	private MemberDeviceDao memberDeviceDao;
	private PowerDao powerDao;
	private TaskDao taskDao;

	private static DaoFactory instance = new DaoFactory();

	private static final String DATABASE_NAME = "zncz.db";

	private DaoFactory() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ZNCZApplication.getInstance_2(),
				DATABASE_NAME, null);
		DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();

		deviceDao = daoSession.getDeviceDao();
		memberDao = daoSession.getMemberDao();
		memberDeviceDao = daoSession.getMemberDeviceDao();
		powerDao = daoSession.getPowerDao();
		taskDao = daoSession.getTaskDao();
	}

	public static DeviceDao getDeviceDao() {
		return instance.deviceDao;
	}

	public static MemberDao getMemberDao() {
		return instance.memberDao;
	}

	public static MemberDeviceDao getMemberDeviceDao() {
		return instance.memberDeviceDao;
	}

	public static PowerDao getPowerDao() {
		return instance.powerDao;
	}

	public static TaskDao getTaskDao() {
		return instance.taskDao;
	}

}
