/*
 * Builds one session over an open SQLite database that owns a DAO for each of four entity types.
 * The constructor takes each DAO's shared configuration from the map, clones it, gives the clone
 * an identity scope of the requested type, builds the DAO on that clone and registers it under its
 * entity class. clear empties those four scopes, and the getters return the same DAO instances for
 * the whole life of the session.
 */
package com.meldelin.app.ipcamera.storage;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs of the storage entities and their identity scopes.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones: each DAO below is built on its matching config, and clear()
     * reaches the identity scopes through these fields.
     */
    private final DaoConfig pushModelDaoConfig;
    private final DaoConfig deviceModelDaoConfig;
    private final DaoConfig inviteModelDaoConfig;
    private final DaoConfig deviceModelArchDaoConfig;

    private final PushModelDao pushModelDao;
    private final DeviceModelDao deviceModelDao;
    private final InviteModelDao inviteModelDao;
    private final DeviceModelArchDao deviceModelArchDao;

    public DaoSession(SQLiteDatabase dbHandle, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(dbHandle);
        // Cloning keeps the scope set up here out of the shared map entry, so other sessions built
        // from the same map get scopes of their own. If the map has no entry for one of the four
        // DAO classes, get returns null and the clone call throws NullPointerException.
        pushModelDaoConfig = daoConfigMap.get(PushModelDao.class).clone();
        pushModelDaoConfig.initIdentityScope(type);
        deviceModelDaoConfig = daoConfigMap.get(DeviceModelDao.class).clone();
        deviceModelDaoConfig.initIdentityScope(type);
        inviteModelDaoConfig = daoConfigMap.get(InviteModelDao.class).clone();
        inviteModelDaoConfig.initIdentityScope(type);
        deviceModelArchDaoConfig = daoConfigMap.get(DeviceModelArchDao.class).clone();
        deviceModelArchDaoConfig.initIdentityScope(type);

        // Every config must already have its scope before this point, because each DAO is built on
        // its config; passing this links the DAO back to the session.
        pushModelDao = new PushModelDao(pushModelDaoConfig, this);
        deviceModelDao = new DeviceModelDao(deviceModelDaoConfig, this);
        inviteModelDao = new InviteModelDao(inviteModelDaoConfig, this);
        deviceModelArchDao = new DeviceModelArchDao(deviceModelArchDaoConfig, this);

        // Registering by entity class lets the inherited generic session methods find the right
        // DAO for a given entity object.
        registerDao(PushModel.class, pushModelDao);
        registerDao(DeviceModel.class, deviceModelDao);
        registerDao(InviteModel.class, inviteModelDao);
        registerDao(DeviceModelArch.class, deviceModelArchDao);
    }
    
    public void clear() {
        // Only cached entities are dropped; database rows are untouched, so later loads read them
        // fresh.
        pushModelDaoConfig.getIdentityScope().clear();
        deviceModelDaoConfig.getIdentityScope().clear();
        inviteModelDaoConfig.getIdentityScope().clear();
        deviceModelArchDaoConfig.getIdentityScope().clear();
    }

    public PushModelDao getPushModelDao() {
        return pushModelDao;
    }

    public DeviceModelDao getDeviceModelDao() {
        return deviceModelDao;
    }

    public InviteModelDao getInviteModelDao() {
        return inviteModelDao;
    }

    public DeviceModelArchDao getDeviceModelArchDao() {
        return deviceModelArchDao;
    }

}
