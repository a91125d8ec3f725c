package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelin.app.ivyplug.storage.db.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, String> {

	public static final String TABLENAME = "TASK";

	/**
	 * Properties of entity Task.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
		public final static Property Author = new Property(1, String.class, "author", false, "AUTHOR");
		public final static Property Tag = new Property(2, String.class, "tag", false, "TAG");
		public final static Property UpdateTime = new Property(3, Long.class, "updateTime", false, "UPDATE_TIME");
		public final static Property DevId = new Property(4, String.class, "devId", false, "DEV_ID");
		public final static Property State = new Property(5, Integer.class, "state", false, "STATE");
		public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
		public final static Property Time = new Property(7, Long.class, "time", false, "TIME");
		public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
		public final static Property Week = new Property(9, String.class, "week", false, "WEEK");
	};

	private DaoSession daoSession;


	public TaskDao(DaoConfig config) {
		super(config);
	}

	public TaskDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'TASK' (" + //
				"'TASK_ID' TEXT PRIMARY KEY NOT NULL," + // 0: taskId
				"'AUTHOR' TEXT," + // 1: author
				"'TAG' TEXT," + // 2: tag
				"'UPDATE_TIME' INTEGER," + // 3: updateTime
				"'DEV_ID' TEXT," + // 4: devId
				"'STATE' INTEGER," + // 5: state
				"'ACTIVE' INTEGER," + // 6: active
				"'TIME' INTEGER," + // 7: time
				"'TYPE' TEXT," + // 8: type
				"'WEEK' TEXT);"); // 9: week
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Task entity) {
		stmt.clearBindings();
		String taskId = entity.getTaskId();
		if (taskId != null) {
			stmt.bindString(1, taskId);
		}
		String author = entity.getAuthor();
		if (author != null) {
			stmt.bindString(2, author);
		}
		String tag = entity.getTag();
		if (tag != null) {
			stmt.bindString(3, tag);
		}
		Long updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindLong(4, updateTime);
		}
		String devId = entity.getDevId();
		if (devId != null) {
			stmt.bindString(5, devId);
		}
		Integer state = entity.getState();
		if (state != null) {
			stmt.bindLong(6, state);
		}
		Boolean active = entity.getActive();
		if (active != null) {
			stmt.bindLong(7, active ? 1L: 0L);
		}
		Long time = entity.getTime();
		if (time != null) {
			stmt.bindLong(8, time);
		}
		String type = entity.getType();
		if (type != null) {
			stmt.bindString(9, type);
		}
		String week = entity.getWeek();
		if (week != null) {
			stmt.bindString(10, week);
		}
	}

	@Override
	protected void attachEntity(Task entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Task readEntity(Cursor cursor, int offset) {
		Task entity = new Task(
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // author
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // updateTime
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // devId
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // state
			cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // active
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // time
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // week
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Task entity, int offset) {
		entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setDevId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
		entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setWeek(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
	}

	@Override
	protected String updateKeyAfterInsert(Task entity, long rowId) {
		return entity.getTaskId();
	}

	@Override
	public String getKey(Task entity) {
		if(entity != null) {
			return entity.getTaskId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	private Query<Task> device_TaskListQuery;

	/** Internal query to resolve the "taskList" to-many relationship of Device. */
	public List<Task> _queryDevice_TaskList(String devId) {
		synchronized (this) {
			if (device_TaskListQuery == null) {
				QueryBuilder<Task> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.DevId.eq(null));
				device_TaskListQuery = queryBuilder.build();
			}
		}
		Query<Task> query = device_TaskListQuery.forCurrentThread();
		query.setParameter(0, devId);
		return query.list();
	}

}
