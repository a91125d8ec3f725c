/*
 * Keeps one factory, built when the class loads, that opens the databases for the stored user and
 * hands out their DAOs through static getters. The constructor and init both run reload. reload
 * closes any open helper, reads user_name from shared preferences, and opens the device, push and
 * invite DAOs on one writable session, plus a separate P2P DAO. Run init after user_name changes
 * so the getters return that user's DAOs.
 */
package com.meldelin.app.lib.device.db;

import com.tw.norvimex.db.P2PBeanDao;
import com.meldelin.app.ipcamera.storage.DaoMaster;
import com.meldelin.app.ipcamera.storage.DaoSession;
import com.meldelin.app.ipcamera.storage.DeviceModelDao;
import com.meldelin.app.ipcamera.storage.InviteModelDao;
import com.meldelin.app.ipcamera.storage.PushModelDao;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.common.util.MyApplication;

public final class DaoFactory {
	
	private static final String TAG = DaoFactory.class.getSimpleName();
	private static final String DATABASE_NAME = "ipc";
	
	private DeviceModelDao deviceDao;
	private PushModelDao pushMessageDao;
	private InviteModelDao inviteDao;
	private P2PBeanDao p2pDao;
	
	private DaoMaster.DevOpenHelper openHelper;
	/**
	 * Built during class loading, so the first static call already reads preferences and opens the
	 * database.
	 */
	private static DaoFactory instance = new DaoFactory();
	private DaoFactory(){
		reload();
	}
	
	private void reload() {
		// Closing first keeps a repeated reload from leaving the previous helper open.
		close();

		// Suffix for both file names: user_name u1 gives ipc-u1.db and p2p-u1.db.
		String postFix = MySharedPreference.getInstance().getStringValue("user_name");
		openHelper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(),
				DATABASE_NAME + "-" + postFix + ".db", null);
		// The helper opens or creates the user's database file, and the session built on it backs
		// the three generated DAOs below.
		DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();

		deviceDao = daoSession.getDeviceModelDao();
		pushMessageDao = daoSession.getPushModelDao();
		inviteDao = daoSession.getInviteModelDao();
		p2pDao = new P2PBeanDao(
				MyApplication.getInstance().getApplicationContext(), "p2p-"
						+ postFix + ".db");
	}

	private void close() {
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}

	public static DeviceModelDao createDeviceInfoDao() {
		return instance.deviceDao;
	}
	
	public static PushModelDao createPushMessageDao() {
		return instance.pushMessageDao;
	}
	
	public static InviteModelDao createInviteDao() {
		return instance.inviteDao;
	}
	
	public static P2PBeanDao createP2PBeanDao() {
		return instance.p2pDao;
	}
	
	public static void init() {
		instance.reload();
	}

	/**
	 * Closes only the helper; the DAO fields keep their values until init runs again, and any
	 * error is logged instead of thrown.
	 */
	public static void relaseResource() {
		try {
			instance.close();
		} catch (Exception e) {
			LogUtil.w(TAG, "relaseResource error.", e);
		}
	}
	
	

}
