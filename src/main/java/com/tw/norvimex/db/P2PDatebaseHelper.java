/*
 * Creates the SQLite table that P2PBeanDao uses and defines its column names as constants. The DAO
 * uses those constants for every insert, query and update. onCreate runs when the database file is
 * first opened and builds its CREATE TABLE statement from the same constants, which keeps the
 * schema and the DAO in step.
 */
package com.tw.norvimex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelin.creative.library.util.LogUtil;

public class P2PDatebaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME     = "p2p_table";
    public static final String COLUMN_NAME_TOKEN = "token";
    public static final String COLUMN_NAME_METHOD = "method";
    public static final String COLUMN_NAME_SOURCE = "source";
    public static final String COLUMN_NAME_TARGET = "target";
    public static final String COLUMN_NAME_P2P_UID= "p2p_uid";
    public static final String COLUMN_NAME_DEVICE_ID= "dev_id";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_SIZE = "size";
    public static final String COLUMN_NAME_OFFSET = "offset";
    public static final String COLUMN_NAME_SOURCE_TYPE = "source_type";
    /**
     * Declared INTEGER PRIMARY KEY AUTOINCREMENT below, so SQLite never reuses the id of a deleted
     * row.
     */
    public static final String ID = "id";

    public P2PDatebaseHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log("onCreate");
        // The finished statement begins "CREATE TABLE p2p_table (id INTEGER PRIMARY KEY
        // AUTOINCREMENT,token TEXT," and ends with "source_type INTEGER);".
        StringBuilder createTableBuilder = new StringBuilder();
        createTableBuilder.append("CREATE TABLE ");
        createTableBuilder.append(TABLE_NAME);
        createTableBuilder.append(" (");
        createTableBuilder.append(ID);
        createTableBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableBuilder.append(COLUMN_NAME_TOKEN);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_METHOD);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_SOURCE);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_TARGET);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_STATUS);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_P2P_UID);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_DEVICE_ID);
        createTableBuilder.append(" TEXT,");
        createTableBuilder.append(COLUMN_NAME_SIZE);
        // LONG is not a SQLite type name. By SQLite's affinity rules it gives the column NUMERIC
        // affinity, which still stores whole numbers as integers.
        createTableBuilder.append(" LONG,");
        createTableBuilder.append(COLUMN_NAME_OFFSET);
        createTableBuilder.append(" LONG,");
        createTableBuilder.append(COLUMN_NAME_SOURCE_TYPE);
        createTableBuilder.append(" INTEGER);");
        db.execSQL(createTableBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void log(Object msg) {
        LogUtil.d("P2PDatebaseHelper", "" + msg);
    }
}
