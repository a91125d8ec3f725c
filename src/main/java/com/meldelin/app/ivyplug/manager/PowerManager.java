/*
 * Picks the source of power readings for one device. The local database is used when it already
 * covers the requested range, the remote task when the server is bound, and otherwise a
 * WHAT_POWER_LIST message with null data is sent.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;

import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.task.IPower;
import com.meldelin.app.ivyplug.task.LocalPowerTask;
import com.meldelin.app.ivyplug.task.RemotePowerTask;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Date;

public class PowerManager extends BaseManager implements IPower {
	private static final String TAG = PowerManager.class.getSimpleName();
	private Device mDev;
	private int mCurrentCalendarFlag;
	private IPower mPowerTask;
	private RemotePowerTask.IPowerListener mListener;

	public PowerManager(Handler handler, Device dev, int flag) {
		super(handler);
		mDev = dev;
		mCurrentCalendarFlag = flag;
	}

	@Override
	public void setListener(RemotePowerTask.IPowerListener listener) {
		mListener = listener;
	}

	@Override
	public void asyncGetPowerList(long startTime, long endTime) {
		// An inverted range or an endTime of 0 returns with no message, so the caller gets no
		// reply.
		if (startTime > endTime) {
			return;
		}

		if (endTime == 0) {
			return;
		}

		long newTime = System.currentTimeMillis();
		// An end in the future is clamped to now before the coverage test.
		if (endTime > newTime) {
			endTime = newTime;
		}
		long recodeEndTime = DBUtils.queryPowerMaxTime(mDev.getDevId());
		long recodeStartTime = DBUtils.queryPowerMinTime(mDev.getDevId());
		long reqPowerInterval = 300000;// 5分钟
		LogUtil.e("startTime:"+new Date(startTime)+" endTime:"+new Date(endTime)+" recodeStartTime:"+new Date(recodeStartTime)+" recodeEndTime:"+new Date(recodeEndTime));
		// Stored data counts as covering the request within 5 minutes at each end. With records
		// from 10:00 to 12:00, a request for 09:57 to 12:04 gives 10:02 ≥ 10:00 and 11:59 ≤ 12:00,
		// so it is served locally; a start of 09:50 gives 09:55 < 10:00 and goes remote.
		if ((startTime + reqPowerInterval >= recodeStartTime) && (endTime -reqPowerInterval <= recodeEndTime)) {
			mPowerTask = new LocalPowerTask(mHandler, mDev, mCurrentCalendarFlag);
			mPowerTask.asyncGetPowerList(startTime, endTime);
		} else {
			if (GlobalData.isServerBind()) {
				mPowerTask = new RemotePowerTask(mHandler, mDev, mCurrentCalendarFlag);
				// Only the remote task receives the listener.
				mPowerTask.setListener(mListener);
				mPowerTask.asyncGetPowerList(startTime, endTime);
			} else {
				sendMsg(WHAT_POWER_LIST, null);
			}
		}
	}

	@Override
	public void asyncGetPowerList(int year) {

	}

	@Override
	public void cancel() {
		// Only the most recent task can be cancelled, because each request replaces mPowerTask.
		if (null != mPowerTask) {
			mPowerTask.cancel();
		}
	}
}
