/*
 * Shows a dialog for adding or editing an alarm Task in one of two modes: a repeating mode
 * (alarmMode 1, stored as "loop") that uses hourPicker, minPicker and the weekday checks, and a
 * one-shot mode (alarmMode 3, stored as "once") that uses datePicker with hourPicker2 and
 * minPicker2. The radio group switches alarmMode and which pickers are visible. shows() opens it
 * for adding, and shows(Task) fills the pickers from an existing task; both set the static type
 * that onClick later hands to the listener. Pressing the confirm button builds a Task from the
 * pickers, dismisses the dialog and reports the task through OnAlarmSetListener.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.datepicker.DatePicker;
import com.meldelin.creative.library.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AlarmSetDialog extends CustomDialog implements View.OnClickListener {
    /**
     * Receives each built task; it must be set through setOnAlarmSetListener before the confirm
     * button is pressed, because onClick calls it without a null check.
     */
    private OnAlarmSetListener listener;
    private LayoutInflater inflater;
    private Context mContext;
    private ViewGroup group;
    private NumberPicker minPicker;
    private NumberPicker hourPicker;
    private CustomSwitch alarmSetOnOff;
    private CustomCheckGroup weekMode;
    /**
     * 1 for repeating and 3 for one-shot; set by both shows methods and by the radio group
     * listener, and read by onClick to decide how the task is built.
     */
    private int alarmMode;
    private RadioButton rbOnce;
    private RadioButton rbLoop;
    private NumberPicker hourPicker2;
    private NumberPicker minPicker2;
    private ViewGroup picker2;
    private DatePicker datePicker;
    /**
     * Static, so one value is shared by every instance; 2 marks an add and 1 a modify, matching
     * OnAlarmSetListener.TYPE_ADD and TYPE_MODIFY, and it is passed unchanged to onAlarmSet.
     */
    public static int type = 0;

    public AlarmSetDialog(Context context) {
        super(context, R.style.translucent_dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initUI();
        // Each time the dialog closes, resets the repeating-mode time to 00:00 and clears every
        // weekday, so the next opening does not inherit the previous choices.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                hourPicker.setValue(0);
                minPicker.setValue(0);
                boolean[] modes = new boolean[7];
                weekMode.setWeekOpen(1, modes);
            }
        });
    }

    /**
     * Opens the dialog for a new alarm: it clears the weekdays, selects repeating mode and
     * preloads the current local time.
     */
    public void shows() {
        type = 2;
        boolean[] modes = new boolean[7];
        weekMode.setWeekOpen(1, modes);
        alarmMode = 1;
        // Checking the button fires the radio group listener, which shows the repeating pickers;
        // it is checked only when it is not already selected.
        if (!rbLoop.isChecked()) {
            rbLoop.setChecked(true);
        }
        // 获取系统时间
        SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String time = simpleDateFormate.format(date);
        // Splits the formatted "HH:mm" text, so at 09:05 the hour picker gets 9 and the minute
        // picker gets 5.
        hourPicker.setValue(Integer.parseInt(time.split(":")[0]));
        minPicker.setValue(Integer.parseInt(time.split(":")[1]));

        super.show();
    }

    /**
     * Opens the dialog to edit an existing task, choosing one-shot mode when its type is "once"
     * and repeating mode for any other type.
     */
    public void shows(Task entity) {
        // modify
        type = 1;

        int mode;
        if (entity.getType().equals("once")) {
            mode = 3;
        } else {
            mode = 1;
        }
        weekMode.setWeekOpen(mode, TaskUtils.getWeekArray(entity.getWeek()));


        // In repeating mode the stored time is milliseconds since midnight, while in one-shot mode
        // it is an absolute epoch time.
        long time = entity.getTime();
        switch (mode) {
            case 1:

                // The long division drops the fraction before the float conversion; for 27,000,000
                // ms, hour is 7 and min is (7.5 - 7) * 60 = 30.
                float hour = time / 3600000L;
                float min = (time / 3.6E06F - hour)
                        * 60.0F;
                hourPicker.setValue((int) hour);
                minPicker.setValue((int) min);
                if (!rbLoop.isChecked()) {
                    rbLoop.setChecked(true);
                }
                break;

            case 3:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
                // Formatting in the local time zone and splitting on ":" gives five fields: year,
                // month, day, hour and minute.
                String timeStrs[] = sdf.format(new Date(time)).split(":");
                hourPicker2.setValue(Integer.parseInt(timeStrs[3]));
                minPicker2.setValue(Integer.parseInt(timeStrs[4]));

                int year = Integer.parseInt(timeStrs[0]);
                // Lowered by one so the picker holds the zero-based month that getTime passes
                // straight to the Date constructor.
                int month = Integer.parseInt(timeStrs[1]) - 1;
                int day = Integer.parseInt(timeStrs[2]);
                datePicker.updateDate(year, month, day);

                if (!rbOnce.isChecked()) {
                    rbOnce.setChecked(true);
                }
                break;

            default:
                break;
        }
        // 闹钟关联的开关状态
        alarmSetOnOff.setChecked(entity.getActive());
        show();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        group = (ViewGroup) inflater.inflate(R.layout.dialog_alarm_set, null);
        rbLoop = (RadioButton) group.findViewById(R.id.alarmSetRepeat);
        rbOnce = (RadioButton) group.findViewById(R.id.alarmSetTime);
        group.findViewById(R.id.alarmSetModifyBtn).setOnClickListener(this);
        alarmSetOnOff = (CustomSwitch) group.findViewById(R.id.alarmSetOnOff);
        // A newly created dialog starts with the alarm switched on; shows(Task) overrides this
        // with the task's own state.
        alarmSetOnOff.setChecked(true);

        hourPicker = (NumberPicker) group.findViewById(R.id.alarmSetTimeHour);
        // Two-digit formatting displays 7 as 07; the ranges limit hours to 0–23 and minutes to
        // 0–59.
        hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        hourPicker2 = (NumberPicker) group
                .findViewById(R.id.alarmSetTimeHour2);
        hourPicker2.setFormatter(NumberPicker.getTwoDigitFormatter());
        hourPicker2.setMaxValue(23);
        hourPicker2.setMinValue(0);


        minPicker = (NumberPicker) group.findViewById(R.id.alarmSetTimeMin);
        minPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        minPicker.setMinValue(0);
        minPicker.setMaxValue(59);

        minPicker2 = (NumberPicker) group.findViewById(R.id.alarmSetTimeMin2);
        minPicker2.setFormatter(NumberPicker.getTwoDigitFormatter());
        minPicker2.setMinValue(0);
        minPicker2.setMaxValue(59);


        picker2 = ((ViewGroup) group.findViewById(R.id.picker2));
        datePicker = (DatePicker) group.findViewById(R.id.datepicker);
        RadioGroup radiogroup = (RadioGroup) group
                .findViewById(R.id.radiogroup);
        final ViewGroup weekContent = (ViewGroup) group
                .findViewById(R.id.weekSelectContent);
        radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Both branches keep the current weekday checks and re-apply them under
                        // the new mode before swapping which pickers are visible.
                        switch (checkedId) {
                            case R.id.alarmSetRepeat:
                                alarmMode = 1;
                                boolean[] modes = new boolean[]{
                                        weekMode.isWeek1(), weekMode.isWeek2(),
                                        weekMode.isWeek3(), weekMode.isWeek4(),
                                        weekMode.isWeek5(), weekMode.isWeek6(),
                                        weekMode.isWeek7()};
                                weekMode.setWeekOpen(alarmMode, modes);
                                datePicker.setVisibility(View.GONE);
                                picker2.setVisibility(View.GONE);
                                hourPicker.setVisibility(View.VISIBLE);
                                minPicker.setVisibility(View.VISIBLE);
                                weekContent.setVisibility(View.VISIBLE);

                                break;
                            case R.id.alarmSetTime:
                                alarmMode = 3;
                                boolean[] modes2 = new boolean[]{
                                        weekMode.isWeek1(), weekMode.isWeek2(),
                                        weekMode.isWeek3(), weekMode.isWeek4(),
                                        weekMode.isWeek5(), weekMode.isWeek6(),
                                        weekMode.isWeek7()};
                                weekMode.setWeekOpen(alarmMode, modes2);
                                datePicker.setVisibility(View.VISIBLE);
                                picker2.setVisibility(View.VISIBLE);
                                hourPicker.setVisibility(View.GONE);
                                minPicker.setVisibility(View.GONE);
                                weekContent.setVisibility(View.GONE);
                                break;
                        }
                        // Runs for any checked id; alarmMode keeps its previous value when the id
                        // matches neither button.
                        weekMode.setMode(alarmMode);
                    }
                });

        // The radio listener reads this field when it fires, not when it is registered.
        weekMode = (CustomCheckGroup) group
                .findViewById(R.id.alarmSetCheckGroup);
        setContentView(group);
    }

    @Override
    public void onClick(View v) {
        // Builds a fresh Task each time, so an edited task reaches the listener as a new object
        // rather than as the one passed to shows(Task).
        Task task = new Task();
        long time = 0;
        // When alarmMode is neither 1 nor 3, the task keeps a time of 0 and gets no type or week.
        if (alarmMode == 1) {
            task.setType("loop");

            boolean[] modes = new boolean[]{weekMode.isWeek1(),
                    weekMode.isWeek2(), weekMode.isWeek3(), weekMode.isWeek4(),
                    weekMode.isWeek5(), weekMode.isWeek6(), weekMode.isWeek7()};
            String week = TaskUtils.getWeekStr(modes);
            task.setWeek(week);
            time = getTime(1);
        } else if (alarmMode == 3) {
            task.setType("once");
            // One-shot tasks store a week string built from seven unset days.
            boolean[] modes = new boolean[]{false, false, false, false, false,
                    false, false};
            String week = TaskUtils.getWeekStr(modes);
            task.setWeek(week);
            time = getTime(3);

        }
        task.setTime(time);
        // Every built task gets state 1, and its active flag mirrors the on/off switch.
        task.setState(1);
        task.setActive(alarmSetOnOff.isChecked());

        // Dismissing first resets the repeating pickers through the dismiss listener; their values
        // are already copied into the task by this point.
        dismiss();
        listener.onAlarmSet(task, type);

    }

    /**
     * Converts the visible pickers into the stored time for the given mode, returning 0 for any
     * mode other than 1 or 3.
     */
    private long getTime(int mode) {
        long time = 0;
        switch (mode) {
            case 3:
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                int hour = hourPicker2.getValue();
                int min = minPicker2.getValue();
                // The Date constructor counts years from 1900 and months from zero, and it reads
                // the fields in the local time zone.
                Date date = new Date(year - 1900, month, day, hour, min);
                time = date.getTime();
                break;

            case 1:
                hour = hourPicker.getValue();
                min = minPicker.getValue();
                // Milliseconds since midnight: 23:59 gives (23 * 60 + 59) * 60 * 1000 =
                // 86,340,000, well inside the int range.
                return (hour * 60 + min) * 60
                        * 1000;

            default:
                break;
        }
        return time;
    }

    public void setOnAlarmSetListener(OnAlarmSetListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the finished task; type is TYPE_MODIFY after shows(Task) and TYPE_ADD after
     * shows().
     */
    public interface OnAlarmSetListener {

        public static final int TYPE_MODIFY = 1;
        public static final int TYPE_ADD = 2;

        void onAlarmSet(Task info, int type);
    }


}
