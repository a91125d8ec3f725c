/*
 * Shows a device's energy use for a chosen period as a line or bar chart, with the total energy
 * and its cost at the top. A period button sets the period mode and reveals a week, month or year
 * selector whose picks set a time range. powerTool sends each range to a PowerManager, and the
 * result comes back through handleMessage to drawChart, which stores it in resultPower and
 * refreshes the totals. The period mode, sub-index and last list are saved per device in onStop
 * and restored the next time onActivityCreated runs.
 */
package com.meldelin.app.ivyplug.layer2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BarChart;
import com.meldelin.app.ivyplug.CustomChart;
import com.meldelin.app.ivyplug.CustomRadioGroup3;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.YChart;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.entity.SharedPowerEntity;
import com.meldelin.app.ivyplug.manager.PowerManager;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.task.IPower;
import com.meldelin.app.ivyplug.task.RemotePowerTask;
import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.creative.library.util.DateUtil;
import com.meldelin.creative.library.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives progress text from PowerManager through the IPowerListener callback and list results
 * through the handler messages.
 */
public class FragmentPowerPage2 extends BaseFragment implements RemotePowerTask.IPowerListener {
	
	private final static String TAG = FragmentPowerPage2.class.getSimpleName();

	private TextView tvmoney;
	private TextView tvPowerValue;

	private CheckBox changeChart;
	private CustomRadioGroup3 weekRadioGroup;
	private CustomRadioGroup3 monthRadioGroup;
	private CustomRadioGroup3 yearRadioGroup;
	private TextView tablePowerTip;

	private RadioGroup radioGroup;
	private ViewGroup viewGroup;
	private CustomChart mPowerchart;

	private IPower mPowerManager;

	/**
	 * Set by newInstance and not kept in arguments, so after recreation it exists only because
	 * onSaveInstanceState stored it under BUNDLE_DEVICE.
	 */
	private Device entity;
	private String devId;

	private YChart mainChart;
	private BarChart mBarChart;
	private ViewGroup mPowerLayout;

	/**
	 * True only while onActivityCreated restores saved state, so goneAndVisiable applies the saved
	 * index just once.
	 */
	private boolean isInit;

	/**
	 * Period mode: 1 day, 2 week, 3 month, 4 year. It picks the bucket count, the chart mode and
	 * the mode given to each new PowerManager.
	 */
	private int FLAGCURRENT = 1;
	/**
	 * Selector index for the mode: a 1-based week number, a 0-based month, or a year minus 2014.
	 */
	private int FLAGINDEX = 0;
	private long endTimeDay;
	private long startTimeDay;
	private long startTimeWeek;
	private long endtimeWeek;
	private long startTimeMonth;
	private long endTimeMonth;
	private long startTimeYear;
	private long endTimeYear;

	/**
	 * Last list drawn. It is summed for the totals, saved in onStop, and set to null on a failed
	 * or empty reply.
	 */
	private List<Power> resultPower;

	private final String BUNDLE_DEVICE = "bundle_device";

