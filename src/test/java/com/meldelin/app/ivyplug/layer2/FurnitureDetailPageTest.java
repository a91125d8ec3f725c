package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.BarChart;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.TimeZone;

import stubs.cloud.CloudServer;
import stubs.plug.PlugServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The detail page of a plug, opened from its MainPage row as a signed-in owner. */
public class FurnitureDetailPageTest extends AppTestBase {
    private static final String OWNER = "owner6@example.com", PWD = "secret6";
    private static final String DEV = "IVY6A0001", MAC = "AC:CF:23:06:00:01", FW = "IVY6F0002", FW_MAC = "AC:CF:23:06:00:02";
    private PlugServer plug;
    private Activity main;

    @Before
    public void standIns() throws Exception {
        CloudServer.start("--account", OWNER + ":" + PWD, "--device", DEV + "," + MAC + "," + OWNER,
                "--device", FW + "," + FW_MAC + "," + OWNER, "--release", "20,7,Safer relay");
        plug = PlugServer.start(DEV + "," + MAC, FW + "," + FW_MAC);
    }

    @After
    public void stopPlug() throws Exception {
        plug.stop();
    }

    @Test
    public void bigButtonSwitchesThePlugThroughTheCloudAndTheDialShowsTheDraw() throws Exception {
        ActivityController<BaseActivity> detail = open(DEV, false);
        Activity a = detail.get();
        a.findViewById(R.id.imageSwitchBtn).performClick();
        await("the plug on", 10000, () -> PlugServer.plug(DEV).on);
        await("the draw", 10000, () -> "60.0".equals(text(a, R.id.tv_watt)));
        assertEquals("0.27", text(a, R.id.tv_electricity));
        PlugServer.plug(DEV).load = 110;
        await("the next reading in 5 s", 8000, () -> "110.0".equals(text(a, R.id.tv_watt)));
        a.findViewById(R.id.imageSwitchBtn).performClick();
        await("the plug off", 10000, () -> !PlugServer.plug(DEV).on);
        await("no draw", 5000, () -> "0.0".equals(text(a, R.id.tv_watt)));
    }

