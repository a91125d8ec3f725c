package com.meldelin.app.ivyplug.tools;

import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Power;

import java.util.Calendar;
import java.util.List;

/**
 * 从数据库读取一年的电量，按月求和（12 个值）
 */
public class LoadPowerYear {
	private final int mYear;
	private final String mDevId;

	public LoadPowerYear(int year, String devId) {
		mYear = year;
		mDevId = devId;
	}

	public List<Power> loadData() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, Calendar.JANUARY, 1);
		long[] bounds = new long[13];
		for (int i = 0; i <= 12; i++) {
			bounds[i] = c.getTimeInMillis();
			c.add(Calendar.MONTH, 1);
		}
		List<Power> powers = DBUtils.queryPower(mDevId, bounds[0] - 1, bounds[12]);
		List<Power> months = DigestDateUtils.digest(powers, bounds);
		for (Power p : months) {
			p.setDeviceId(mDevId);
		}
		return months;
	}
}
