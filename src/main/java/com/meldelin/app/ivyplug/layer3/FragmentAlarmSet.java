/*
 * Provides a screen for creating or editing a scheduled Task that either repeats on chosen
 * weekdays or fires once at a chosen date and time. getInstance reuses one static fragment and
 * stores the Task to edit in a static field. onResume then fills the form from that Task in edit
 * mode, or from the current clock in add mode, and sets the static type flag to 1 or 2. A radio
 * group switches between the weekly pickers and the date pickers and keeps alarmMode at 1 or 3.
 * onSave reads alarmMode, validates the input, builds a new Task and hands it with type to the
 * listener, so setOnAlarmSetListener must be called before onSave.
 */
package com.meldelin.app.ivyplug.layer3;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.meldelin.app.ivyplug.CustomCheckGroup;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.datepicker.DatePicker;
import com.meldelin.creative.library.numberpicker.NumberPicker;
import com.meldelin.creative.library.showcastview.ShowcaseView;
import com.meldelin.creative.library.showcastview.targets.Target;
import com.meldelin.creative.library.showcastview.targets.ViewTarget;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 闹钟设置页面
 */
public class FragmentAlarmSet extends Fragment {

	private ViewGroup root;// 根布局

	private OnAlarmSetListener listener;

	/**
	 * Shared single instance handed out by getInstance; onDestroy clears it only when it still
	 * points at the fragment being destroyed.
	 */
	private static FragmentAlarmSet instance = null;// 当前页面的实例

	private NumberPicker hourPicker, minPicker, hourPicker2, minPicker2;

	private ViewGroup picker2;
	private DatePicker datePicker;

	private CustomCheckGroup weekMode; // 按周循环的模式

	private RadioButton rbLoop;// 循环

	private RadioButton rbOnce;// 一次

	private RadioButton rbOpen;//打开

	private RadioButton rbClose;//关闭

	private RadioGroup rgSchedule;//打开/关闭闹钟容器

	private CheckBox checkAllDate;// 每天

	/**
	 * Static, so the Task passed to getInstance is the one shown by whichever instance resumes
	 * next; null means add mode.
	 */
	private static Task entity;// 当前编辑的闹钟

	// 1代表按周循环，3代表指定日期一次
	private int alarmMode;

	//1代表修改页面，2代表添加页面
	public static int type = 0 ;

	//提示框 显示
	private ShowcaseView sv;
	
