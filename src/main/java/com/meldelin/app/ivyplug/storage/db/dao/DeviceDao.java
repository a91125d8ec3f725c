package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelin.app.ivyplug.storage.db.entity.Device;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, String> {

	public static final String TABLENAME = "DEVICE";

	/**
	 * Properties of entity Device.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property DevId = new Property(0, String.class, "devId", true, "DEV_ID");
		public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
		public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
		public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
		public final static Property DevType = new Property(4, String.class, "devType", false, "DEV_TYPE");
		public final static Property Online = new Property(5, boolean.class, "online", false, "ONLINE");
		public final static Property Updating = new Property(6, boolean.class, "updating", false, "UPDATING");
		public final static Property RoleLevel = new Property(7, int.class, "roleLevel", false, "ROLE_LEVEL");
	};

	private DaoSession daoSession;


	public DeviceDao(DaoConfig config) {
		super(config);
	}

	public DeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'DEVICE' (" + //
				"'DEV_ID' TEXT PRIMARY KEY NOT NULL," + // 0: devId
				"'ALIAS' TEXT," + // 1: alias
				"'ICON' TEXT," + // 2: icon
				"'MAC' TEXT," + // 3: mac
				"'DEV_TYPE' TEXT," + // 4: devType
				"'ONLINE' INTEGER NOT NULL," + // 5: online
				"'UPDATING' INTEGER NOT NULL," + // 6: updating
				"'ROLE_LEVEL' INTEGER NOT NULL);"); // 7: roleLevel
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEVICE'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Device entity) {
		stmt.clearBindings();
		String devId = entity.getDevId();
		if (devId != null) {
			stmt.bindString(1, devId);
		}
		String alias = entity.getAlias();
		if (alias != null) {
			stmt.bindString(2, alias);
		}
		String icon = entity.getIcon();
		if (icon != null) {
			stmt.bindString(3, icon);
		}
		String mac = entity.getMac();
		if (mac != null) {
			stmt.bindString(4, mac);
		}
		String devType = entity.getDevType();
		if (devType != null) {
			stmt.bindString(5, devType);
		}
		stmt.bindLong(6, entity.isOnline() ? 1L: 0L);
		stmt.bindLong(7, entity.isUpdating() ? 1L: 0L);
		stmt.bindLong(8, entity.getRoleLevel());
	}

	@Override
	protected void attachEntity(Device entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Device readEntity(Cursor cursor, int offset) {
		Device entity = new Device(
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // devId
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alias
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mac
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // devType
			cursor.getShort(offset + 5) != 0, // online
			cursor.getShort(offset + 6) != 0, // updating
			cursor.getInt(offset + 7) // roleLevel
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Device entity, int offset) {
		entity.setDevId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDevType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setOnline(cursor.getShort(offset + 5) != 0);
		entity.setUpdating(cursor.getShort(offset + 6) != 0);
		entity.setRoleLevel(cursor.getInt(offset + 7));
	}

	@Override
	protected String updateKeyAfterInsert(Device entity, long rowId) {
		return entity.getDevId();
	}

	@Override
	public String getKey(Device entity) {
		if(entity != null) {
			return entity.getDevId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
