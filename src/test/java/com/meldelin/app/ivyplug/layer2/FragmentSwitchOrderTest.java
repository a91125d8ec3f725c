package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.CustomCheckGroup;
import com.meldelin.app.ivyplug.CustomOnOff;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.AlarmSetAdapter;
import com.meldelin.app.ivyplug.adapter.DeviceListAdapter;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.datepicker.DatePicker;
import com.meldelin.creative.library.numberpicker.NumberPicker;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import stubs.cloud.CloudServer;
import stubs.plug.PlugServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timer tab of the detail page that a MainPage row opens, against the cloud and plug stand-ins. */
public class FragmentSwitchOrderTest extends AppTestBase {
    private static final String ACC = "timer7@example.com", PWD = "secret7", DEV = "IVY7T0001", MAC = "AC:CF:23:07:00:01";
    private static final long HOUR = 3600000L, MIN = 60000L;
    private static final boolean[] MON = {false, true, false, false, false, false, false};
    private TimeZone zone;
    private PlugServer plug;
    private Activity main, detail;

    @Before
    public void standIns() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // a raw offset that once-timers carry
        CloudServer.start("--account", ACC + ":" + PWD, "--device", DEV + "," + MAC + "," + ACC);
        plug = PlugServer.start(DEV + "," + MAC);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
    }

    @After
    public void restore() throws Exception {
        plug.stop();
        TimeZone.setDefault(zone);
        Thread.sleep(1500); // MainPage's state reader ends before the next app starts
    }

    @Test
    public void listsTheTimersSortedByTimeOfDayFromTheCloudElseFromTheDatabase() throws Exception {
        signIn();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 15);
        seed("loop", 21 * HOUR, "1", true, false, true, true, true, true, false);
        seed("once", tomorrow.getTimeInMillis() + 8 * HOUR, "0", new boolean[7]);
        seed("loop", 7 * HOUR + 30 * MIN, "1", true, true, true, true, true, true, true);
        ListView list = openTab(3);
        assertEquals(Arrays.asList("07:30 Sun Mon Tue Wed Thu Fri Sat ", "08:15 " + String.format("%tF", tomorrow), "21:00 Sun Tue Wed Thu Fri "), rows(list));
        assertEquals(3, DaoFactory.getTaskDao().queryBuilder().where(TaskDao.Properties.DevId.eq(DEV)).list().size());

        cloud("POST", "/monica/task.json?method=del", body().put("task_id", tasks().getJSONObject(0).getString("task_id")));
        GlobalData.setServerBind(false); // no server: the tab shows what the last list stored
        detail.findViewById(R.id.main_onoff).performClick();
        idle();
        detail.findViewById(R.id.main_set).performClick();
        waitFor("the stored timers", 5000, () -> list() != null && list() != list && list().getChildCount() == 3);
        assertEquals("07:30", row(list(), 0).time.getText().toString());
        assertEquals("21:00", row(list(), 2).time.getText().toString());
    }

    @Test
    public void addsARepeatAndAOnceTimerSavedInTheCloudStoredAndAlarmed() throws Exception {
        signIn();
        ListView list = openTab(0);
        Calendar at = Calendar.getInstance();
        int day = (at.get(Calendar.DAY_OF_WEEK) + 2) % 7; // three days on, week[0] Sunday
        int hour = (at.get(Calendar.HOUR_OF_DAY) + 1) % 24;
        addRepeat(list, hour, 5, week(day));
        JSONObject loop = tasks().getJSONObject(0).getJSONObject("task_content");
        assertEquals("loop", loop.getString("type"));
        assertEquals(hour * HOUR + 5 * MIN, loop.getLong("time"));
        assertEquals(new JSONArray(week(day)).toString(), loop.getJSONArray("week").toString());
        assertEquals("1", loop.getString("state"));
        assertTrue(loop.getBoolean("active"));
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 5);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.set(Calendar.DAY_OF_WEEK, day + 1);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals("the next chosen week day", Arrays.asList(at.getTimeInMillis()), alarms());

        detail.findViewById(R.id.tv_addschedule).performClick();
        idle();
        detail.findViewById(R.id.alarmSetTime).performClick();
        Calendar once = Calendar.getInstance();
        once.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) detail.findViewById(R.id.datepicker)).updateDate(once.get(Calendar.YEAR), once.get(Calendar.MONTH), once.get(Calendar.DAY_OF_MONTH));
        picker(R.id.alarmSetTimeHour2).setValue(9);
        picker(R.id.alarmSetTimeMin2).setValue(45);
        detail.findViewById(R.id.rb_close).performClick();
        save(list, 2);
        once.set(Calendar.HOUR_OF_DAY, 9);
        once.set(Calendar.MINUTE, 45);
        JSONObject o = tasks().getJSONObject(1).getJSONObject("task_content");
        assertEquals("once", o.getString("type"));
        assertEquals(once.getTimeInMillis() / MIN * MIN + 8 * HOUR, o.getLong("time"));
        assertEquals("0", o.getString("state"));
        assertEquals(2, DaoFactory.getTaskDao().queryBuilder().where(TaskDao.Properties.DevId.eq(DEV)).list().size());
        assertTrue(alarms().contains(o.getLong("time") - 8 * HOUR));
    }

    @Test
    public void editsATimerEveryDayAndSwitchesItOffFromItsRow() throws Exception {
        signIn();
        ListView list = openTab(0);
        addRepeat(list, 6, 0, MON);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(6, picker(R.id.alarmSetTimeHour).getValue());
        assertTrue(((CustomCheckGroup) detail.findViewById(R.id.alarmSetCheckGroup)).isWeek2());
        detail.findViewById(R.id.cb_checkall_date).performClick();
        picker(R.id.alarmSetTimeMin).setValue(20);
        detail.findViewById(R.id.rb_close).performClick();
        detail.findViewById(R.id.about).performClick();
        waitFor("the edited row", 8000, () -> list.getChildCount() == 1 && "06:20".equals(row(list, 0).time.getText().toString()));
        JSONObject t = tasks().getJSONObject(0).getJSONObject("task_content");
        assertEquals(6 * HOUR + 20 * MIN, t.getLong("time"));
        assertEquals("[true,true,true,true,true,true,true]", t.getJSONArray("week").toString());
        assertEquals("0", t.getString("state"));
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, alarms().size());
        Task alarmed = (Task) shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent().getSerializableExtra("task");
        assertEquals(6 * HOUR + 20 * MIN, (long) alarmed.getTime());
        assertEquals(0, (int) alarmed.getState());

        row(list, 0).onoffswitch.performClick();
        waitFor("its alarm cancelled", 8000, () -> alarms().isEmpty());
        assertFalse(tasks().getJSONObject(0).getJSONObject("task_content").getBoolean("active"));
    }

    @Test
    public void deletesOneSelectedTimerThenAllTheOthersWithTheirAlarms() throws Exception {
        signIn();
        seed("loop", 6 * HOUR, "1", MON);
        ListView list = openTab(1);
        addRepeat(list, 7, 0, MON);
        addRepeat(list, 8, 0, MON);
        assertEquals(2, alarms().size());
        detail.findViewById(R.id.about).performClick(); // Edit
        idle();
        row(list, 1).scheduleItem.performClick();
        detail.findViewById(R.id.tv_delete).performClick();
        waitFor("two rows", 8000, () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("06:00 Mon ", "08:00 Mon "), rows(list));
        assertEquals(2, tasks().length());
        assertEquals(1, alarms().size());

        detail.findViewById(R.id.cb_check_all).performClick();
        detail.findViewById(R.id.tv_delete).performClick();
        waitFor("no rows", 8000, () -> list.getChildCount() == 0);
        assertEquals(0, tasks().length());
        assertEquals(0, DaoFactory.getTaskDao().queryBuilder().where(TaskDao.Properties.DevId.eq(DEV)).list().size());
        assertEquals(0, alarms().size());
    }

    @Test
    public void theAlarmShowsTheTimersStateOnTheOnOffTabThenOnMainPage() throws Exception {
        signIn();
        ListView list = openTab(0);
        detail.findViewById(R.id.tv_addschedule).performClick();
        idle();
        detail.findViewById(R.id.alarmSetTime).performClick();
        Calendar once = Calendar.getInstance();
        once.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) detail.findViewById(R.id.datepicker)).updateDate(once.get(Calendar.YEAR), once.get(Calendar.MONTH), once.get(Calendar.DAY_OF_MONTH));
        save(list, 1);
        detail.findViewById(R.id.main_onoff).performClick();
        idle();
        CustomOnOff onOff = (CustomOnOff) detail.findViewById(R.id.imageSwitchBtn);
        assertEquals(0, onOff.getState());
        Instrumentation phone = new Instrumentation(); // the detail page covers MainPage
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().get(0);
        shadowOf(am).fireAlarm(alarm);
        waitFor("the on/off tab on", 5000, () -> onOff.getState() == 1);
        DeviceListAdapter.ViewHolder row = (DeviceListAdapter.ViewHolder) ((PullToRefreshListView) main.findViewById(R.id.devListView))
                .getRefreshableView().getChildAt(0).getTag();
        assertFalse(row.switchView.isChecked());

        detail.finish(); // back on MainPage
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        alarm.operation.send(); // the same moment a week on
        idle();
        assertTrue(row.switchView.isChecked());
    }

    @Test
    public void refusesADuplicateTimeARepeatWithNoDayAndA25thTimer() throws Exception {
        signIn();
        for (int i = 0; i < 23; i++) seed("loop", i * HOUR, "1", MON);
        ListView list = openTab(23);
        detail.findViewById(R.id.tv_addschedule).performClick();
        idle();
        picker(R.id.alarmSetTimeHour).setValue(5);
        picker(R.id.alarmSetTimeMin).setValue(0);
        detail.findViewById(R.id.about).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selectWeek), ShadowToast.getTextOfLatestToast());
        ((CustomCheckGroup) detail.findViewById(R.id.alarmSetCheckGroup)).setWeekOpen(1, MON);
        detail.findViewById(R.id.about).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.word_tip_repeat), ShadowToast.getTextOfLatestToast());
        picker(R.id.alarmSetTimeHour).setValue(23);
        picker(R.id.alarmSetTimeMin).setValue(30);
        save(list, 24);
        assertEquals(24, tasks().length());

        detail.findViewById(R.id.tv_addschedule).performClick();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.word_tip_specify_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((BaseActivity) detail).getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Signs in; MainPage lists the plug. */
    private void signIn() throws Exception {
        main = signIn(ACC, PWD);
        JSONArray old = tasks(); // the cloud lives as long as the JVM
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < old.length(); i++) ids.add(old.getJSONObject(i).getString("task_id"));
        if (!ids.isEmpty()) cloud("POST", "/monica/task.json?method=del", body().put("task_id", new JSONArray(ids)));
    }

    /** Taps the plug's row once its state is known, then the timer tab of the detail page that opens. */
    private ListView openTab(int timers) throws Exception {
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        waitFor("the plug's state", 15000, () -> rows.getChildCount() == 1 && ((Device) rows.getAdapter().getItem(0)).getSwitchOn() != -1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        detail = next();
        detail.findViewById(R.id.main_set).performClick();
        waitFor(timers + " timers", 8000, () -> {
            ListView list = list();
            return list != null && list.getAdapter().getCount() == timers && (list.getChildCount() > 0) == (timers > 0);
        });
        return list();
    }

    private ListView list() {
        ViewGroup box = (ViewGroup) detail.findViewById(R.id.dev_list);
        return box == null || box.getChildCount() == 0 ? null : (ListView) box.getChildAt(0);
    }

    private void addRepeat(ListView list, int hour, int min, boolean[] week) throws Exception {
        int n = list.getAdapter().getCount();
        detail.findViewById(R.id.tv_addschedule).performClick();
        idle();
        picker(R.id.alarmSetTimeHour).setValue(hour);
        picker(R.id.alarmSetTimeMin).setValue(min);
        ((CustomCheckGroup) detail.findViewById(R.id.alarmSetCheckGroup)).setWeekOpen(1, week);
        save(list, n + 1);
    }

    /** The right button saves the editor; the list then holds n rows. */
    private void save(ListView list, int n) throws Exception {
        detail.findViewById(R.id.about).performClick();
        waitFor(n + " rows", 8000, () -> list.getAdapter().getCount() == n && ((BaseActivity) detail).getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    private NumberPicker picker(int id) {
        return (NumberPicker) detail.findViewById(id);
    }

    private static AlarmSetAdapter.ViewHolder row(ListView list, int i) {
        return (AlarmSetAdapter.ViewHolder) list.getChildAt(i).getTag();
    }

    private static List<String> rows(ListView list) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) r.add(row(list, i).time.getText() + " " + row(list, i).week.getText());
        return r;
    }

    private static List<Long> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<Long> r = new ArrayList<Long>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) r.add(a.getTriggerAtMs());
        return r;
    }

    private static boolean[] week(int day) {
        boolean[] w = new boolean[7];
        w[day] = true;
        return w;
    }

    /** Lets the page's animations end. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static JSONObject body() throws Exception {
        return new JSONObject().put("token", GlobalData.getToken()).put("dev_id", DEV);
    }

    private static void seed(String type, long time, String state, boolean... week) throws Exception {
        JSONObject content = new JSONObject().put("state", state).put("active", true).put("time", time).put("type", type).put("week", new JSONArray(week));
        cloud("POST", "/monica/task.json", body().put("tag", "xx").put("task_content", content));
    }

    private static JSONArray tasks() throws Exception {
        return cloud("GET", "/monica/task.json?token=" + GlobalData.getToken() + "&dev_id=" + DEV, null).getJSONArray("task_list");
    }

    private static JSONObject cloud(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpRestClientUsage2.getInstance().getBaseURL() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            JSONObject o = new JSONObject(s.useDelimiter("\\A").next());
            assertEquals(o.toString(), "0", o.getString("result_code"));
            return o;
        }
    }
}
