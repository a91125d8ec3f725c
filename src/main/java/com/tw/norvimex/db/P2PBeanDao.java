/*
 * Stores P2PBean records in one SQLite table and reads them back, opening the database through
 * P2PDatebaseHelper in the constructor. Every public operation first calls isClose, which reopens
 * the helper when the readable handle is closed, and returns an empty or failure value if it is
 * still closed. Writes build ContentValues from the bean getters, and reads turn each cursor row
 * back into a bean in getBeanListByCursor. Database exceptions are logged and reported through
 * return values, not thrown. After destroy closes the helper, the next call reopens it through
 * isClose.
 */
package com.tw.norvimex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class P2PBeanDao {

    private static String TAG = "P2PBeanDao";

    /**
     * Source of both handles below. Closing the helper closes the database it opened, which is the
     * state isClose detects.
     */
    private P2PDatebaseHelper dbHelper;
    private Context context;
    private String dbName = "p2p.db";
    /**
     * isClose checks only this handle's open state to decide whether to reopen.
     */
    private SQLiteDatabase readDB = null;
    private SQLiteDatabase writeDB = null;

    public P2PBeanDao(Context context) {
        this.context = context;
        init(context);
    }

    public P2PBeanDao(Context context, String dbName) {
        this.context = context;

        // A null or empty name keeps the default "p2p.db".
        if(!TextUtils.isEmpty(dbName)) {
            this.dbName = dbName;
        }
        init(context);
    }

    /**
     * Closes any previous helper before creating a new one, so repeated re-inits from isClose do
     * not leave an old helper open. On the first call dbHelper is still null and destroy does
     * nothing.
     */
    private synchronized void init(Context context) {
        destroy();
        initDB(context);
    }

    /**
     * Requesting the first handle creates the file if needed, which runs
     * P2PDatebaseHelper.onCreate. The version is always 1.
     */
    private void initDB(Context context) {
        dbHelper =  new P2PDatebaseHelper(context, dbName, null, 1);
        readDB = dbHelper.getReadableDatabase();
        writeDB = dbHelper.getWritableDatabase();
    }

    /**********
     * 增
     *
     ********************/
    public long add(P2PBean p2PBean) {
        // Returns the new row id, or -1 when the database cannot be reopened or the insert fails.
        if (isClose()) {
            return -1;
        }

        // Only the full paths are stored; source_name and target_name are derived from them again
        // on read. Method and status are dereferenced outside the try, so a null one throws to the
        // caller.
        ContentValues cv = new ContentValues();
        cv.put(P2PDatebaseHelper.COLUMN_NAME_TOKEN, p2PBean.getToken());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_METHOD, p2PBean.getMethod().toString());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_SOURCE, p2PBean.getSource());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_TARGET, p2PBean.getTarget());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_P2P_UID, p2PBean.getP2p_uid());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_DEVICE_ID, p2PBean.getDev_id());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_STATUS, p2PBean.getStatus().toString());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_SIZE, p2PBean.getSize());
        cv.put(P2PDatebaseHelper.COLUMN_NAME_OFFSET, p2PBean.getOffset());
        // Stored as the enum's number, so TYPE_FILE is written as 9.
        cv.put(P2PDatebaseHelper.COLUMN_NAME_SOURCE_TYPE, p2PBean.getSourceType().getValue());

        long ret = -1;
        try {
            ret = writeDB.insert(P2PDatebaseHelper.TABLE_NAME, null, cv);
        }catch(Exception e){
            LogUtil.e(TAG, "add error.", e);
        }
        return ret;
    }

    /********
     * 删
     *
     **************/
    public synchronized boolean deleteById(long id) {
        // Returns true only when at least one row was removed. An unknown id, a closed database or
        // a logged failure gives false.
        if (isClose()) {
            return false;
        }

        int ret = -1;
        try {
            // The id goes in as a string argument, so 42 becomes "42".
            ret = writeDB.delete(P2PDatebaseHelper.TABLE_NAME, P2PDatebaseHelper.ID + "=?", new String[] {id + ""});
        }catch(Exception e){
            LogUtil.e(TAG, "deleteById error.", e);
        }
        if (ret > 0) {
            return true;
        }
        return false;
    }

    // eg: "id=? and token=?", new String[]{"1", "test"}
    public List<P2PBean> findByCondition(String where, String... values) {
        // where and values go straight to query as the selection and its arguments, and a null
        // where returns every row. Rows come highest id first because of the descending sort.
        // Always returns a list, which is empty on a closed database or an error.
        if(isClose()) {
            return new ArrayList<P2PBean> (0);
        }
        List<P2PBean> beanList = null;
        try {
            Cursor cursor = readDB.query(P2PDatebaseHelper.TABLE_NAME, null, where, values, null, null, " id desc ");
            beanList = getBeanListByCursor(cursor);
            cursor.close();
        }catch(Exception e){
            beanList = new ArrayList<P2PBean>();
            LogUtil.e(TAG, "findByCondition error.", e);
        }
        return beanList;
    }

    private boolean isClose() {
        // Reopens a closed handle as a side effect. Returns true only when the database was closed
        // and re-init still left it closed, which tells callers to bail out.
        boolean isNeedInit = !readDB.isOpen();
        if (isNeedInit) {
            init(context);
            isNeedInit = !readDB.isOpen();
            LogUtil.e(TAG, "db is close, re-init, isOpen: " + (!isNeedInit));
        }
        return isNeedInit;
    }

    /**
     * Closes the helper and with it the handles. The DAO stays usable because the next call's
     * isClose opens a new helper.
     */
    public synchronized void destroy() {
        if (null != dbHelper) {
            try {
                dbHelper.close();
            }catch(Exception e){
                LogUtil.e(TAG, "destroy dbHelper error.", e);
            }
        }
    }

    /**
     * A null where deletes every row, as deleteAll does. Returns true only if at least one row
     * matched.
     */
    public synchronized boolean deleteByCondition(String where, String... values) {
        if(isClose()) {
            return false;
        }
        int ret = -1;
        try{
            ret = writeDB.delete(P2PDatebaseHelper.TABLE_NAME,
                    where,
                    values);
        }catch(Exception e){
            LogUtil.e(TAG, "deleteByCondition error.", e);
        }

        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * An already empty table gives false, since no row is deleted.
     */
    public synchronized boolean deleteAll() {
        if(isClose()) {
            return false;
        }
        int ret = -1;
        try {
            ret = writeDB.delete(P2PDatebaseHelper.TABLE_NAME, null, null);
        }catch(Exception e){
            LogUtil.e(TAG, "deleteAll error.", e);
        }

        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the offset for the row with this id. Returns false when no row has that id.
     */
    public synchronized boolean updateOffset(long id, long offset) {
        if (isClose()) {
            return false;
        }

        ContentValues cv = new ContentValues();
        // Sets id to the value the row already has, so the key does not change.
        cv.put(P2PDatebaseHelper.ID, id);
        cv.put(P2PDatebaseHelper.COLUMN_NAME_OFFSET, offset);

        int ret = -1;
        try {
            ret = writeDB.update(P2PDatebaseHelper.TABLE_NAME, cv, P2PDatebaseHelper.ID + "=?", new String[] {id + ""});
        }catch(Exception e){
            LogUtil.e(TAG, "updateOffset error.", e);
        }

        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores the status's text form, so STATUS_PAUSE is stored as "pause". A null status throws
     * before the try.
     */
    public synchronized boolean updateStatus(long id, P2PStatus p2p_status) {
        if (isClose()) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put(P2PDatebaseHelper.COLUMN_NAME_STATUS, p2p_status.toString());

        int ret = -1;
        try {
            ret = writeDB.update(P2PDatebaseHelper.TABLE_NAME, cv, P2PDatebaseHelper.ID + "=?", new String[] {id + ""});
        }catch(Exception e){
            LogUtil.e(TAG, "updateStatus error.", e);
        }

        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes only the fields that differ from the bean's unset values: non-empty strings, non-null
     * method and status, and size or offset other than -1. For example, a new bean with only
     * setOffset(2048) updates just the offset column. Source type is never written here. If no
     * field qualifies, the empty values make update throw; the exception is logged and false is
     * returned.
     */
    public synchronized boolean updateBySelective(long id, P2PBean p2PBean) {
        if (isClose()) {
            return false;
        }

        ContentValues cv = new ContentValues();
        if (!android.text.TextUtils.isEmpty(p2PBean.getSource())) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_SOURCE, p2PBean.getSource());
        }

        if (!android.text.TextUtils.isEmpty(p2PBean.getTarget())) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_TARGET, p2PBean.getTarget());
        }

        if (!android.text.TextUtils.isEmpty(p2PBean.getToken())) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_TOKEN, p2PBean.getToken());
        }

        if (!android.text.TextUtils.isEmpty(p2PBean.getP2p_uid())) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_P2P_UID, p2PBean.getP2p_uid());
        }

        if (!android.text.TextUtils.isEmpty(p2PBean.getDev_id())) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_DEVICE_ID, p2PBean.getDev_id());
        }

        if (null != p2PBean.getMethod()) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_METHOD, p2PBean.getMethod().toString());
        }

        if (-1 != p2PBean.getOffset()) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_OFFSET, p2PBean.getOffset());
        }
        if (-1 != p2PBean.getSize()) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_SIZE, p2PBean.getSize());
        }

        if (null != p2PBean.getStatus()) {
            cv.put(P2PDatebaseHelper.COLUMN_NAME_STATUS, p2PBean.getStatus().toString());
        }

        int ret = -1;
        try {
            ret = writeDB.update(P2PDatebaseHelper.TABLE_NAME, cv, P2PDatebaseHelper.ID + "=?", new String[] {id + ""});
        }catch(Exception e){
            LogUtil.e(TAG, "updateBySelective error.", e);
        }

        if (ret > 0) {
            return true;
        }
        return false;
    }

    /**
     * Turns every cursor row into a bean, looking each column index up by name once before the
     * loop. Returns an empty list when the database is closed, the cursor has no rows, or any row
     * fails; a failure discards the rows already read. The caller closes the cursor.
     */
    private List<P2PBean> getBeanListByCursor(Cursor cursor) {
        try {
            if(isClose()) {
                return new ArrayList<P2PBean>(0);
            }
            if (cursor.getCount() < 1) {
                return new ArrayList<P2PBean>(0);
            }

            List<P2PBean> lst = new ArrayList<P2PBean>(cursor.getCount());
            int columnIndexNo = cursor.getColumnIndex(P2PDatebaseHelper.ID);
            int columnIndexToken = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_TOKEN);
            int columnIndexMethod = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_METHOD);
            int columnIndexSource = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_SOURCE);
            int columnIndexTarget = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_TARGET);
            int columnIndexP2PUID = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_P2P_UID);
            int columnIndexDeviceID = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_DEVICE_ID);
            int columnIndexStatus = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_STATUS);
            int columnIndexSize = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_SIZE);
            int columnIndexOffset = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_OFFSET);
            int columnSourceType = cursor.getColumnIndex(P2PDatebaseHelper.COLUMN_NAME_SOURCE_TYPE);

            if (!cursor.moveToFirst()) {
                return new ArrayList<P2PBean>();
            }
            do {
                long id = cursor.getInt(columnIndexNo);
                String token = cursor.getString(columnIndexToken);
                P2PMethod p2p_method = P2PMethod.parseType(cursor.getString(columnIndexMethod));
                String source = cursor.getString(columnIndexSource);
                String target = cursor.getString(columnIndexTarget);
                String p2p_uid = cursor.getString(columnIndexP2PUID);
                String dev_id = cursor.getString(columnIndexDeviceID);
                int sourceType = cursor.getInt(columnSourceType);

                // Recomputes the names from the stored paths the same way the bean setters do, so
                // "/sdcard/a/b.mp4" gives "b.mp4". A null path throws, which empties the whole
                // result.
                String sourceName = source.substring(source.lastIndexOf('/') + 1);
                String targetName = target.substring(target.lastIndexOf('/') + 1);

                // Unknown status or method text parses to null, and an unknown source type number
                // parses to TYPE_P2P.
                P2PStatus status = P2PStatus.parseType(cursor.getString(columnIndexStatus));
                long size = cursor.getLong(columnIndexSize);
                long offset = cursor.getLong(columnIndexOffset);
                P2PBean p2PBean = new P2PBean(id, token, p2p_method, source, target, sourceName, targetName, status, size, offset, SourceType.parseType(sourceType), p2p_uid);
                // dev_id is not a constructor parameter, so it is set after construction.
                p2PBean.setDev_id(dev_id);
                lst.add(p2PBean);

            } while (cursor.moveToNext());
            return lst;
        }catch(Exception e){
            LogUtil.e(TAG, "getBeanListByCursor error.", e);
        }
        return new ArrayList<P2PBean>();
    }

    /**
     * Only counts matching rows rather than building beans. Returns false when the database is
     * closed or the query fails.
     */
    public boolean isExist(long id) {
        if (isClose()) {
            return false;
        }

        int ret = 0;
        try {
            Cursor cursor = readDB.query(P2PDatebaseHelper.TABLE_NAME, null, P2PDatebaseHelper.ID + "=?", new String[] {id + ""}, null, null, null);
            ret = cursor.getCount();
            cursor.close();
        }catch(Exception e){
            LogUtil.e(TAG, "isExist error, id: " + id, e);
        }
        return ret > 0;
    }

    /**
     * A null where just checks whether the table has any row at all.
     */
    public boolean isExist(String where, String... values) {
        if(isClose()) {
            return false;
        }
        int ret = 0;
        try{
            Cursor cursor = readDB.query(P2PDatebaseHelper.TABLE_NAME, null, where, values, null, null, null);
            ret = cursor.getCount();
            cursor.close();
        }catch(Exception e){
            LogUtil.e(TAG, "isExist error, where: " + where + ", whereArgs: " + values, e);
        }
        return ret > 0;
    }

    /**
     * Returns the bean for this id, or null when there is none, the database is closed, or the
     * read fails.
     */
    public P2PBean findById(long id) {
        if (isClose()) {
            return null;
        }
        List<P2PBean> beanList = null;
        try {
            Cursor cursor = readDB.query(P2PDatebaseHelper.TABLE_NAME, null, P2PDatebaseHelper.ID + "=?", new String[] {id + ""}, null, null, null);
            beanList = getBeanListByCursor(cursor);
            cursor.close();
        }catch(Exception e){
            LogUtil.e(TAG, "findByCondition error.", e);
        }
        return (null != beanList && !beanList.isEmpty())
                ? beanList.get(0)
                : null;
    }
}
