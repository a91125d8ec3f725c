package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.LaunchActivity;
import com.meldelin.app.ivyplug.LogoutDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.UpdateVersionDialog;
import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import java.util.List;
import java.util.Collections;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutPageTest extends AppTestBase {
    private static final String ACCOUNT = "13800000010";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", ACCOUNT + ":about10");
        MySharedPreference.getInstance().setIsFirst(false);
    }

    /** Signs in and opens AboutPage with MainPage's right button; MainActivity goes to the background. */
    private Activity about() throws Exception {
        Activity main = signIn(ACCOUNT, "about10");
        main.findViewById(R.id.about).performClick();
        new Instrumentation().callActivityOnStop(main);
        Activity about = next();
        assertEquals(app.getString(R.string.about), title(about));
        return about;
    }

    /** Clicks the About list's row with this text. */
    private void row(Activity about, int text) {
        find(about.findViewById(R.id.ll_content), app.getString(text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_bar_name)).getText().toString();
    }

    private void waitForToast(int text) throws Exception {
        waitFor("toast " + app.getString(text), 10000, () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpRowsOpenTheBindShareAndUnbindPages() throws Exception {
        Activity about = about();
        row(about, R.string.help);
        assertEquals(app.getString(R.string.help), title(about));
        int[][] rows = {{R.id.include1, R.string.help_1, R.string.help_bind_text, 1},
                {R.id.include2, R.string.help_2, R.string.help_share_1_text, 2},
                {R.id.include3, R.string.help_3, R.string.help_unbind_text, 1}};
        for (int[] r : rows) {
            about.findViewById(r[0]).performClick();
            Activity help = next();
            assertEquals(app.getString(r[1]), title(help));
            assertEquals(r[3], ((ViewPager) help.findViewById(R.id.vPager)).getAdapter().getCount());
            assertNotNull(find(help.findViewById(R.id.vPager), app.getString(r[2])));
            assertEquals(r[3] > 1 ? r[3] : 0, ((ViewGroup) help.findViewById(R.id.pageGroup)).getChildCount());
        }
    }

    @Test
    public void contactUsAndDisclaimerShowTheirTexts() throws Exception {
        Activity about = about();
        row(about, R.string.connection_us);
        assertEquals(app.getString(R.string.connection_us), title(about));
        assertNotNull(find(about.findViewById(R.id.ll_content), app.getString(R.string.about_us_text)));
        about.findViewById(R.id.textView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.about), title(about));
        row(about, R.string.about_warn);
        assertEquals(app.getString(R.string.about_warn), title(about));
        assertNotNull(find(about.findViewById(R.id.ll_content), app.getString(R.string.about_warn_text)));
    }

    @Test
    public void checkUpdateOffersANewerVersionAndSaysWhenNoneIsNewer() throws Exception {
        Activity about = about();
        CloudServer.start("--release", "15,7,Faster switching");
        row(about, R.string.about_check_update);
        waitFor("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster switching", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.update_yes).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cdn.upload.example/release/15-7.bin", view.getDataString());
        assertFalse(dialog.isShowing());

        CloudServer.start("--release", "15,1,");
        row(about, R.string.about_check_update);
        waitForToast(R.string.error_code_new_firm);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkUpdateWithoutAnAnswerSaysTheNetworkIsDown() throws Exception {
        Activity about = about();
        CloudServer.stop();
        try {
            row(about, R.string.about_check_update);
            waitForToast(R.string.connect_internet);
        } finally {
            CloudServer.start();
        }
    }

    @Test
    public void closeCancelsTheAlarmsSignsOutAndClosesTheApp() throws Exception {
        Activity about = about();
        String devId = "about10dev";
        // the task is stored first: MainPage's threads may load the device's task list at any time
        Task task = new Task("42", ACCOUNT, null, 0L, devId, 1, true, System.currentTimeMillis() + 3600000, "once", null);
        DaoFactory.getTaskDao().insertOrReplace(task);
        DaoFactory.getDeviceDao().insertOrReplace(new Device(devId));
        MemberDevice md = new MemberDevice(ACCOUNT, devId);
        md.setState(1);
        DaoFactory.getMemberDeviceDao().insertOrReplace(md);
        GlobalData.getMember().resetMemberDeviceList();
        AlarmClockManager.getInstance().setAlarmTime(about, task, System.currentTimeMillis() + 3600000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> ours = new ArrayList<>(shadowOf(alarms).getScheduledAlarms());
        assertEquals(1, ours.size());
        assertNotNull(CloudServer.token(ACCOUNT));

        row(about, R.string.about_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LogoutDialog && dialog.isShowing());
        dialog.findViewById(R.id.logout_close).performClick();
        waitFor("the app to close", 10000, about::isFinishing);
        // an earlier test's late replies may set alarms of their own meanwhile: only ours must be gone
        assertTrue(Collections.disjoint(ours, shadowOf(alarms).getScheduledAlarms()));
        assertNull(CloudServer.token(ACCOUNT));
        assertTrue(TextUtils.isEmpty(GlobalData.getToken()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void changeAccountGoesBackToSignInWithTheAccountKept() throws Exception {
        Activity about = about();
        row(about, R.string.about_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_change).performClick();
        waitFor("the sign-in page", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(CloudServer.token(ACCOUNT));
        assertFalse(MySharedPreference.getInstance().isAutoLogin());
        assertTrue(about.isFinishing());
        Activity login = next();
        assertEquals(LaunchActivity.class, login.getClass());
        assertEquals(ACCOUNT, ((TextView) login.findViewById(R.id.autoCompleteTextView)).getText().toString());
    }
}
