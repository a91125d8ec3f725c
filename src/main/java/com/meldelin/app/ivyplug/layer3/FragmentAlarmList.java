/*
 * Lists scheduled switch tasks in a ListView that is built into the dev_list container once the
 * activity exists. updateUI sorts the tasks and hands them to an AlarmSetAdapter. updateItem
 * instead rewrites only the visible row of one task. Taps, check changes and the add-schedule
 * button are forwarded to one OnalarmListListener. A static instance lets callers reuse one
 * fragment until it is destroyed. Every method that touches mListAdapter needs onActivityCreated
 * to have run first.
 */
package com.meldelin.app.ivyplug.layer3;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelin.app.ivyplug.DrawableCenterTextView;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.AlarmSetAdapter;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.creative.library.util.LogUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FragmentAlarmList extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared instance handed out by getInstance and cleared in onDestroy.
	 */
	private static FragmentAlarmList instance;
	private static final String TAG = FragmentAlarmList.class.getSimpleName();
	private ListView mListView;
	private AlarmSetAdapter mListAdapter;
	/**
	 * Replaced by each updateUI call with the sorted list the caller passed in.
	 */
	private List<Task> mListData = new ArrayList<Task>();

	private ViewGroup root;
	private OnalarmListListener listener;
	private DrawableCenterTextView addSchedule;

	public interface OnalarmListListener {
		void onAlarmClick(int position);

		void onAddScheduleClick();

		void setOnCheckListener(Task task, String state);
	}

	public static FragmentAlarmList getInstance() {
		// Lazily creates the shared fragment. After onDestroy clears it, the next call creates a
		// fresh one.
		if (instance == null)
			instance = new FragmentAlarmList();
		return instance;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Only the root and the add button exist after this. The list view is added later in
		// onActivityCreated.
		root = (ViewGroup) inflater.inflate(R.layout.switch_order, container,
				false);
		addSchedule = (DrawableCenterTextView) root
				.findViewById(R.id.tv_addschedule);
		addSchedule.setOnClickListener(addScheduleListener);
		return root;
	}

	private View.OnClickListener addScheduleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onAddScheduleClick();
			}

		}
	};

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mListView and mListAdapter are created here. Until then, updateUI, getCheckedTasks,
		// changeSelect and the other adapter calls would hit null fields.
		initUI(root);
		LogUtil.d(TAG, "onActivityCreated");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still points to this fragment, so a newer
		// instance is not dropped.
		if (instance == this) {
			instance = null;
		}
	}

	// 清空子FragmentManager，避免重新附加时使用已销毁的Activity
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// A support Fragment without this private field has no child manager to clear.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			// Any access failure after setAccessible is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 返回所有的被选择的任务
	 */
	public List<String> getCheckedTasks() {

		return mListAdapter.getCheckContent();
	}

	// 选中所有的项
	public void showCheckedAllTask() {
		mListAdapter.getCheckAllContent();
		mListAdapter.notifyDataSetChanged();
	}

	// 取消所有的项
	public void cancelAllTask() {
		mListAdapter.cancelAllChecked();
		mListAdapter.notifyDataSetChanged();
	}

	private void initUI(final ViewGroup root) {
		initListView();
		ViewGroup devLayout = (ViewGroup) root.findViewById(R.id.dev_list);
		devLayout.addView(mListView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initListView() {
		mListView = new ListView(getActivity());
		// The divider color has alpha 100 of 255, but a height of 0 keeps it from being drawn.
		int color = Color.argb(100, 37, 44, 51);
		Drawable drawable = new ColorDrawable(color);
		mListView.setDivider(drawable);
		mListView.setDividerHeight(0);
		mListAdapter = new AlarmSetAdapter(getActivity(), mListData);
		mListAdapter.setOnCheckListener(new AlarmSetAdapter.OnCheckListener() {

			@Override
			public void setOnCheckListener(Task task, String state) {
				if (listener != null) {
					listener.setOnCheckListener(task, state);
				}

			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void updateUI(final List<Task> task) {
		// Null or empty input still replaces the data. The mListData null test is always true,
		// because the field is never set to null.
		if (task == null || task.size() == 0) {
			if (mListData != null) {
				mListData = sortByTime(task);
				mListAdapter.setData(mListData);
			}
		} else {
			mListData = sortByTime(task);
			mListAdapter.setData(mListData);
		}
		// Invalidating, rather than only notifying a change, makes the list rebuild its rows from
		// the new data.
		mListAdapter.notifyDataSetInvalidated();
	}

	private List<Task> sortByTime(List<Task> mListData) {
		// Sorts the caller's list in place and returns that same list, so the caller sees the new
		// order too.
		Collections.sort(mListData, new Comparator<Task>() {

			@Override
			public int compare(Task lhs, Task rhs) {
				long t1 = getTime(lhs);
				long t2 = getTime(rhs);
				// Ascending order by getTime.
				return (int) (t1 - t2);

			}
		});
		return mListData;
	}

	private long getTime(Task mTask) {
		// Any task type other than "loop" or "once" gets 0, so it sorts among the earliest.
		long dTime = 0;
		long mTime = 0;
		SimpleDateFormat datetime1 = new SimpleDateFormat("yyyy,MM,dd,HH,mm");     
		String type = mTask.getType();
		if ("loop".equals(type)) {
			dTime = mTask.getTime();
		} else if ("once".equals(type)) {
			// Takes the default time zone's raw offset off the stored time before formatting. The
			// same shift is used in updateItem.
			mTime = mTask.getTime() - TimeZone.getDefault().getRawOffset();
			String[] str = datetime1.format(new Date(mTime)).split(",");
			int y = Integer.parseInt(str[0]);
			int m = Integer.parseInt(str[1]);
			int d = Integer.parseInt(str[2]);
			// The result is the shifted time minus the value CalendarUtils returns for that year,
			// month and day.
			long dayZero = CalendarUtils.getDayInZero(y, m, d);
			dTime = mTime-dayZero;
		}
		return dTime;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (listener != null) {
			listener.onAlarmClick(position);
		}
	}

	public AlarmSetAdapter.ViewHolder findViewHolderByTaskId(String taskId) {

		// Only rows currently attached to the ListView are searched. The first holder whose taskId
		// matches is returned.
		int visibleChildCount = mListView.getChildCount();
		AlarmSetAdapter.ViewHolder viewHolder = null;
		for (int i = 0; i < visibleChildCount; i++) {
			viewHolder = (AlarmSetAdapter.ViewHolder) mListView.getChildAt(i)
					.getTag();
			if (viewHolder != null && viewHolder.taskId.equals(taskId)) {
				// listView中找到需要更新的子view后，停止查找
				return viewHolder;
			}
		}
		return null;
	}

	public void updateItem(Task entity) {
		String taskId = entity.getTaskId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfHH = new SimpleDateFormat("HH:mm");
		AlarmSetAdapter.ViewHolder holder = findViewHolderByTaskId(taskId);
		// A task whose row is not on screen is skipped.
		if (holder == null) {
			return;
		}
		// set onoff
		if (entity.getState().intValue() == 1) {
			holder.onoffcheckbox
					.setText("(" + getString(R.string.on) + ")");

		} else {
			holder.onoffcheckbox.setText("(" + getString(R.string.off) + ")");
		}
		// set_time
		long time = entity.getTime();
		if ("loop".equals(entity.getType())) {
			holder.time.setText(CalendarUtils.getHourMin(time)+"");
			boolean[] ws = TaskUtils.getWeekArray(entity.getWeek());
			holder.week.setText(changeMode(ws));
		} else { // 一次性任务
			// One-time tasks take off the raw zone offset, then show HH:mm as the time and
			// yyyy-MM-dd in the week field.
			time = (time - TimeZone.getDefault().getRawOffset());
			Date date = new Date(time);
			holder.time.setText(sdfHH.format(date));
			holder.week.setText(sdf.format(date));
		}

	}

	private String changeMode(boolean[] ws) {

		StringBuffer sb  = new StringBuffer();
		
		// The array needs at least seven entries. Index i maps to the label weekN, each followed
		// by a space, so {true, false, true, ...} gives "week0 week2 ".
		if (ws[0]) {
			sb.append(getString(R.string.week0)+" ");
		}
		if (ws[1]) {
			sb.append(getString(R.string.week1)+" ");
		}
		if (ws[2]) {
			sb.append(getString(R.string.week2)+" ");
		}
		if (ws[3]) {
			sb.append(getString(R.string.week3)+" ");
		}
		if (ws[4]) {
			sb.append(getString(R.string.week4)+" ");
		}
		if (ws[5]) {
			sb.append(getString(R.string.week5)+" ");
		}
		if (ws[6]) {
			sb.append(getString(R.string.week6)+" ");
		}

		return sb.toString();
	}

	// 改变编辑方式
	public void changeSelect(boolean edit) {
		// Entering check mode hides the add-schedule button. unChangeSelect shows it again.
		mListAdapter.setCheck(edit);
		addSchedule.setVisibility(View.GONE);
		mListAdapter.notifyDataSetChanged();
	}

	public void unChangeSelect(boolean edit) {
		mListAdapter.setCheck(edit);
		addSchedule.setVisibility(View.VISIBLE);
		mListAdapter.notifyDataSetChanged();
	}

	public void setOnAlarmListListener(OnalarmListListener listener) {
		this.listener = listener;
	}
}
