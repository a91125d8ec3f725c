package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelin.app.ivyplug.storage.db.entity.Power;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POWER".
*/
public class PowerDao extends AbstractDao<Power, String> {

	public static final String TABLENAME = "POWER";

	/**
	 * Properties of entity Power.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
		public final static Property Time = new Property(2, long.class, "time", false, "TIME");
		public final static Property Power = new Property(3, float.class, "power", false, "POWER");
	};


	public PowerDao(DaoConfig config) {
		super(config);
	}

	public PowerDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'POWER' (" + //
				"'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'DEVICE_ID' TEXT," + // 1: deviceId
				"'TIME' INTEGER NOT NULL," + // 2: time
				"'POWER' REAL NOT NULL);"); // 3: power
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POWER'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Power entity) {
		stmt.clearBindings();
		stmt.bindString(1, getKey(entity));
		String deviceId = entity.getDeviceId();
		if (deviceId != null) {
			stmt.bindString(2, deviceId);
		}
		stmt.bindLong(3, entity.getTime());
		stmt.bindDouble(4, entity.getPower());
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Power readEntity(Cursor cursor, int offset) {
		Power entity = new Power(
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
			cursor.getLong(offset + 2), // time
			cursor.getFloat(offset + 3) // power
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Power entity, int offset) {
		entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setTime(cursor.getLong(offset + 2));
		entity.setPower(cursor.getFloat(offset + 3));
	}

	@Override
	protected String updateKeyAfterInsert(Power entity, long rowId) {
		return entity.getDeviceId() + "/" + entity.getTime();
	}

	@Override
	public String getKey(Power entity) {
		if(entity != null) {
			return entity.getDeviceId() + "/" + entity.getTime();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
