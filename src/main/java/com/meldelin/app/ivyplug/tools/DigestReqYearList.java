package com.meldelin.app.ivyplug.tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一年中数据库尚未覆盖（早于 dbMin 或晚于 dbMax）的时间段，按月切分，止于当前时间
 */
public final class DigestReqYearList {

	private DigestReqYearList() {
	}

	/**
	 * @return 每项 {开始, 结束}；没有缺失的时间段时为 null
	 */
	public static List<long[]> getReqYear(int year, long dbMin, long dbMax) {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		List<long[]> list = new ArrayList<long[]>();
		for (int i = 0; i < 12; i++) {
			long start = c.getTimeInMillis();
			c.add(Calendar.MONTH, 1);
			long end = Math.min(c.getTimeInMillis(), now);
			if (start < end && start < dbMin) {
				list.add(new long[] { start, Math.min(end, dbMin) });
			}
			if (start < end && end > dbMax) {
				list.add(new long[] { Math.max(start, dbMax), end });
			}
		}
		return list.isEmpty() ? null : list;
	}
}
