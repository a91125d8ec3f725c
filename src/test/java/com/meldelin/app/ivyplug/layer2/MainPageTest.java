package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.DeviceListAdapter.ViewHolder;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import stubs.cloud.CloudServer;
import stubs.plug.PlugServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list that MainActivity shows after sign-in, against the cloud and plug stand-ins. */
public class MainPageTest extends AppTestBase {
    private static final String OWNER = "owner5@example.com", GUEST = "guest5@example.com", PWD = "secret5";
    private static final String A = "IVY5A0001", B = "IVY5B0002", C = "IVY5C0003";
    private static final String MAC_A = "AC:CF:23:05:00:01", MAC_B = "AC:CF:23:05:00:02", MAC_C = "AC:CF:23:05:00:03";
    private PlugServer plugs;

    @Before
    public void standIns() throws Exception {
        CloudServer.start("--account", OWNER + ":" + PWD, "--account", GUEST + ":" + PWD,
                "--device", A + "," + MAC_A + "," + OWNER, "--device", B + "," + MAC_B + "," + GUEST + ",+" + OWNER,
                "--device", C + "," + MAC_C + "," + GUEST);
        plugs = PlugServer.start(A + "," + MAC_A, B + "," + MAC_B);
    }

    @After
    public void stopPlugs() throws Exception {
        plugs.stop();
    }

    @Test
    public void listOnOpenAndOnPull() throws Exception {
        network(false, true);
        PlugServer.plug(A).on = true;
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        ViewHolder a = row(list, A);
        assertEquals("Plug 0001 Admin", a.name.getText().toString());
        assertEquals(MAC_A, a.addr.getText().toString());
        waitFor("A's state from the cloud", 8000, () -> row(list, A).switchView.isShown() && row(list, A).switchView.isChecked());
        assertEquals("Plug 0002", row(list, B).name.getText().toString());

        CloudServer.start("--device", C + "," + MAC_C + "," + OWNER);
        pull(main.findViewById(R.id.devListView));
        rows(main, 3);
        assertNotNull(DaoFactory.getDeviceDao().load(C));
    }

