/*
 * Prepares x-axis labels and float values for a line chart (YChart) and a bar chart (BarChart) and
 * passes them to those views. setMode must run first: it records the mode and period index, builds
 * labels for day (24 hours), week (7 days), month (one per day) or year (12 months), and stores
 * the values as floats. executeLine shows the data in order and executeBar shows it reversed. Each
 * then posts a Runnable to the view that snaps to a point chosen from the mode and today's date.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.creative.library.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CustomChart {
	public static final float NULL_VALUE = -0.0000001f;
	public static final int X_MODE_HOURE = 1;
	public static final int X_MODE_DAY = 2;
	public static final int X_MODE_WEEK = 3;
	public static final int X_MODE_MONTH = 4;
	public static final int X_MODE_YEAR = 5;
	/**
	 * Static, so the last setMode on any instance decides snapping for all; -1 before any call
	 * falls to the default branches.
	 */
	private static int X_MODE_CURRENT = -1;

	private Context mContext;
	private float[] values;
	private String[] xLables;
	private YChart mChart;
	/**
	 * Period chosen by setMode, compared in the snap code with the 0-based month, the week of
	 * year, or the year minus one.
	 */
	private int mIndex;
	private BarChart mBarChart;

	public CustomChart(Context context) {
		mContext = context;
		mChart = new YChart(mContext);
		mBarChart = new BarChart(mContext);
	}

	public YChart getLineChart() {
		if (mChart == null) {
			mChart = new YChart(mContext);
		}
		return mChart;
	}

	public BarChart getBarChart() {
		if (mBarChart == null) {
			mBarChart = new BarChart(mContext);
		}
		return mBarChart;
	}

	/**
	 * 展示折线图
	 */
	public void executeLine() {
		try {
			mChart.initUI(xLables, values);
			//设置标点位置
			mChart.post(new Runnable() {
				@Override
				public void run() {
					switch (X_MODE_CURRENT) {
					case X_MODE_DAY:
						mChart.snapToIndex(20);
						break;
					case X_MODE_MONTH:
						// Snaps only for the current 0-based month and from the 6th day on: on the
						// 15th it snaps to 15 - 1 - 6 = 8.
						if (mIndex == Calendar.getInstance().get(Calendar.MONTH)) {
							int indexDay = Calendar.getInstance().get(Calendar.DATE);
							if (indexDay >= 6) {
								mChart.snapToIndex(indexDay - 1 - 6);
							}
						}
						break;
					case X_MODE_YEAR:
						// Snaps one before the current 0-based month, e.g. March (2) gives index
						// 1.
						int month = Calendar.getInstance().get(Calendar.MONTH);
						mChart.snapToIndex(month - 1);
						break;
					default:
						mChart.snapToIndex(0);
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示柱状图，数据按倒序排列
	 */
	public void executeBar() {
		String[] lables;
		if (xLables == null) {
			lables = new String[30];
		} else {
			lables = new String[xLables.length];
		}
		float[] v;
		if (values == null) {
			v = new float[30];
		} else {
			v = new float[values.length];
		}
		// Copies in reverse so the newest entry comes first: labels {a,b,c} become {c,b,a}, and
		// the values below are reversed the same way.
		for (int i = 0; i < lables.length; i++) {
			if (xLables == null) {
				lables[i] = lables[lables.length - 1 - i];
			} else {
				lables[i] = xLables[xLables.length - 1 - i];
			}
		}
		for (int i = 0; i < v.length; i++) {
			if (values == null) {
				v[i] = v[v.length - 1 - i];
			} else {
				v[i] = values[values.length - 1 - i];
			}
		}
		mBarChart.initUI(lables, v);
		//设置标点位置
		mBarChart.post(new Runnable() {
			@Override
			public void run() {
				switch (X_MODE_CURRENT) {
                case X_MODE_HOURE:
                    break;
                case X_MODE_DAY:
					// Day mode resets vertical scroll and snaps to index 1 of the reversed data.
					mBarChart.setScrollY(0);
					mBarChart.snapToIndex(1);
					break;
				case X_MODE_WEEK:
					// Only for the current week: DAY_OF_WEEK runs from 1 (Sunday) to 7, so
					// Wednesday (4) snaps to reversed index 3, which is original index 4 - 1 = 3.
					if (mIndex == Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)) {
						int indexWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
						mBarChart.setScrollY(0);
						mBarChart.snapToIndex(7 - indexWeek);
					}
					break;
				case X_MODE_MONTH:
					// Only for the current month: in a 30-day month on the 12th it snaps to 30 -
					// 12 = 18, the reversed slot of original index 11, which is the 12th.
					if (mIndex == Calendar.getInstance().get(Calendar.MONTH)) {
						int indexDay = Calendar.getInstance()
								.get(Calendar.DATE);
						int countDay = CalendarUtils.getInstance()
								.getDayCountInMonth(new Date().getMonth());
						mBarChart.setScrollY(0);
						mBarChart.snapToIndex(countDay - indexDay);
					}
					break;
				case X_MODE_YEAR:
					int year = Calendar.getInstance().get(Calendar.YEAR);
					// Here mIndex + 1 is compared with the year; in May (month 4) it snaps to 11 -
					// 4 = 7, which is original index 4.
					if (mIndex + 1 == year) {
						int month = Calendar.getInstance().get(Calendar.MONTH);
						mBarChart.setScrollY(0);
						mBarChart.snapToIndex(11 - month);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void setMode(int mode, int index, List<Double> values) {
		// A null list leaves the mode, index, labels and values unchanged.
		if (values == null) {
			return;
		}

		X_MODE_CURRENT = mode;
		mIndex = index;

		// Each builder logs and returns when the value count is wrong, keeping the previous labels
		// while the values below are still replaced; hour mode builds no labels.
		switch (mode) {
		case X_MODE_HOURE:
			break;
		case X_MODE_DAY:
			modeDay(values);
			break;
		case X_MODE_WEEK:
			modeWeek(index, values);
			break;
		case X_MODE_MONTH:
			modeMonth(index, values);
			break;
		case X_MODE_YEAR:
			modeYear(index, values);
			break;
		}
		this.values = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			// Converts each Double through its decimal string, e.g. 12.5 → "12.5" → 12.5f.
			this.values[i] = Float.parseFloat("" + values.get(i));
		}

		setValues(this.values);
	}

	public void showLineTip(int index) {
		mChart.showTip(index);
	}
	
	/**
	 * 获取折线图点的个数
	 */
	public int getLinePointCount() {
		return mChart.getPointCount();
	}

	/**
	 * 日模式
	 */
	private void modeDay(List<Double> values) {
		if (values == null || values.size() != 24) {
			if (values != null)
				LogUtil.e("chart values error", "日模式下数据不个数不匹配...   " + values.size());
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d = new Date();
		long endTime;
		// Minutes 30 to 59 give minutes / 30 == 1 and end at this hour's :30; otherwise the end is
		// the previous hour's :30, and the lenient Date constructor rolls hour -1 back to 23:30 of
		// the day before.
		if(d.getMinutes() / 30 == 1)
		{
			endTime = new Date(d.getYear(), d.getMonth(), d.getDate(), d.getHours(), 30).getTime();
		}
		else
		{
			endTime = new Date(d.getYear(), d.getMonth(), d.getDate(), d.getHours() - 1, 30).getTime();
		}
		xLables = new String[24];
		for (int i = 1; i <= 24; i++) {
			// Labels run from endTime - 22h to endTime + 1h: at 14:45, endTime is 14:30, so the
			// labels go from 16:30 the day before to 15:30 today.
			long pointTime = endTime + 3600*1000 - (24-i)*3600*1000;
			String spt = sdf.format(new Date(pointTime));
			xLables[i - 1] = spt;
		}
		setXLables(xLables);
	}

	/**
	 * 周模式
	 */
	private void modeWeek(int index, List<Double> values) {
		if (values == null || values.size() != 7) {
			LogUtil.e("chart values error", "周模式下数据不个数不匹配...");
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("E");
		long startTime = CalendarUtils.getInstance().getWeekScope(index)[0].getTime();
		xLables = new String[7];
		for (int i = 1; i <= 7; i++) {
			long pointTime = startTime + 86400*1000 * (i- 1);
			String spt = sdf.format(new Date(pointTime));
			xLables[i - 1] = spt;
		}
		setXLables(xLables);
	}

	/**
	 * 月模式
	 */
	private void modeMonth(int index, List<Double> values) {
		// The value count must equal the day count CalendarUtils gives for this month index.
		int dateOfMonth = CalendarUtils.getInstance().getDayCountInMonth(index);
		if (values == null || values.size() != dateOfMonth) {
			LogUtil.e("chart values error", "月模式下数据个数不匹配...");
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		// The current year is always used, so index selects a month of this year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		long startTime = CalendarUtils.getInstance().getMonthScope(year, index)[0]
				.getTime();
		xLables = new String[dateOfMonth];
		for (int i = 1; i <= dateOfMonth; i++) {
			long pointTime = startTime + 86400*1000L * (i - 1);
			String spt = sdf.format(new Date(pointTime));
			xLables[i - 1] = spt;
		}
		setXLables(xLables);
	}

	/**
	 * 年模式
	 */
	private void modeYear(int index, List<Double> values) {
		if (values == null || values.size() != 12) {
			LogUtil.e("chart values error", "年模式下数据个数不匹配...");
			return;
		}

		xLables = new String[12];
		for (int i = 1; i <= 12; i++) {
			// Labels are the month numbers "1" to "12".
			xLables[i - 1] = ""+i;
		}
		setXLables(xLables);
	}

	public void setValues(float[] values) {
		this.values = values;
	}

	private void setXLables(String[] xLables) {
		this.xLables = xLables;
	}
}
