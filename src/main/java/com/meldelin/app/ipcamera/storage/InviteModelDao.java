package com.meldelin.app.ipcamera.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INVITE_MODEL".
*/
public class InviteModelDao extends AbstractDao<InviteModel, Long> {

    public static final String TABLENAME = "INVITE_MODEL";

    /**
     * Properties of entity InviteModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Invite_id = new Property(0, Long.class, "invite_id", true, "INVITE_ID");
        public final static Property Guest_name = new Property(1, String.class, "guest_name", false, "GUEST_NAME");
        public final static Property Guest_head = new Property(2, String.class, "guest_head", false, "GUEST_HEAD");
        public final static Property Host_mobile = new Property(3, String.class, "host_mobile", false, "HOST_MOBILE");
        public final static Property Guest_mobile = new Property(4, String.class, "guest_mobile", false, "GUEST_MOBILE");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Host_name = new Property(6, String.class, "host_name", false, "HOST_NAME");
        public final static Property Host_head = new Property(7, String.class, "host_head", false, "HOST_HEAD");
        public final static Property Create_time = new Property(8, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property Dev_id = new Property(10, String.class, "dev_id", false, "DEV_ID");
        public final static Property Guest_id = new Property(11, String.class, "guest_id", false, "GUEST_ID");
        public final static Property Host_id = new Property(12, String.class, "host_id", false, "HOST_ID");
        public final static Property Email = new Property(13, String.class, "email", false, "EMAIL");
    };


    public InviteModelDao(DaoConfig config) {
        super(config);
    }

    public InviteModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'INVITE_MODEL' (" + //
                "'INVITE_ID' INTEGER PRIMARY KEY," + // 0: invite_id
                "'GUEST_NAME' TEXT," + // 1: guest_name
                "'GUEST_HEAD' TEXT," + // 2: guest_head
                "'HOST_MOBILE' TEXT," + // 3: host_mobile
                "'GUEST_MOBILE' TEXT," + // 4: guest_mobile
                "'MOBILE' TEXT," + // 5: mobile
                "'HOST_NAME' TEXT," + // 6: host_name
                "'HOST_HEAD' TEXT," + // 7: host_head
                "'CREATE_TIME' INTEGER," + // 8: create_time
                "'STATUS' TEXT," + // 9: status
                "'DEV_ID' TEXT," + // 10: dev_id
                "'GUEST_ID' TEXT," + // 11: guest_id
                "'HOST_ID' TEXT," + // 12: host_id
                "'EMAIL' TEXT);"); // 13: email
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INVITE_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InviteModel entity) {
        stmt.clearBindings();
        Long invite_id = entity.getInvite_id();
        if (invite_id != null) {
            stmt.bindLong(1, invite_id);
        }
        String guest_name = entity.getGuest_name();
        if (guest_name != null) {
            stmt.bindString(2, guest_name);
        }
        String guest_head = entity.getGuest_head();
        if (guest_head != null) {
            stmt.bindString(3, guest_head);
        }
        String host_mobile = entity.getHost_mobile();
        if (host_mobile != null) {
            stmt.bindString(4, host_mobile);
        }
        String guest_mobile = entity.getGuest_mobile();
        if (guest_mobile != null) {
            stmt.bindString(5, guest_mobile);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        String host_name = entity.getHost_name();
        if (host_name != null) {
            stmt.bindString(7, host_name);
        }
        String host_head = entity.getHost_head();
        if (host_head != null) {
            stmt.bindString(8, host_head);
        }
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(9, create_time);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        String dev_id = entity.getDev_id();
        if (dev_id != null) {
            stmt.bindString(11, dev_id);
        }
        String guest_id = entity.getGuest_id();
        if (guest_id != null) {
            stmt.bindString(12, guest_id);
        }
        String host_id = entity.getHost_id();
        if (host_id != null) {
            stmt.bindString(13, host_id);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InviteModel readEntity(Cursor cursor, int offset) {
        InviteModel entity = new InviteModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // invite_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // guest_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guest_head
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // host_mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // guest_mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // host_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // host_head
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // create_time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dev_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // guest_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // host_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // email
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InviteModel entity, int offset) {
        entity.setInvite_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuest_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuest_head(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHost_mobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGuest_mobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHost_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHost_head(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreate_time(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDev_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGuest_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHost_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(InviteModel entity, long rowId) {
        entity.setInvite_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InviteModel entity) {
        if(entity != null) {
            return entity.getInvite_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