	/**
	 * Reuses the live instance if there is one, and always replaces the edited task, so passing
	 * null turns the next onResume into add mode.
	 */
	public static FragmentAlarmSet getInstance(Task entity) {
		if (instance == null) {
			instance = new FragmentAlarmSet();
		}
		FragmentAlarmSet.entity = entity;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 填充界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.alarm_set_page, container,
				false);
		
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI(root);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears Fragment's private child manager so the next attach builds a new one rather than
		// reusing one tied to the old activity. Without the field there is no child manager.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 填充信息
	 */
	@Override
	public void onResume() {
		super.onResume();
		//国际化
		rbLoop.setText(R.string.repeat);
		rbOnce.setText(R.string.specify);
		rbOpen.setText(R.string.open_schedule);
		rbClose.setText(R.string.close_schedule);
		// Cleared on every resume so that displayModifyUI can re-check it only when all seven days
		// are set.
		checkAllDate.setChecked(false);
		weekMode.week1.setText(R.string.zero);
		weekMode.week2.setText(R.string.one);
		weekMode.week3.setText(R.string.two);
		weekMode.week4.setText(R.string.three);
		weekMode.week5.setText(R.string.four);
		weekMode.week6.setText(R.string.five);
		weekMode.week7.setText(R.string.six);
		// The choice is made on each resume, so the same instance can switch between edit and add
		// depending on the last getInstance call.
		if (entity != null) {
			displayModifyUI(entity);
		} else {
			displayAddUI();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the weekly pickers when leaving; onResume refills them from the task or the
		// clock.
		hourPicker.setValue(0);
		minPicker.setValue(0);
		checkAllDate.setChecked(false);
	}

	@Override
	public void onDestroy() {
		root = null;
		super.onDestroy();
		// Hides the guide overlay so it does not stay on the activity after the fragment is gone.
		if(sv != null)
			sv.hide();
		if (listener!=null) {
			listener.setOnDestroy();
		}
		// The identity check keeps a newer instance from being dropped when an older one is
		// destroyed late.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI(ViewGroup group) {
		RadioGroup radiogroup;
		final ViewGroup weekSelectContent;

		rbLoop = (RadioButton) group.findViewById(R.id.alarmSetRepeat);
		rbOnce = (RadioButton) group.findViewById(R.id.alarmSetTime);
		rgSchedule = (RadioGroup) group.findViewById(R.id.rg_scheldule);
		rbOpen = (RadioButton) group.findViewById(R.id.rb_open);
		rbClose = (RadioButton) group.findViewById(R.id.rb_close);
		checkAllDate = (CheckBox) group.findViewById(R.id.cb_checkall_date);

		//第一次使用闹钟的新手引导
		Target viewTarget = new ViewTarget(R.id.rg_scheldule, getActivity());
		// The first-use guide points at the open/close schedule group and is rebuilt each time
		// initUI runs.
		sv =new ShowcaseView.Builder(getActivity(), true)
				.setTarget(viewTarget)
				.setStyle(R.style.CustomShowcaseTheme)
				.setContentTitle(R.string.schedule)
				.setContentText(R.string.set_open_close)
				.hideOnTouchOutside()
				.singleShot(42L)
				.build();
		sv.hideButton();
		/**
		 * 按周循环的小时 按时间的小时
		 */
		hourPicker = (NumberPicker) group.findViewById(R.id.alarmSetTimeHour);
		hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());// 格式化显示内容
		hourPicker.setDescendantFocusability(393216);// 解决NumberPicker获取焦点问题 设置不可输入
		hourPicker.setMaxValue(23);// 最大值
		hourPicker.setMinValue(0);
		
		hourPicker2 = (NumberPicker) group
				.findViewById(R.id.alarmSetTimeHour2);
		hourPicker2.setFormatter(NumberPicker.getTwoDigitFormatter());
		hourPicker2.setDescendantFocusability(393216);
		hourPicker2.setMaxValue(23);// 最大值
		hourPicker2.setMinValue(0);
		hourPicker2.setValue(0);

		// 按周循环的分钟 按时间的分钟
		minPicker = (NumberPicker) group.findViewById(R.id.alarmSetTimeMin);
		minPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		minPicker.setDescendantFocusability(393216);
		minPicker.setMinValue(0);
		minPicker.setMaxValue(59);

		minPicker2 = (NumberPicker) group.findViewById(R.id.alarmSetTimeMin2);
		minPicker2.setFormatter(NumberPicker.getTwoDigitFormatter());
		minPicker2.setDescendantFocusability(393216);
		minPicker2.setMinValue(0);
		minPicker2.setMaxValue(59);
		minPicker2.setVisibility(View.VISIBLE);

		picker2 = (ViewGroup) group.findViewById(R.id.picker2);// 时间选择
		datePicker = (DatePicker) group.findViewById(R.id.datepicker);
		radiogroup = (RadioGroup) group.findViewById(R.id.radiogroup);
		// 每周选择
		weekSelectContent = (ViewGroup) group
				.findViewById(R.id.weekSelectContent);
		// Checking the box selects all seven days and unchecking clears all of them, so a partial
		// custom selection is lost either way.
		checkAllDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAllDate.isChecked()) {
					weekMode.setWeekOpen(1, new boolean[] { true,
							true, true, true, true, true, true });
				} else {
					boolean[] week = new boolean[7];
					weekMode.setWeekOpen(1, week);
				}
			}
		});
		/**
		 * 按周循环/ 指定时间 单选切换监听器
		 */
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// 按周循环
						case R.id.alarmSetRepeat:
							rbLoop.setTextColor(Color.WHITE);
							rbOnce.setTextColor(Color.rgb(0x00, 0xa7, 0x9d));
							alarmMode = 1;
							// Passes the current day selection back with mode 1, so weekMode
							// redraws for weekly mode without losing the selection.
							boolean[] week = new boolean[] {
									weekMode.isWeek1(), weekMode.isWeek2(),
									weekMode.isWeek3(), weekMode.isWeek4(),
									weekMode.isWeek5(), weekMode.isWeek6(),
									weekMode.isWeek7() };
							weekMode.setWeekOpen(1, week);
							datePicker.setVisibility(View.GONE);
							picker2.setVisibility(View.GONE);
							hourPicker.setVisibility(View.VISIBLE);
							minPicker.setVisibility(View.VISIBLE);
							weekSelectContent.setVisibility(View.VISIBLE);
								// 修改页面切换到循环时显示当前时间
								if (entity!=null) {
									// Formats as HH:mm and splits on the colon, so 09:05 gives
									// hour 9 and minute 5.
									SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm");
									String time = simpleDateFormate.format(new Date());
									hourPicker.setValue(Integer.parseInt(time
											.split(":")[0]));
									minPicker.setValue(Integer.parseInt(time
											.split(":")[1]));
								}

							break;
						// 指定日期用 1次
						case R.id.alarmSetTime:
							rbOnce.setTextColor(Color.WHITE);
							rbLoop.setTextColor(Color.rgb(0x00, 0xa7, 0x9d));

							alarmMode = 3;
							boolean[] week2 = new boolean[] { weekMode.isWeek1(),
									weekMode.isWeek2(), weekMode.isWeek3(),
									weekMode.isWeek4(), weekMode.isWeek5(),
									weekMode.isWeek6(), weekMode.isWeek7() };
							weekMode.setWeekOpen(3, week2);
							datePicker.setVisibility(View.VISIBLE);
							datePicker
									.setDescendantFocusability(393216);
							
							
							picker2.setVisibility(View.VISIBLE);
							
							// The formatted string has five colon-separated fields: year, month 1
							// to 12, day, hour and minute, which are parsed in that order below.
							SimpleDateFormat simpleDateFormate = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
							String time = simpleDateFormate.format(new Date());
							if (entity!=null) {
								long time2 = entity.getTime();
								//如果是循环执行
								if (entity.getType().equals("loop")) {
									time = simpleDateFormate.format(new Date());
								}
								else {
									//将本来世界设置获取到长整型的时间转为本地的时间格式
									time = simpleDateFormate.format(new Date(time2-TimeZone.getDefault().getRawOffset()));
								}
							}
							String[] hm=time.split(":");
							int year = Integer.parseInt(hm[0]);
							int month = Integer.parseInt(hm[1]);
							int day = Integer.parseInt(hm[2]);
							
							int hour2= Integer.parseInt(hm[3]);
							int min2= Integer.parseInt(hm[4]);
							
							// The formatted month runs 1 to 12, while the picker takes the
							// zero-based month that getTime later passes to Calendar.MONTH.
							datePicker.updateDate(year, month-1, day);
							hourPicker2.setValue(hour2);
							minPicker2.setValue(min2);
							
							hourPicker.setVisibility(View.GONE);
							minPicker.setVisibility(View.GONE);
							weekSelectContent.setVisibility(View.GONE);
							break;
						}
						// If checkedId matches neither case, alarmMode keeps its previous value
						// and is passed on unchanged.
						weekMode.setMode(alarmMode);
					}
				});

		/**
		 * 按周模式下的 复选框
		 */
		weekMode = (CustomCheckGroup) group
				.findViewById(R.id.alarmSetCheckGroup);
		// Keeps the every-day box in step with the day boxes; the comparison avoids setting it
		// when it already matches.
		weekMode.setLisener(new CustomCheckGroup.Listener() {

			@Override
			public void onAllChecked(boolean isAllChecked) {
				if (checkAllDate.isChecked() != isAllChecked) {
					checkAllDate.setChecked(isAllChecked);
				}
			}
		});
	}

	/**
	 *  修改 回显模式
	 * @param entity  闹钟任务
	 */
	private void displayModifyUI(Task entity) {
		// Static flag read later by onSave and passed to the listener as the modify type.
		type=1;
		int mode;
		String taskType = entity.getType();
		// Any type other than "once" is shown as a weekly task.
		if (taskType.equals("once")) {
			mode = 3;
		} else {
			mode = 1;
		}
		weekMode.setWeekOpen(mode, TaskUtils.getWeekArray(entity.getWeek()));
		long time = entity.getTime();
		switch (mode) {
		case 1:
			alarmMode = 1;
			// For weekly tasks the time is milliseconds since midnight; the long division
			// truncates before the float conversion, so 27,000,000 ms gives hour 7, and the
			// remaining 1,800,000 ms divided by 60,000 gives minute 30.
			float hour = time / (60 * 60 * 1000);
			float min = (float) (time - hour*(60 * 60 * 1000)) / (60 * 1000);
			// Checking the button fires the radio listener, which sets the pickers to now; the
			// setValue calls below then replace that with the stored time.
			if (!rbLoop.isChecked()) {
				rbLoop.setChecked(true);
			}
			hourPicker.setValue((int) hour);
			minPicker.setValue((int) min);
			hourPicker2.setValue(0);
			minPicker2.setValue(0);
			rbLoop.setTextColor(Color.WHITE);
			rbOnce.setTextColor(Color.rgb(0x00, 0xa7, 0x9d));
			break;
		case 3:
			alarmMode = 3;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
			// onSave stores once-task times with the default zone's raw offset added, so it is
			// subtracted here before formatting back to date fields.
			String sdfTime = sdf.format(new Date(time-TimeZone.getDefault().getRawOffset()));	
			String[] hm = sdfTime.split(":");
			int hour2 = Integer.parseInt(hm[3]);// 获取计算后的时
			int min2 = Integer.parseInt(hm[4]);// 获取计算后的分
			int year= Integer.parseInt(hm[0]);
			int month= Integer.parseInt(hm[1])-1;
			int day= Integer.parseInt(hm[2]);
			hourPicker2.setValue(hour2);
			minPicker2.setValue(min2);
			datePicker.updateDate(year, month, day);
			if (!rbOnce.isChecked()) {
				rbOnce.setChecked(true);
			}
			break;
		default:
			break;
		}
		// A state of 1 means open; any other value is shown as closed.
		if(entity.getState() == 1){
			rbOpen.setChecked(true);
			rbClose.setChecked(false);
		}
		else {
			rbClose.setChecked(true);
			rbOpen.setChecked(false);
		}
		// The flag ends true only if every entry is true, because the loop breaks on the first
		// false; an empty array leaves it false.
		boolean[] weekArrays = TaskUtils.getWeekArray(entity.getWeek());
		boolean b=false;
		for (boolean week : weekArrays) {
			if(week){
				b=true;
			}else {
				b=false;
				break;
			}
		}
		if(b){
			checkAllDate.setChecked(true);
		}else{
			checkAllDate.setChecked(false);
		}
	}

	/**
	 * 添加时的UI
	 */
	@SuppressLint("SimpleDateFormat")
	private void displayAddUI() {
		//type==2表示添加页面
		type=2;
		// Add mode starts weekly with no days selected, the time set to now and the schedule open.
		boolean[] week = new boolean[7];
		weekMode.setWeekOpen(1, week);
		//设置时间小时
		SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm");
		String time = simpleDateFormate.format(new Date());
		hourPicker.setValue(Integer.parseInt(time.split(":")[0]));
		minPicker.setValue(Integer.parseInt(time.split(":")[1]));
		rbOpen.setChecked(true);
        rbLoop.setChecked(true);
		alarmMode = 1;
		rbOnce.setTextColor(Color.rgb(0x00, 0xa7, 0x9d));
		rbLoop.setTextColor(Color.WHITE);
	}
	
	/**
	 * 检验每周是否一天都没有选择
	 * 
	 * @param weeks
	 * @return 一天都没有选择时返回true
	 */
	private boolean checkLoopWeek(boolean[] weeks) {
		// The index reaches the array length only when no entry is true; for seven false values it
		// ends at 7 and the method returns true.
		int i = 0;
		for (; i < weeks.length; i++) {
			if (weeks[i]) {
				break;
			}
		}
		return i == weeks.length;
	}

   /**
    * 点击闹钟的ok执行的方法
    */
	public void onSave() {
		long time = 0;
		Task task = new Task();
		// Copying the id from the edited task lets the listener tell an update from a new task.
		if (entity != null) {
			task.setTaskId(entity.getTaskId());//闹钟修改的时候，需要设置taskId
		}
		// 选择按周循环模式
		if (alarmMode == 1) {
			task.setType("loop");
			boolean[] weeks = new boolean[] { weekMode.isWeek1(),
					weekMode.isWeek2(), weekMode.isWeek3(), weekMode.isWeek4(),
					weekMode.isWeek5(), weekMode.isWeek6(), weekMode.isWeek7() };
			// 确定循环选中
			if (checkLoopWeek(weeks)) {
				String wordSelect = 	getResources().getString(R.string.selectWeek);
				Toast.makeText(getActivity(), wordSelect, Toast.LENGTH_LONG).show();
				return;
			}
			task.setWeek(TaskUtils.getWeekStr(weeks));
			time = getTime(1);
		} else {
			// 指定日期一次模式
			if (alarmMode == 3) {
				task.setType("once");
				boolean[] weeks = new boolean[] { false, false, false, false,
						false, false, false };
				task.setWeek(TaskUtils.getWeekStr(weeks));
				// The stored value is the local picker time plus the raw zone offset; with a +8
				// hour zone, 28,800,000 ms are added. displayModifyUI subtracts the same amount.
				time = getTime(3)+TimeZone.getDefault().getRawOffset();
				// Checks the picker time itself, without the offset, against now, so a time in the
				// past or at this moment is rejected.
				if (getTime(3) <= new Date().getTime()) {
					String str =	getString(R.string.word_tip_select_ok_time);
					Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
					return;
				}
				if (type==1&&getTime(3)<=new Date().getTime()) {
					String tip=	getResources().getString(R.string.word_tip_time_has_expired);
					Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		task.setTime(time);
		//打开/ 关闭
		if (rbOpen.isChecked()) {
			task.setState(1);
		} else {
			task.setState(0);
		}
		task.setActive(true);
		// type is 1 in edit mode and 2 in add mode, matching TYPE_MODIFY and TYPE_ADD.
		listener.onAlarmSet(task, type);
	}

	private long getTime(int mode) {
		long time = 0;
		switch (mode) {
		case 1:
			int hour = hourPicker.getValue();
			int min = minPicker.getValue();
			// Milliseconds since midnight; 7:30 gives (420 + 30) * 60 * 1000 = 27,000,000, the
			// value that displayModifyUI splits back into hour and minute.
			time = (hour * 60 + min) * 60 * 1000;
			break;
		case 3:
			int year=datePicker.getYear();
			int month=datePicker.getMonth();
			int day=datePicker.getDayOfMonth();
			int hour2 = hourPicker2.getValue();
			int min2 = minPicker2.getValue();
			 //返回的是本来世界的时间,得到的是长整型的时间
			Date date =new Date(year-1900,month,day,hour2,min2);
			time=date.getTime();
			//时区转换使用 Calendar来进行转换
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour2);
			calendar.set(Calendar.MINUTE, min2);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			time=calendar.getTimeInMillis();
			if (time==0) {
				time=entity.getTime();
			}
			break;
		}
		return time;
	}

	// 存储监听器
	public interface OnAlarmSetListener {
		/**
		 * Values that onSave passes as type through the static field.
		 */
		public static final int TYPE_MODIFY = 1;
		public static final int TYPE_ADD = 2;
		void onAlarmSet(Task task, int type);
		void setOnDestroy();
	}

	public void setOnAlarmSetListener(OnAlarmSetListener listener) {
		this.listener = listener;
	}
}