    @Test
    public void pollingOverUdpStopsAfterTheFourthSilence() throws Exception {
        PlugServer.plug(DEV).on = true;
        ActivityController<BaseActivity> detail = open(DEV, true);
        Activity a = detail.get();
        await("the draw over UDP", 10000, () -> "60.0".equals(text(a, R.id.tv_watt)));
        plug.stop();
        await("zero after four timeouts", 30000, () -> "0.0".equals(text(a, R.id.tv_watt)));
        long quiet = System.currentTimeMillis() + 5000;
        await("requests still out to time out", 6000, () -> System.currentTimeMillis() > quiet);
        plug = PlugServer.start(DEV + "," + MAC, FW + "," + FW_MAC);
        PlugServer.plug(DEV).on = true;
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            await("idle", 1000, () -> true);
            assertEquals("polling has stopped", "0.0", text(a, R.id.tv_watt));
        }
    }

    @Test
    public void powerTabFetchesMissingReadingsStoresThemAndCountsTheCost() throws Exception {
        MySharedPreference.getInstance().setMoneyPerKW(2f);
        ActivityController<BaseActivity> detail = open(DEV, false);
        Activity a = detail.get();
        a.findViewById(R.id.main_power).performClick();
        await("the day's readings stored", 20000, () -> DBUtils.queryPowerMaxTime(DEV) > 0 && !"0.0".equals(text(a, R.id.power_value)));
        float day = 0;
        for (Power p : DBUtils.queryPower(DEV, System.currentTimeMillis() - 24 * 3600000L, System.currentTimeMillis())) day += p.getPower();
        assertEquals("the last 24 hours", day, Float.parseFloat(text(a, R.id.power_value)), 0.0005f);
        a.findViewById(R.id.this_year).performClick();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.getInstance().get(Calendar.YEAR), 0, 1);
        long jan1 = c.getTimeInMillis();
        await("the year from January on", 60000, () -> DBUtils.queryPowerMinTime(DEV) <= jan1 + 3600000L);
        await("the year's total", 20000, () -> {
            float sum = 0;
            for (Power p : DBUtils.queryPower(DEV, jan1 - 1, System.currentTimeMillis() + 3600000L)) sum += p.getPower();
            return Math.abs(sum - Float.parseFloat(text(a, R.id.power_value))) < 0.01f;
        });
        float kwh = Float.parseFloat(text(a, R.id.power_value));
        assertEquals(String.valueOf(kwh * 2 < 1000 ? Math.round(kwh * 2 * 100) / 100f : Math.round(kwh * 2)), text(a, R.id.money_value));
        String year = text(a, R.id.power_value);
        a.findViewById(R.id.changeChart).performClick();
        assertTrue(((ViewGroup) a.findViewById(R.id.power_table)).getChildAt(1) instanceof BarChart);
        detail.pause().stop().destroy();

        Activity again = open(DEV, false).get();
        again.findViewById(R.id.main_power).performClick();
        await("the year tab restored", 10000, () -> ((RadioButton) again.findViewById(R.id.this_year)).isChecked()
                && year.equals(text(again, R.id.power_value)));
    }

    @Test
    public void priceOfAtMostSevenCharactersIsSavedAndUsedForTheCost() throws Exception {
        ActivityController<BaseActivity> detail = open(DEV, false);
        Activity a = detail.get();
        a.findViewById(R.id.main_power).performClick();
        await("the day's total", 20000, () -> !"0.0".equals(text(a, R.id.power_value)));
        assertEquals("0.0", text(a, R.id.money_value));
        a.findViewById(R.id.about).performClick();
        Activity price = next();
        EditText et = price.findViewById(R.id.edModifyName);
        et.setText("0.123456789");
        assertEquals("0.12345", et.getText().toString());
        price.findViewById(R.id.about).performClick();
        assertTrue(price.isFinishing());
        assertEquals(0.12345f, MySharedPreference.getInstance().getMoneyPerKW(), 0f);
        detail.pause().resume();
        float kwh = Float.parseFloat(text(a, R.id.power_value));
        assertEquals(String.valueOf(Math.round(kwh * 0.12345f * 100) / 100f), text(a, R.id.money_value));
    }

    @Test
    public void priceThatIsNotANumberIsRefused() throws Exception {
        MySharedPreference.getInstance().setMoneyPerKW(0.5f);
        Activity a = open(DEV, false).get();
        a.findViewById(R.id.main_power).performClick();
        a.findViewById(R.id.about).performClick();
        Activity price = next();
        ((EditText) price.findViewById(R.id.edModifyName)).setText("1.2.3");
        price.findViewById(R.id.about).performClick();
        assertFalse(price.isFinishing());
        assertEquals(price.getString(R.string.data_invalidate), ShadowToast.getTextOfLatestToast());
        assertEquals(0.5f, MySharedPreference.getInstance().getMoneyPerKW(), 0f);
    }

    @Test
    public void aCommaDecimalLocaleShowsTheDrawAndKeepsThePrice() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MySharedPreference.getInstance().setMoneyPerKW(0.5f);
            Activity a = open(DEV, false).get();
            a.findViewById(R.id.imageSwitchBtn).performClick();
            await("the draw", 10000, () -> "60.0".equals(text(a, R.id.tv_watt)));
            a.findViewById(R.id.main_power).performClick();
            a.findViewById(R.id.about).performClick();
            Activity price = next();
            assertEquals("0.5", ((EditText) price.findViewById(R.id.edModifyName)).getText().toString());
            price.findViewById(R.id.about).performClick();
            assertTrue(price.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The power page's week tabs: in the afternoon too, a year that ends on a Saturday has 53 weeks. */
    @Test
    public void weeksOfAYearAreCountedAtAnyHour() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        try {
            assertEquals(53, CalendarUtils.getWeeksCount(2022));
            assertEquals(52, CalendarUtils.getWeeksCount(2023));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void openingSetsThePlugsTimeZone() throws Exception {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            open(DEV, false);
            await("the plug's zone", 10000, () -> "+0900".equals(PlugServer.plug(DEV).gmt));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void ownerIsOfferedNewerFirmwareAndMainPageShowsTheUpdate() throws Exception {
        Activity a = open(FW, false).get();
        await("the firmware prompt", 10000, () -> a.getString(R.string.firmware_upgrade).equals(text(latestDialog(), R.id.dialog_msg)));
        assertEquals("Safer relay", text(latestDialog(), R.id.dialog_content));
        latestDialog().findViewById(R.id.update_yes).performClick();
        await("the update started", 10000, a::isFinishing);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        await("the row's progress", 10000, () -> text(list.getChildAt(row(list, FW)), R.id.uploading).endsWith("%"));
    }

    // --- helpers
    /** Signs in, waits for the row with its switch state (and address on Wi-Fi), and taps it as the user does. */
    private ActivityController<BaseActivity> open(String dev, boolean wifi) throws Exception {
        if (wifi) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
            shadowOf(cm).setActiveNetworkInfo(info);
        }
        if (main == null) {
            main = signIn(OWNER, PWD);
        }
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        await("the row ready", 15000, () -> {
            int i = row(list, dev);
            Device d = i < 0 ? null : (Device) list.getAdapter().getItem(i);
            return d != null && list.getChildAt(i) != null && d.getSwitchOn() != -1 && (!wifi || d.getIp() != null);
        });
        list.performItemClick(list.getChildAt(row(list, dev)), row(list, dev), 0);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return c;
    }

    private static int row(ListView list, String dev) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (dev.equals(((Device) list.getAdapter().getItem(i)).getDevId())) return i;
        }
        return -1;
    }

    /** Like waitFor, with the main looper's clock kept in step with real time, so the page's delayed posts (the 5 s poll) run. */
    private static void await(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis, last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static String text(Object root, int id) {
        android.view.View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof android.app.Dialog ? ((android.app.Dialog) root).findViewById(id) : ((android.view.View) root).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