	public static FragmentPowerPage2 newInstance(Device dev) {
		FragmentPowerPage2 instance = new FragmentPowerPage2();
		instance.entity = dev;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPowerLayout = (ViewGroup) inflater.inflate(
				R.layout.power_view2, container, false);
		LogUtil.i(TAG, "onCreateView");
		// On recreation the saved Device replaces the field, which is empty at that point. Later
		// code reads entity unchecked and needs it non-null.
		if (savedInstanceState != null) {
			entity = (Device) savedInstanceState.getSerializable(BUNDLE_DEVICE);
		}
		devId = entity.getDevId();
		return mPowerLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUNDLE_DEVICE, entity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isInit = true;
		LogUtil.i(TAG, "onActivityCreated");
		initUI(mPowerLayout);
		// 恢复 onStop 保存的图表类型和序号
		mSharedPowerEntity = MySharedPreference.getInstance().getSharedPower(devId);
		// Saved types 2 to 4 map to the week, month and year buttons, e.g. type 3 picks index 1,
		// this_month. Checking a button fires onCheckChangeListener, so goneAndVisiable runs while
		// isInit is true. A saved day type, or no saved state, loads a fresh day instead.
		if (mSharedPowerEntity != null && mSharedPowerEntity.getType() > 1) {
			((RadioButton) mPowerLayout.findViewById(new int[] { R.id.this_week, R.id.this_month, R.id.this_year }[mSharedPowerEntity.getType() - 2])).setChecked(true);
		} else {
			initChartData();
		}
		isInit = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume");
		setCurrentPower();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(TAG, "onStop");
		// This local shadows the Device field of the same name. It captures the mode, index and
		// list that onActivityCreated reads back for the same devId.
		SharedPowerEntity entity = new SharedPowerEntity();
		entity.setType(FLAGCURRENT);
		entity.setIndex(FLAGINDEX);
		entity.setPowers(resultPower);
		MySharedPreference.getInstance().setSharedPower(entity, devId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy");
		// Cancelling the request here stops later results from arriving at a destroyed fragment.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		if (mPowerManager != null) {
			mPowerManager.cancel();
		}
	}

