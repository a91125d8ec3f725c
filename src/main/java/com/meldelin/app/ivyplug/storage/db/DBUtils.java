/*
 * Static helpers over the DAOs from DaoFactory for removing a device's data and for looking up
 * power and member-device rows. deleteDevice deletes the child rows first: power rows, task rows,
 * then the current member's links to the device. Only after that does it delete the device row.
 * The power queries use raw SQL or raw WHERE clauses with bound ? parameters against the columns
 * named in PowerDao.Properties.
 */
package com.meldelin.app.ivyplug.storage.db;

import android.database.Cursor;

import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDeviceDao;
import com.meldelin.app.ivyplug.storage.db.dao.PowerDao;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.util.LogUtil;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class DBUtils {

	private static final String TAG = DBUtils.class.getSimpleName();

	private DBUtils() {
	}

	/**
	 * Returns false and deletes nothing when no Device row has this key. Otherwise it deletes the
	 * dependent rows first and returns true.
	 */
	public static boolean deleteDevice(String devid) {
		Device device = DaoFactory.getDeviceDao().load(devid);
		if (device == null) {
			LogUtil.d(TAG, "device == null");
		} else {
			// 删除功率
			QueryBuilder<Power> qb_power = DaoFactory.getPowerDao().queryBuilder();
			DeleteQuery<Power> bdPower = qb_power.where(
					PowerDao.Properties.DeviceId.eq(devid)).buildDelete();
			// Bulk SQL delete. Power entities the session has already cached stay in its identity
			// scope and are not detached.
			bdPower.executeDeleteWithoutDetachingEntities();

			// 删除任务
			QueryBuilder<Task> qb_task = DaoFactory.getTaskDao().queryBuilder();
			DeleteQuery<Task> bdTask = qb_task.where(
					TaskDao.Properties.DevId.eq(devid)).buildDelete();
			bdTask.executeDeleteWithoutDetachingEntities();

			// 删除设备分组信息
			Member member = GlobalData.getMember();
			if (member != null) {
				List<MemberDevice> memberDeviceList = member.getMemberDeviceList();
				if (memberDeviceList != null) {
					for (MemberDevice memberDev : memberDeviceList) {
						if (devid.equals(memberDev.getDeviceId())) {
							memberDev.delete();
						}
					}
					// Resetting the cached to-many lists makes the next getMemberDeviceList call
					// query the database again instead of returning the deleted links.
					member.resetMemberDeviceList();
				}
			}
			device.resetMemberDeviceList();

			DaoFactory.getDeviceDao().deleteByKey(devid);

			LogUtil.d(TAG, "delete sucess " + devid);

			return true;
		}

		return false;
	}

	public static void deleteTasksByDevID(String devId) {
		QueryBuilder<Task> qb_power = DaoFactory.getTaskDao().queryBuilder();
		DeleteQuery<Task> bdPower = qb_power.where(
				TaskDao.Properties.DevId.eq(devId)).buildDelete();
		bdPower.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * An aggregate query without GROUP BY always returns exactly one row, so moveToFirst finds a
	 * row even when the device has no power samples.
	 */
	public static long queryPowerMaxTime(String devID) {
		String sql = "SELECT MAX(" + PowerDao.Properties.Time.columnName
				+ ") FROM POWER where " + PowerDao.Properties.DeviceId.columnName + " =  ? ";
		LogUtil.d(TAG, "SQL == " + sql);
		Cursor cur = DaoFactory.getPowerDao().getDatabase().rawQuery(sql, new String[] { devID });
		cur.moveToFirst();

		long i = cur.getLong(0);
		cur.close();
		return i;
	}

	public static long queryPowerMinTime(String devID) {
		String sql = "SELECT MIN(" + PowerDao.Properties.Time.columnName
				+ ") FROM POWER where " + PowerDao.Properties.DeviceId.columnName + " = ? ";
		LogUtil.d(TAG, "SQL == " + sql);
		Cursor cur = DaoFactory.getPowerDao().getDatabase().rawQuery(sql, new String[] { devID });
		cur.moveToFirst();

		long i = cur.getLong(0);
		cur.close();
		return i;
	}

	/**
	 * Both bounds are exclusive and rows come back in ascending time order. For example, startTime
	 * 1000 and endTime 2000 return samples with times 1001 to 1999.
	 */
	public static List<Power> queryPower(String devId, long startTime, long endTime) {
		String where = "where " + PowerDao.Properties.DeviceId.columnName
				+" = ? and " 
				+ PowerDao.Properties.Time.columnName
				+" > ? and " 
				+ PowerDao.Properties.Time.columnName
				+" < ? order by " + PowerDao.Properties.Time.columnName + " asc ";
		LogUtil.d(TAG, "where = " + where);
		List<Power> powerList = DaoFactory.getPowerDao().queryRaw(where, devId, 
				new StringBuilder().append(startTime).toString(), new StringBuilder().append(endTime).toString());

		return powerList;
	}

	/**
	 * Returns the first link that matches both ids, or null when no link matches.
	 */
	public static MemberDevice queryMemberDevice(String devId, String memberId) {
		String where = "where " + MemberDeviceDao.Properties.DeviceId.columnName + " = ? and "
				+ MemberDeviceDao.Properties.MemberId.columnName + " = ? ";
		LogUtil.d(TAG, "where = " + where);
		List<MemberDevice> memberDeviceList = DaoFactory.getMemberDeviceDao().queryRaw(where, devId,
				memberId);
		LogUtil.d(TAG, "memberDeviceList " + memberDeviceList);
		if (memberDeviceList != null && memberDeviceList.size() > 0) {
			return memberDeviceList.get(0);
		}

		return null;
	}

}
