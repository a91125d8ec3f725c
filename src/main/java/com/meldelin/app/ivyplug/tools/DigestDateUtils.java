package com.meldelin.app.ivyplug.tools;

import com.meldelin.app.ivyplug.CustomChart;
import com.meldelin.app.ivyplug.storage.db.entity.Power;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 把数据库中的电量记录按时间段求和，供图表使用。尚未到来的时间段为 CustomChart.NULL_VALUE。
 */
public final class DigestDateUtils {

	private static final long H = 60 * 60 * 1000;

	private DigestDateUtils() {
	}

	/**
	 * 24 个小时段：日窗口的最后 24 小时（start + 1h 起），每段止于图表的横坐标时刻
	 */
	public static List<Power> digestDay(List<Power> powers, long start) {
		long[] bounds = new long[25];
		for (int i = 0; i <= 24; i++) {
			bounds[i] = start + (i + 1) * H;
		}
		return digest(powers, bounds);
	}

	/**
	 * 7 天，从 start 所在日的 0 点起
	 */
	public static List<Power> digestWeek(List<Power> powers, long start) {
		return digest(powers, days(start, 7));
	}

	/**
	 * start 所在月的每一天
	 */
	public static List<Power> digestMonth2(List<Power> powers, long start) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		return digest(powers, days(start, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private static long[] days(long start, int count) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long[] bounds = new long[count + 1];
		for (int i = 0; i <= count; i++) {
			bounds[i] = c.getTimeInMillis();
			c.add(Calendar.DATE, 1);
		}
		return bounds;
	}

	/**
	 * bounds[i] 到 bounds[i+1]（不含）为第 i 段
	 */
	static List<Power> digest(List<Power> powers, long[] bounds) {
		String devId = powers.isEmpty() ? null : powers.get(0).getDeviceId();
		long now = System.currentTimeMillis();
		List<Power> result = new ArrayList<Power>();
		for (int i = 0; i < bounds.length - 1; i++) {
			float sum = 0;
			for (Power p : powers) {
				if (p.getTime() >= bounds[i] && p.getTime() < bounds[i + 1]) {
					sum += p.getPower();
				}
			}
			result.add(new Power(devId, bounds[i], bounds[i] > now ? CustomChart.NULL_VALUE : sum));
		}
		return result;
	}
}
