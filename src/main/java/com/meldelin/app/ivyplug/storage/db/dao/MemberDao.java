package com.meldelin.app.ivyplug.storage.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelin.app.ivyplug.storage.db.entity.Member;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER".
*/
public class MemberDao extends AbstractDao<Member, String> {

	public static final String TABLENAME = "MEMBER";

	/**
	 * Properties of entity Member.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
		public final static Property Pwd = new Property(1, String.class, "pwd", false, "PWD");
		public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
	};

	private DaoSession daoSession;


	public MemberDao(DaoConfig config) {
		super(config);
	}

	public MemberDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MEMBER' (" + //
				"'ACCOUNT' TEXT PRIMARY KEY NOT NULL," + // 0: account
				"'PWD' TEXT," + // 1: pwd
				"'TOKEN' TEXT);"); // 2: token
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Member entity) {
		stmt.clearBindings();
		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(1, account);
		}
		String pwd = entity.getPwd();
		if (pwd != null) {
			stmt.bindString(2, pwd);
		}
		String token = entity.getToken();
		if (token != null) {
			stmt.bindString(3, token);
		}
	}

	@Override
	protected void attachEntity(Member entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public Member readEntity(Cursor cursor, int offset) {
		Member entity = new Member(
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // account
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pwd
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // token
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Member entity, int offset) {
		entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setPwd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected String updateKeyAfterInsert(Member entity, long rowId) {
		return entity.getAccount();
	}

	@Override
	public String getKey(Member entity) {
		if(entity != null) {
			return entity.getAccount();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
