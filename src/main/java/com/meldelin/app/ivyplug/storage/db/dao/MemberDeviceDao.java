package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MEMBER_DEVICE".
*/
public class MemberDeviceDao extends AbstractDao<MemberDevice, String> {

	public static final String TABLENAME = "MEMBER_DEVICE";

	/**
	 * Properties of entity MemberDevice.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property MemberId = new Property(1, String.class, "memberId", false, "MEMBER_ID");
		public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
		public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
		public final static Property Role_level = new Property(4, int.class, "role_level", false, "ROLE_LEVEL");
	};

	private DaoSession daoSession;


	public MemberDeviceDao(DaoConfig config) {
		super(config);
	}

	public MemberDeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MEMBER_DEVICE' (" + //
				"'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
				"'MEMBER_ID' TEXT," + // 1: memberId
				"'DEVICE_ID' TEXT," + // 2: deviceId
				"'STATE' INTEGER," + // 3: state
				"'ROLE_LEVEL' INTEGER NOT NULL);"); // 4: role_level
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER_DEVICE'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, MemberDevice entity) {
		stmt.clearBindings();
		stmt.bindString(1, getKey(entity));
		String memberId = entity.getMemberId();
		if (memberId != null) {
			stmt.bindString(2, memberId);
		}
		String deviceId = entity.getDeviceId();
		if (deviceId != null) {
			stmt.bindString(3, deviceId);
		}
		Integer state = entity.getState();
		if (state != null) {
			stmt.bindLong(4, state);
		}
		stmt.bindLong(5, entity.getRole_level());
	}

	@Override
	protected void attachEntity(MemberDevice entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public MemberDevice readEntity(Cursor cursor, int offset) {
		MemberDevice entity = new MemberDevice(
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // memberId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // state
			cursor.getInt(offset + 4) // role_level
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, MemberDevice entity, int offset) {
		entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setRole_level(cursor.getInt(offset + 4));
	}

	@Override
	protected String updateKeyAfterInsert(MemberDevice entity, long rowId) {
		return entity.getMemberId() + "/" + entity.getDeviceId();
	}

	@Override
	public String getKey(MemberDevice entity) {
		if(entity != null) {
			return entity.getMemberId() + "/" + entity.getDeviceId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	private Query<MemberDevice> member_MemberDeviceListQuery;

	/** Internal query to resolve the "memberDeviceList" to-many relationship of Member. */
	public List<MemberDevice> _queryMember_MemberDeviceList(String memberId) {
		synchronized (this) {
			if (member_MemberDeviceListQuery == null) {
				QueryBuilder<MemberDevice> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.MemberId.eq(null));
				member_MemberDeviceListQuery = queryBuilder.build();
			}
		}
		Query<MemberDevice> query = member_MemberDeviceListQuery.forCurrentThread();
		query.setParameter(0, memberId);
		return query.list();
	}

	private Query<MemberDevice> device_MemberDeviceListQuery;

	/** Internal query to resolve the "memberDeviceList" to-many relationship of Device. */
	public List<MemberDevice> _queryDevice_MemberDeviceList(String deviceId) {
		synchronized (this) {
			if (device_MemberDeviceListQuery == null) {
				QueryBuilder<MemberDevice> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.DeviceId.eq(null));
				device_MemberDeviceListQuery = queryBuilder.build();
			}
		}
		Query<MemberDevice> query = device_MemberDeviceListQuery.forCurrentThread();
		query.setParameter(0, deviceId);
		return query.list();
	}

}