    @Test
    public void expiredTokenReturnsToSignIn() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        rows(main, 2);
        token(OWNER); // signed in elsewhere: the app's token is no longer valid
        pull(main.findViewById(R.id.devListView));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the sign-in page", 8000, () -> app.peekNextStartedActivity() != null);
        assertTrue(app.getNextStartedActivity().getStringExtra(PageManager.PAGE_NAME).endsWith(".layer1.LoginPage"));
        assertFalse(MySharedPreference.getInstance().isAutoLogin());
    }

    @Test
    public void wifiFindsThePlugsAndReadsTheirSwitchOverUdp() throws Exception {
        plugs.stop();
        plugs = PlugServer.start(A + ",AC:CF:23:05:00:99", B + "," + MAC_B); // A answers with a MAC that is not its own
        network(true, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        waitFor("B found on the LAN", 15000, () -> "127.0.0.1".equals(device(list, B).getIp()));
        waitFor("B's state", 8000, () -> device(list, B).getSwitchOn() == 0);
        CloudServer.stop(); // from here only the plug can tell the state
        try {
            PlugServer.plug(B).on = true;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("B's switch read over UDP", 15000, () -> row(list, B).switchView.isChecked());
            assertEquals("127.0.0.1", device(list, B).getIp());
            assertNull(device(list, A).getIp());
        } finally {
            CloudServer.start();
        }
    }

    @Test
    public void switchOverUdpOnWifi() throws Exception {
        network(true, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        waitFor("A found", 15000, () -> "127.0.0.1".equals(device(list, A).getIp()) && device(list, A).getSwitchOn() == 0);
        CloudServer.stop(); // the switch must not need the cloud
        try {
            row(list, A).switchView.performClick();
            waitFor("the plug on", 8000, () -> PlugServer.plug(A).on);
            waitFor("the row on", 8000, () -> device(list, A).getSwitchOn() == 1 && row(list, A).switchView.isChecked());
        } finally {
            CloudServer.start();
        }
    }

    @Test
    public void switchThroughTheCloudWithoutWifi() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        waitFor("B's state", 8000, () -> device(list, B).getSwitchOn() == 0);
        assertNull(device(list, B).getIp());
        row(list, B).switchView.performClick();
        waitFor("the plug on", 8000, () -> PlugServer.plug(B).on);
        waitFor("the row on", 8000, () -> device(list, B).getSwitchOn() == 1 && row(list, B).switchView.isChecked());
    }

    @Test
    public void ownerRemovesAPlug() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        remove(list, A, main.getString(R.string.invite_remove_device));
        rows(main, 1);
        assertNull(DaoFactory.getDeviceDao().load(A));
        assertFalse(get("/monica/dev_list.json?dev_type=cz&token=" + GlobalData.getToken()).contains(A));
    }

    @Test
    public void guestLeavesASharedPlug() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        remove(list, B, main.getString(R.string.invite_unbund_device));
        rows(main, 1);
        assertNull(DaoFactory.getDeviceDao().load(B));
        assertEquals(A, device(list, A).getDevId());
        assertFalse(get("/monica/dev_list.json?dev_type=cz&token=" + GlobalData.getToken()).contains(B));
    }

    @Test
    public void refusedRemovalKeepsTheRow() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        CloudServer.start("--device", A + "," + MAC_A + "," + GUEST); // the plug went to another account
        remove(list, A, main.getString(R.string.invite_remove_device));
        waitFor("the refusal", 8000, () -> main.getString(R.string.word_tip_delete_device_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(DaoFactory.getDeviceDao().load(A));
    }

    @Test
    public void silentPlugLeavesTheSwitchOff() throws Exception {
        network(true, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        waitFor("A found", 15000, () -> "127.0.0.1".equals(device(list, A).getIp()) && device(list, A).getSwitchOn() == 0);
        plugs.stop();
        row(list, A).switchView.performClick();
        waitFor("the timeout", 15000, () -> main.getString(R.string.word_tip_please_wait).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(row(list, A).switchView.isChecked());
        assertEquals(0, device(list, A).getSwitchOn());
    }

    @Test
    public void noNetwork() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        ListView list = rows(main, 2);
        network(false, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the hint", 3000, () -> main.getString(R.string.connect_internet).equals(ShadowToast.getTextOfLatestToast()));
        row(list, A).switchView.performClick();
        waitFor("the refusal", 3000, () -> main.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(row(list, A).switchView.isChecked());
        assertFalse(PlugServer.plug(A).on);
    }

    @Test
    public void addWithoutWifiAsksForTheRouter() throws Exception {
        network(false, true);
        Activity main = signIn(OWNER);
        rows(main, 2);
        main.findViewById(R.id.add_device).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.update_yes).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceCancelsTheAlarmsAndExits() throws Exception {
        network(false, true);
        // a timer kept from an earlier session
        DaoFactory.getDeviceDao().insertOrReplace(new Device(A));
        DaoFactory.getMemberDeviceDao().insertOrReplace(new MemberDevice(OWNER, A, 1, 1));
        DaoFactory.getTaskDao().insertOrReplace(new Task("t5", OWNER, "xx", 0L, A, 1, true, 8 * 3600000L, "loop",
                "[true,true,true,true,true,true,true]"));
        Activity main = signIn(OWNER);
        rows(main, 2);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        back(main);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    // --- helpers

    /** Wi-Fi, mobile data or nothing, as NetTools and WifiUtils read the phone's state. */
    private static void network(boolean wifi, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean onWifi = wifi && connected;
        NetworkInfo w = ShadowNetworkInfo.newInstance(onWifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, onWifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo m = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : wifi ? w : m);
    }

    private static String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(HttpRestClientUsage2.getInstance().getBaseURL() + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** A new token from the cloud, as the sign-in asks for one. */
    private static String token(String account) throws Exception {
        return new JSONObject(get("/victoria/token.json?email=" + account + "&pwd=" + DigestUtils.encryptPassword(PWD))).getString("token");
    }

    private Activity signIn(String account) throws Exception {
        return signIn(account, PWD);
    }

    private static ListView rows(Activity main, int n) throws Exception {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        waitFor(n + " rows", 10000, () -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    private static ViewHolder row(ListView list, String devId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewHolder h = (ViewHolder) list.getChildAt(i).getTag();
            if (devId.equals(h.devId)) {
                return h;
            }
        }
        throw new AssertionError("no row for " + devId);
    }

    private static Device device(ListView list, String devId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Device d = (Device) list.getAdapter().getItem(i);
            if (devId.equals(d.getDevId())) {
                return d;
            }
        }
        throw new AssertionError("no device " + devId);
    }

    /** Long press on the row, then the delete entry of the menu that opens. */
    private static void remove(ListView list, String devId, String label) {
        int pos = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (devId.equals(((ViewHolder) list.getChildAt(i).getTag()).devId)) {
                pos = i;
            }
        }
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        android.widget.Button del = (android.widget.Button) menu.getContentView().findViewById(R.id.popBtnDel);
        assertEquals(label, del.getText().toString());
        del.performClick();
    }

    private static void back(Activity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