	private void initUI(ViewGroup mPowerLayout) {
		tvmoney = (TextView) mPowerLayout.findViewById(R.id.money_value);
		tvPowerValue = (TextView) mPowerLayout.findViewById(R.id.power_value);
		changeChart = (CheckBox) mPowerLayout.findViewById(R.id.changeChart);
		// A click toggles the box before this runs. With data, unchecked shows the line chart and
		// checked shows the bar chart, and both views are removed first so one is never added
		// twice. Without data the toggle is undone, so the box keeps matching the chart on screen.
		changeChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(resultPower!=null && resultPower.size()!=0){
					if (!changeChart.isChecked()) {
						viewGroup.removeView(mBarChart);
						viewGroup.removeView(mainChart);
						mPowerchart.executeLine();
						// Moves the tip to the last point of the line.
						mPowerchart.showLineTip(mPowerchart.getLinePointCount()
								- 1);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						viewGroup.addView(mainChart, params);
					} else {
						viewGroup.removeView(mainChart);
						viewGroup.removeView(mBarChart);
						mPowerchart.executeBar();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						viewGroup.addView(mBarChart, params);
					}
				}else{
					changeChart.setChecked(!changeChart.isChecked());
				}
			}
		});
		weekRadioGroup = (CustomRadioGroup3) mPowerLayout
				.findViewById(R.id.weekRadioGroup);
		weekRadioGroup.setDevId(devId);
		monthRadioGroup = (CustomRadioGroup3) mPowerLayout
				.findViewById(R.id.monthRadioGroup);
		monthRadioGroup.setDevId(devId);
		tablePowerTip = (TextView) mPowerLayout.findViewById(R.id.powerTableTip);
		yearRadioGroup = (CustomRadioGroup3) mPowerLayout
				.findViewById(R.id.yearRadioGroup);
		yearRadioGroup.setDevId(devId);
		// Each selector stays hidden until its period button is checked.
		weekRadioGroup.setVisibility(View.GONE);
		monthRadioGroup.setVisibility(View.GONE);
		yearRadioGroup.setVisibility(View.GONE);
		OnCustomCheckListener onCustomCheckListener = new OnCustomCheckListener();
		weekRadioGroup.setOnCheckChange(onCustomCheckListener);
		monthRadioGroup.setOnCheckChange(onCustomCheckListener);
		yearRadioGroup.setOnCheckChange(onCustomCheckListener);

		radioGroup = (RadioGroup) mPowerLayout.findViewById(R.id.radiogroup);
		viewGroup = (ViewGroup) mPowerLayout.findViewById(R.id.power_table);
		initChart(viewGroup);
		// Set last, so the selections made in onActivityCreated reach goneAndVisiable after every
		// view and the chart exist.
		radioGroup.setOnCheckedChangeListener(onCheckChangeListener);
	}

	private void initChartData() {
		// Day window for the first load: the end is 3,600 ms before now and, as for the today
		// button, the start is 25 hours earlier, so digestDay counts the last 24 hours.
		// FLAGCURRENT must be set before powerTool, which hands it to the new PowerManager.
		endTimeDay = new Date().getTime() - 60 * 60;
		startTimeDay = endTimeDay - 25 * 60 * 60 * 1000;
		FLAGCURRENT = 1;
		powerTool(startTimeDay, endTimeDay);
	}

	/**
	 * Starts in day mode with no data and adds whichever chart matches the checkbox. It must run
	 * after changeChart is found.
	 */
	private void initChart(ViewGroup viewGroup) {
		mPowerchart = new CustomChart(getActivity());
		mPowerchart.setMode(2, 0, null);
		mainChart = mPowerchart.getLineChart();
		mBarChart = mPowerchart.getBarChart();
		if (!changeChart.isChecked()) {
			viewGroup.addView(mainChart);
		} else {
			viewGroup.addView(mBarChart);
		}
	}

	/**
	 * Sums the list with negative values counted as zero; a null list gives 0.
	 */
	private void setCurrentPower() {
		float pow = 0.0f;
		if (resultPower != null) {
			for (Power power : resultPower) {
				float currentPower = power.getPower();
				if (currentPower < 0) {
					currentPower = 0;
				}
				pow += currentPower;
			}
		}
		setTimeAndPower(FLAGCURRENT, Math.abs(pow));
	}

	@SuppressLint("DefaultLocale")
	private void setTimeAndPower(int timeFlag, float power) {
		float powerStr;
		// Below 1000 the value keeps three decimals, e.g. 12.34567 becomes round(12345.67) / 1000
		// = 12.346. At 1000 or above it becomes a whole number.
		if (power < 1000) {
			powerStr = Math.round(power * 1000) / 1000f;
		} else {
			powerStr = Math.round(power);
		}
		// Cost is the stored rate times the rounded energy. With a rate of 0.5 and 12.346, money
		// is 6.173, shown as round(617.3) / 100 = 6.17. At 1000 or above it shows as a float such
		// as "1234.0".
		float money = MySharedPreference.getInstance().getMoneyPerKW() * powerStr;
		tvPowerValue.setText(String.valueOf(powerStr));
		String strMoney;
		if (money < 1000) {
			strMoney = new StringBuilder(String.valueOf(Math
					.round(money * 100) / 100f)).toString();
		} else {
			strMoney = new StringBuilder(String.valueOf((float) Math
					.round(money))).toString();
		}
		tvmoney.setText(strMoney);
	}

	RadioGroup.OnCheckedChangeListener onCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			goneAndVisiable(checkedId);
		}
	};

	private void goneAndVisiable(int id) {
		switch (id) {
		case R.id.today: {
			weekRadioGroup.setVisibility(View.GONE);
			monthRadioGroup.setVisibility(View.GONE);
			yearRadioGroup.setVisibility(View.GONE);

			FLAGCURRENT = 1;
			Date d = new Date();
			// Rounds the end to a half hour. At 14:45 minutes / 30 is 1, so the end is 14:30 + 1 h
			// = 15:30. At 14:10 it is 13:30 + 1 h = 14:30. At hour 0 the hour becomes -1, which
			// Date rolls back to 23:30 of the previous day. powerTool later clamps an end in the
			// future to now.
			if (d.getMinutes() / 30 == 1) {
				endTimeDay = new Date(d.getYear(), d.getMonth(), d.getDate(),
						d.getHours(), 30).getTime() + 60 * 60 * 1000;
			} else {
				endTimeDay = new Date(d.getYear(), d.getMonth(), d.getDate(),
						d.getHours() - 1, 30).getTime()
						+ 60 * 60 * 1000;
			}
			startTimeDay = endTimeDay - 25 * 60 * 60 * 1000;
			LogUtil.i("times timeE" + new Date(startTimeDay) + " "
					+ new Date(endTimeDay));
			powerTool(startTimeDay, endTimeDay);
		}
			break;
		case R.id.this_week:
		{
			monthRadioGroup.setVisibility(View.GONE);
			yearRadioGroup.setVisibility(View.GONE);
			int[] is = new int[2];
			// Marks the selector under the week button's x position in the window.
			mPowerLayout.findViewById(R.id.this_week).getLocationInWindow(is);
			weekRadioGroup.setMark(is[0]);
			FLAGCURRENT = 2;

			weekRadioGroup.setVisibility(View.VISIBLE);
			Calendar instance = Calendar.getInstance();
			// Counts weeks from Sunday. A late-December date that the calendar puts in week 1 is
			// moved to week 53 when the year has 52 weeks, so the selector stays in the current
			// year.
			instance.setFirstDayOfWeek(Calendar.SUNDAY);
			int currentWeek = instance.get(Calendar.WEEK_OF_YEAR);
			int weekCount = CalendarUtils
					.getWeeksCount(instance.get(Calendar.YEAR));
			if (weekCount == 52 && currentWeek == 1
					&& instance.get(Calendar.MONTH) > Calendar.FEBRUARY) {
				currentWeek = 53;
			}
			// The saved week index is 1-based, so one is subtracted before snapping. This case
			// requests no data itself; the week range is set only in OnCustomCheckListener.
			if (isInit && mSharedPowerEntity != null) {
				int index = mSharedPowerEntity.getIndex();
				weekRadioGroup.snapToIndex(index - 1, true);
			} else {
				weekRadioGroup.snapToIndex(currentWeek - 1, true);
			}
		}
			break;
		case R.id.this_month:
		{
			weekRadioGroup.setVisibility(View.GONE);
			yearRadioGroup.setVisibility(View.GONE);
			monthRadioGroup.setMark(mPowerLayout.findViewById(
					R.id.this_month).getLeft());
			FLAGCURRENT = 3;

			monthRadioGroup.setVisibility(View.VISIBLE);
			int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			Date[] monthScope = CalendarUtils.getInstance().getMonthScope(year,
					currentMonth);
			startTimeMonth = monthScope[0].getTime();
			endTimeMonth = monthScope[1].getTime();
			// The saved month index is already 0-based, the same as Calendar.MONTH.
			if (isInit && mSharedPowerEntity != null) {
				int index = mSharedPowerEntity.getIndex();
				monthRadioGroup.snapToIndex(index, true);
			} else {
				monthRadioGroup.snapToIndex(currentMonth, true);
			}
		}
			break;

		case R.id.this_year:
		{
			weekRadioGroup.setVisibility(View.GONE);
			monthRadioGroup.setVisibility(View.GONE);
			yearRadioGroup
					.setMark(mPowerLayout.findViewById(R.id.this_year).getLeft());
			FLAGCURRENT = 4;

			yearRadioGroup.setVisibility(View.VISIBLE);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			Date[] yearScope = CalendarUtils.getInstance()
					.getYearScope(currentYear);
			startTimeYear = yearScope[0].getTime();
			endTimeYear = yearScope[1].getTime();
			// Restoring a year rebuilds its range from the saved offset, e.g. 5 gives 2019. It
			// draws the saved list directly, with no request. The snap is posted so it runs after
			// the selector has been laid out.
			if (isInit && mSharedPowerEntity != null) {
				FLAGINDEX = mSharedPowerEntity.getIndex();
				Date[] savedYearScope = CalendarUtils.getInstance()
						.getYearScope(FLAGINDEX + 2014);
				startTimeYear = savedYearScope[0].getTime();
				endTimeYear = savedYearScope[1].getTime();
				yearRadioGroup.post(new Runnable() {
					@Override
					public void run() {
						yearRadioGroup.snapToIndex(FLAGINDEX, false);
					}
				});
				drawChart(mSharedPowerEntity.getPowers(), -1);
			} else {
				yearRadioGroup.snapToIndex(currentYear - 2014,
						true);
			}
		}
			break;
		}
		// Saved state is applied only by the selection made in onActivityCreated; later
		// selections start from the current date.
		isInit = false;
	}

	
	/**
	 * With selectIndex -1 every value is used. Otherwise only the two entries at selectIndex - 1
	 * and selectIndex are kept. A null list changes nothing.
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	private void drawChart(List<Power> powers, int selectIndex) {
		if (powers != null) {
			resultPower = powers;
			List<Double> tempZero1 = new ArrayList<Double>();
			for (int i = 0; i < powers.size(); i++) {
				if(selectIndex == -1 || i == selectIndex || i == selectIndex-1){
					Power power = powers.get(i);
					float f = power.getPower();
					// Values are rounded to three decimals, e.g. 1.23456 becomes 1.235. The one
					// exact value -0.0000001F is exempt, because rounding would turn it into 0.0.
					// It is added as the double parsed from its float text, so it stays distinct
					// from zero.
					if (f != -0.0000001F) {
						double d = (Math.round(f * 1000) / 1000.0);
						tempZero1.add(d);
					} else {
						tempZero1.add(Double.parseDouble(new StringBuilder(String
								.valueOf(f)).toString()));
					}
				}
			}

			// An empty reply is drawn as a flat row of zeros sized to the mode.
			if (powers.size() == 0) {
				tempZero1 = setZeroPower(tempZero1);
			}

			// Undoes the hidden state left by a null reply in handleMessage.
			if (!mainChart.isShown()) {
				tablePowerTip.setVisibility(View.GONE);
				mainChart.setVisibility(View.VISIBLE);
			}

			if (!mBarChart.isShown()) {
				tablePowerTip.setVisibility(View.GONE);
				mBarChart.setVisibility(View.VISIBLE);
			}

			// The chart mode is the period mode plus one. Months pass 0-based from startTimeMonth,
			// e.g. "03" gives 2. Years pass the year minus one, e.g. 2020 gives 2019.
			switch (FLAGCURRENT) {
			case 1:
				mPowerchart.setMode(2, 0, tempZero1);
				break;
			case 2:
				mPowerchart.setMode(3, FLAGINDEX, tempZero1);
				break;
			case 3:
				SimpleDateFormat sdf = new SimpleDateFormat("MM");
				String month = sdf.format(new Date(startTimeMonth));
				int m = Integer.parseInt(month) - 1;
				mPowerchart.setMode(4, m, tempZero1);
				break;
			case 4:
				SimpleDateFormat sdfy = new SimpleDateFormat("yyyy");
				String s = sdfy.format(new Date(startTimeYear));
				int y = Integer.parseInt(s) - 1;
				mPowerchart.setMode(5, y, tempZero1);
				break;
			}
			
			LogUtil.v(TAG, "画表： " + i++);

			if (!changeChart.isChecked()) {
				mPowerchart.executeLine();
				mPowerchart.showLineTip(mPowerchart.getLinePointCount()-1);
			} else {
				mPowerchart.executeBar();
			}
			setCurrentPower();
		}
	}
	
	private int i = 0;

	/**
	 * Clears the list and refills it with 24, 7, 30 or 12 zeros for modes 1 to 4; any other mode
	 * leaves it empty.
	 */
	private List<Double> setZeroPower(List<Double> tempZero1) {
		int count = 0;
		tempZero1.clear();
		switch (FLAGCURRENT) {
		case 1:
			count = 24;
			break;
		case 2:
			count = 7;
			break;
		case 3:
			count = 30;
			break;
		case 4:
			count = 12;
			break;
		default:
			break;
		}
		for (int i = 0; i < count; i++) {
			tempZero1.add(0.0);
		}
		return tempZero1;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (IPower.WHAT_POWER_LIST == msg.what) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<Power> powerList = (List<Power>) msg.obj;
				drawChart(powerList, -1);
				// Every branch closes the wait dialog shown by powerTool.
				mWaitDialog.dismiss();
			} else {
				// A null result hides both charts and shows the tip; the previous data is cleared
				// and the totals are recomputed.
				tablePowerTip.setVisibility(View.VISIBLE);
				mainChart.setVisibility(View.GONE);
				mBarChart.setVisibility(View.GONE);
				resultPower = null;
				setCurrentPower();
				mWaitDialog.dismiss();
			}
		}else if (555 == msg.what) {
			showMessage(R.string.connect_error);
			resultPower = null;
			setCurrentPower();
			mWaitDialog.dismiss();
        }
	};

	/**
	 * Cancels the previous request so only the newest range reports back. The new manager takes
	 * FLAGCURRENT as it stands now, so callers set the mode first.
	 */
	private synchronized void powerTool(long startTime, long endTime) {
		if (mPowerManager != null) {
			mPowerManager.cancel();
		}
		mPowerManager = new PowerManager(mHandler, entity, FLAGCURRENT);
		mPowerManager.setListener(this);

		LogUtil.d(TAG, "start time == " + DateUtil.formatDateByDefault(new Date(startTime)));
		// An end after now is cut to now, so the day window can end at the present minute.
		if (endTime > System.currentTimeMillis()) {
			endTime = System.currentTimeMillis();
		}
		LogUtil.d(TAG, "end time == " + DateUtil.formatDateByDefault(new Date(endTime)));
		mPowerManager.asyncGetPowerList(startTime, endTime);
		// getString needs an attached fragment, so the dialog is shown only then.
		if(isAdded()){
			mWaitDialog.showMessage(getString(R.string.wait));
		}
	}

	@Override
	public void onProgress(final String proMsg) {
		// The callback may come from a worker thread, so the dialog text is set on the UI thread,
		// and only while attached.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				mWaitDialog.showMessage(new StringBuilder(getString(R.string.request)).append(" ")
						.append(proMsg).append(" ").append(getString(R.string.data)).toString());
			}
		});
	}
	
	/**
	 * The saved state read in onActivityCreated; goneAndVisiable uses it only while isInit is
	 * true.
	 */
	SharedPowerEntity mSharedPowerEntity;

	/**
	 * Each selector item carries an int[] tag of {kind, value}; an item without a tag is ignored.
	 * FLAGCURRENT is not changed here: it keeps the mode set by the period button that revealed
	 * the selector.
	 */
	class OnCustomCheckListener implements CustomRadioGroup3.OnCheckChange {
		@Override
		public void onCheckChanged(TextView buttonView) {
			if (buttonView == null || buttonView.getTag() == null) {
				return;
			}
			int[] item = (int[]) buttonView.getTag();
			switch (item[0]) {
			case 1: {
				// The week value is 0-based, so week 1 comes from value 0, and FLAGINDEX keeps the
				// 1-based number.
				int indexWeek = item[1] + 1;
				Date[] weekScope2 = CalendarUtils.getWeekScope(indexWeek);
				startTimeWeek = weekScope2[0].getTime();
				endtimeWeek = weekScope2[1].getTime();
				LogUtil.e("indexWeek start end",
						new StringBuilder(String.valueOf(indexWeek))
								.append("  ").append(weekScope2[0])
								.append("  ").append(weekScope2[1]).toString());
				FLAGINDEX = indexWeek;
				powerTool(startTimeWeek, endtimeWeek);
			}
				break;
			case 2: {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				FLAGINDEX = item[1];
				// Months always fall in the current year.
				Date[] monthScope = CalendarUtils.getInstance().getMonthScope(
						year, item[1]);
				startTimeMonth = monthScope[0].getTime();
				endTimeMonth = monthScope[1].getTime();
				powerTool(startTimeMonth, endTimeMonth);
			}
				break;
			case 3: {
				// The year is value + 1, e.g. value 2018 gives 2019, and FLAGINDEX becomes 2019 -
				// 2014 = 5.
				FLAGINDEX = (item[1] + 1) - 2014;
				Date[] yearScope = CalendarUtils.getInstance().getYearScope(
						item[1] + 1);
				startTimeYear = yearScope[0].getTime();
				endTimeYear = yearScope[1].getTime();
				powerTool(startTimeYear, endTimeYear);
			}
				break;
			default:
				break;
			}
		}
	}
}
