/*
 * Adapts a list of timer tasks into rows for a list view, inflating a fresh row on every getView
 * call. Each row shows a time and either a weekday list (type "loop") or a date (other types), an
 * on/off label taken from the task state, and a switch bound to the task's active flag. Calling
 * setCheck(true) switches rows into selection mode: the switch is hidden, and tapping a row
 * toggles its task id in taskString, which getCheckContent, getCheckAllContent and
 * cancelAllChecked read or reset. A switch change is passed to OnCheckListener with "1" or "0",
 * but only when it differs from the task's stored active flag. Changes to the mode or the
 * selection only appear once the list redraws its rows.
 */
package com.meldelin.app.ivyplug.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SwitchButton;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.tools.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 定时器设置主页
 */
@SuppressLint("SimpleDateFormat")
public class AlarmSetAdapter extends BaseAdapter {

    /**
     * Selection-mode flag set by setCheck. When true, getView shows the checkbox and arrow and
     * hides the switch; otherwise the switch is shown instead.
     */
    private boolean condition;
    private OnCheckListener mOnCheckListener;
    private Context mContext;
    private List<Task> mListData;
    private LayoutInflater mLayoutInflater;
    private Map<String, Boolean> isCheckMap;
    String wordOn, wordOff;
    String wordWeek1, wordWeek2, wordWeek3, wordWeek4, wordWeek5, wordWeek6, wordWeek0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfHH = new SimpleDateFormat("HH:mm");
    /**
     * Ids of the selected tasks. getCheckContent and getCheckAllContent return this same list
     * object, so callers holding it see later clicks and resets.
     */
    private List<String> taskString = new ArrayList<String>();
    private String task_id;
    ViewHolder holder = null;

    public AlarmSetAdapter(Context context, List<Task> listData) {
        this.mContext = context;
        this.mListData = listData;
        initWord();
        isCheckMap = new HashMap<String, Boolean>();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the contents in place: it clears the list given to the constructor and appends
     * listData, so the caller's original list changes too. It does not redraw;
     * notifyDataSetChanged must follow.
     */
    public void setData(List<Task> listData) {
        if (mListData != null || mListData.isEmpty()) {
            mListData.clear();
        }
        mListData.addAll(listData);
    }

    public List<String> getCheckContent() {
        return taskString;
    }

    /**
     * Marks every task checked and rebuilds taskString with every id in list order, clearing it
     * first so no id is added twice. In selection mode, rows read taskString.contains, so they
     * show as checked after a redraw.
     */
    public List<String> getCheckAllContent() {
        taskString.clear();
        for (int position = 0; position < mListData.size(); position++) {
            mListData.get(position).isChecked = true;
            taskString.add(mListData.get(position).getTaskId());
        }
        return taskString;
    }

    /**
     * Clears the selected ids and every isChecked flag; the rows show unchecked only after the
     * next redraw.
     */
    public void cancelAllChecked() {
        taskString.clear();
        for (int position = 0; position < mListData.size(); position++) {
            mListData.get(position).isChecked = false;
        }
    }

    public void setCheck(boolean istrue) {
        condition = istrue;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * 定时器item选择的回调函数
     */
    public interface OnCheckListener {
        /**
         * state is "1" when the switch was turned on and "0" when it was turned off.
         */
        void setOnCheckListener(Task task, String state);
    }

    public void setOnCheckListener(OnCheckListener mOnCheckListener) {
        this.mOnCheckListener = mOnCheckListener;
    }

    /**
     * A new row and ViewHolder are built on each call, so the listeners below always capture this
     * position's task and checkbox.
     */
    @Override
    public View getView(int position, View contertView, ViewGroup parent) {

        View view = mLayoutInflater.inflate(R.layout.switch_order_item, null);

        holder = new ViewHolder();
        holder.scheduleItem = (RelativeLayout) view.findViewById(R.id.list_item);
        holder.animationCheckBox = (CheckBox) view.findViewById(R.id.cb_selectschdule);
        holder.time = (TextView) view.findViewById(R.id.item_time);
        holder.onoffcheckbox = (CheckBox) view.findViewById(R.id.item_onoff);
        holder.week = (TextView) view.findViewById(R.id.item_date);
        holder.onoffswitch = (SwitchButton) view.findViewById(R.id.item_switch);
        holder.arrow = (ImageView) view.findViewById(R.id.right_arrow);
        view.setTag(holder);

        final Task entity = mListData.get(position);
        holder.animationCheckBox.setChecked(entity.isChecked);
        holder.taskId = entity.getTaskId();

        // A state of 1 shows the "on" word; any other value shows the "off" word.
        if (entity.getState().intValue() == 1) {
            holder.onoffcheckbox.setText("(" + wordOn + ")");
        } else {
            holder.onoffcheckbox.setText("(" + wordOff + ")");
        }

        final CheckBox checkBox = holder.animationCheckBox;

        if (condition) {
            holder.animationCheckBox.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.onoffswitch.setVisibility(View.GONE);
            final String taskId = mListData.get(position).getTaskId();
            // In selection mode, membership in taskString overrides the isChecked value set above,
            // so the checkbox reflects the id list that the click handler edits.
            checkBox.setChecked(taskString.contains(taskId));
            holder.scheduleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the row: an unchecked row is checked and its id appended, a
                    // checked row is unchecked and its id removed. Because the checkbox starts
                    // from taskString.contains, an id is only appended when it is absent.
                    if (!checkBox.isChecked()) {
                        task_id = taskId;
                        checkBox.setChecked(true);
                        taskString.add(task_id);
                    } else {
                        checkBox.setChecked(false);
                        taskString.remove(taskId);
                    }
                }
            });

        } else {
            holder.animationCheckBox.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            holder.onoffswitch.setVisibility(View.VISIBLE);
        }

        long time = entity.getTime();
        // Loop tasks store a time of day that CalendarUtils formats, plus a weekday mask. Other
        // tasks store a timestamp from which the zone's raw offset is removed before it is
        // formatted as local time and date. For example, in UTC+8 the offset is 28,800,000 ms.
        // getRawOffset ignores daylight saving.
        if ("loop".equals(entity.getType())) {
            holder.time.setText("" + CalendarUtils.getHourMin(time));
            boolean days[] = TaskUtils.getWeekArray(entity.getWeek());
            holder.week.setText(changeMode(days));
            holder.onoffswitch.setCheckedNotTriggerCheckedChange(entity.getActive());
        } else {
            time -= TimeZone.getDefault().getRawOffset();
            Date date = new Date(time);
            holder.time.setText(sdfHH.format(date));
            holder.week.setText(sdf.format(date));
            holder.onoffswitch.setCheckedNotTriggerCheckedChange(entity.getActive());
        }

        // Runs after the switch is set, because for an expired "once" task it unchecks and
        // disables that switch.
        setItemColor(entity, holder);

        // The switch is disabled when GlobalData reports no server binding; since each row is new,
        // it never carries a disabled state over from another task.
        if (!GlobalData.isServerBind()) {
            holder.onoffswitch.setEnabled(false);
        }

        holder.onoffswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes that match the task's stored active flag, so setting the switch
                // to the value it already holds does not reach the listener.
                if (entity.getActive().booleanValue() == isChecked) {
                    return;
                }
                if (mOnCheckListener != null) {
                    mOnCheckListener.setOnCheckListener(entity, isChecked ? "1" : "0");
                }
            }
        });
        return view;
    }

    /**
     * Chooses the row colours and, for expired one-time tasks, deactivates them. The final colour
     * comes from the active check at the end, which runs after the "once" branch and overwrites
     * the colours that branch picked.
     */
    private void setItemColor(Task item, ViewHolder holder) {
        long time = item.getTime();
        if ("once".equals(item.getType())) {
            time -= TimeZone.getDefault().getRawOffset();
            // Uses the same raw-offset shift as getView. If the shifted time is already past, the
            // task's active flag is set to false on the entity itself, and the switch is unchecked
            // and disabled.
            if (System.currentTimeMillis() > time) {
                holder.onoffcheckbox.setTextColor(Color.parseColor("#8C8F8A"));
                holder.time.setTextColor(Color.parseColor("#8C8F8A"));

                item.setActive(false);
                holder.onoffswitch.setCheckedNotTriggerCheckedChange(false);
                holder.onoffswitch.setEnabled(false);
            } else {
                holder.onoffcheckbox.setTextColor(Color.parseColor("#5A5C59"));
                holder.time.setTextColor(Color.parseColor("#5A5C59"));
            }
        }
        // Active tasks get #5A5C59 and inactive ones #8C8F8A; for an expired "once" task, active
        // was just set to false, so it ends with #8C8F8A.
        if (item.getActive()) {
            holder.onoffcheckbox.setTextColor(Color.parseColor("#5A5C59"));
            holder.time.setTextColor(Color.parseColor("#5A5C59"));
        } else {
            holder.onoffcheckbox.setTextColor(Color.parseColor("#8C8F8A"));
            holder.time.setTextColor(Color.parseColor("#8C8F8A"));
        }
    }

    /**
     * Loads the on/off and weekday labels once, from the constructor, so getView does not fetch
     * resources on every row.
     */
    private void initWord() {
        Resources res = mContext.getResources();
        wordOn = res.getString(R.string.on);
        wordOff = res.getString(R.string.off);
        wordWeek0 = res.getString(R.string.week0);
        wordWeek1 = res.getString(R.string.week1);
        wordWeek2 = res.getString(R.string.week2);
        wordWeek3 = res.getString(R.string.week3);
        wordWeek4 = res.getString(R.string.week4);
        wordWeek5 = res.getString(R.string.week5);
        wordWeek6 = res.getString(R.string.week6);
    }

    /**
     * Index 0 to 6 selects the week0 to week6 label, and each selected label is followed by a
     * space. For example, {true,false,true,false,false,false,false} gives "<week0> <week2> ", with
     * a trailing space; no selected day gives "". The array needs at least seven entries.
     */
    private String changeMode(boolean weekmap[]) {

        StringBuffer sb = new StringBuffer();
        if (weekmap[0]) {
            sb.append(wordWeek0 + " ");
        }
        if (weekmap[1]) {
            sb.append(wordWeek1 + " ");
        }
        if (weekmap[2]) {
            sb.append(wordWeek2 + " ");
        }
        if (weekmap[3]) {
            sb.append(wordWeek3 + " ");
        }
        if (weekmap[4]) {
            sb.append(wordWeek4 + " ");
        }
        if (weekmap[5]) {
            sb.append(wordWeek5 + " ");
        }
        if (weekmap[6]) {
            sb.append(wordWeek6 + " ");
        }
        return sb.toString();
    }

    public class ViewHolder {
        public RelativeLayout scheduleItem;
        public TextView time;
        public CheckBox onoffcheckbox;
        public TextView week;
        public SwitchButton onoffswitch;
        public String taskId;
        public CheckBox animationCheckBox;
        public ImageView arrow;
    }
}
