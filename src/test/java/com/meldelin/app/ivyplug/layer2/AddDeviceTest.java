package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;
import com.meldelin.creative.library.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.cloud.CloudServer;
import stubs.plug.PlugServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a plug through AddDevicePage3: QR scan, bind way from the cloud, soft-AP or SmartLink set-up, bind. */
public class AddDeviceTest extends AppTestBase {
    private static final String ACCOUNT = "adddev11@example.com", HOME = "HomeNet11";
    private static final String SOFTAP = "11a0a1a2a3a4", SMARTLINK = "11b0b1b2b3b4", SILENT = "11c0c1c2c3c4",
            TAKEN = "11d0d1d2d3d4", MINE = "11e0e1e2e3e4";
    private PlugServer plug;
    private Activity main;
    private Intent addIntent;
    private WifiManager wifi;
    private String onAp;

    @Before
    public void hosts() throws Exception {
        CloudServer.start("--account", ACCOUNT + ":pass11", "--account", "other11@example.com:pass11",
                "--device", SOFTAP + ",11:00:00:00:00:01,softap", "--device", SMARTLINK + ",11:00:00:00:00:02,smartlink",
                "--device", SILENT + ",11:00:00:00:00:03,softap",
                "--device", TAKEN + ",11:00:00:00:00:04,smartlink,other11@example.com",
                "--device", MINE + ",11:00:00:00:00:05,softap," + ACCOUNT);
        plug = PlugServer.start(SOFTAP + ",11:00:00:00:00:01,new", SMARTLINK + ",11:00:00:00:00:02,new",
                TAKEN + ",11:00:00:00:00:04,new");
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + HOME + "\"";
        wifi.addNetwork(home);
        shadowOf(wifi).setScanResults(Arrays.asList(ap(HOME)));
        join(HOME);
    }

    @After
    public void stopPlug() throws Exception {
        plug.stop();
    }

    @Test
    public void scanAndAddBySoftAp() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + SOFTAP + ",type:00010001");
        assertTrue(((TextView) page.findViewById(R.id.configInfo)).getText().toString().endsWith(SOFTAP));
        // the plug's access point shows up in the scan
        shadowOf(wifi).setScanResults(Arrays.asList(ap(HOME), ap(SOFTAP)));
        connect(page, "home-pass");
        waitFor("the bind", 60000, () -> { playWifi(); return page.isFinishing(); });
        listShows(page, SOFTAP);
        PlugServer.Plug p = PlugServer.plug(SOFTAP);
        assertEquals(HOME, p.ssid);
        assertEquals("home-pass", p.key);
        assertEquals(ACCOUNT, p.owner);
        assertEquals(HOME, onAp);
    }

    @Test
    public void addBySmartLink() throws Exception {
        Activity page = openAddPage();
        scan(page, "DEVID:" + SMARTLINK.toUpperCase() + "\r\nTYPE:00010001");
        connect(page, "home-pass");
        waitFor("the bind", 40000, page::isFinishing);
        listShows(page, SMARTLINK);
        assertEquals(ACCOUNT, PlugServer.plug(SMARTLINK).owner);
        assertEquals(page.getString(R.string.word_tip_bind_plug_server_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plugBoundToAnotherAccountFails() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + TAKEN + ",type:00010001");
        connect(page, "home-pass");
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("the failure", 40000, () -> !wait.isShowing());
        assertEquals(page.getString(R.string.word_tip_bind_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("other11@example.com", PlugServer.plug(TAKEN).owner);
    }

    @Test
    public void plugThatNeverAnswersFailsAndClosesTheWaitDialog() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + SILENT + ",type:00010001");
        connect(page, "home-pass");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor("the failure", 60000, () -> !wait.isShowing());
        assertEquals(page.getString(R.string.word_tip_bind_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + SILENT + ",type:00010001");
        connect(page, "");
        assertEquals(page.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void codeOfAPlugInTheListSaysSo() throws Exception {
        Activity page = openAddPage();
        inList(MINE);
        scan(page, "devid:" + MINE + ",type:00010001");
        assertEquals(page.getString(R.string.word_tip_device_already_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void codeOfAnotherTypeShowsTheError() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + SILENT + ",type:00020001");
        assertEquals(page.getString(R.string.error_Qr), ((TextView) page.findViewById(R.id.configInfo)).getText().toString());
        assertFalse(page.findViewById(R.id.config_start_button).isEnabled());
    }

    @Test
    public void codeWhoseOnlySeparatorEndsItShowsTheError() throws Exception {
        Activity page = openAddPage();
        scan(page, "devid:" + SILENT + " type:00010001,");
        assertEquals(page.getString(R.string.error_Qr), ((TextView) page.findViewById(R.id.configInfo)).getText().toString());
        assertFalse(page.findViewById(R.id.config_start_button).isEnabled());
    }

    @Test
    public void backOnTheScannerLeavesThePage() throws Exception {
        Activity page = openAddPage();
        ActivityController<CaptureActivity> scanner = scanner(page);
        scanner.get().onBackPressed();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner.get()).getResultCode());
        assertTrue(page.isFinishing());
    }

    // ---- the app's side ----

    /** Signs in on Wi-Fi and taps the device list's add button. */
    private Activity openAddPage() throws Exception {
        main = signIn(ACCOUNT, "pass11");
        main.findViewById(R.id.add_device).performClick();
        addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BaseActivity.class, addIntent).setup().get();
    }

    /** The page's result goes back to the main page, whose list then shows the new plug. */
    private void listShows(Activity page, String devId) throws Exception {
        shadowOf(main).receiveResult(addIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        inList(devId);
    }

    private void inList(String devId) throws Exception {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        waitFor(devId + " in the list", 10000, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (devId.equals(((Device) list.getAdapter().getItem(i)).getDevId())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Builds the scanner that the page started and shows its preview. */
    private ActivityController<CaptureActivity> scanner(Activity page) {
        Intent intent = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        SurfaceView preview = (SurfaceView) c.get().findViewById(com.meldelin.creative.library.R.id.preview_view);
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(preview.getHolder());
        }
        return c;
    }

    /** The camera sees the QR code; the scanner's result goes back to the page. */
    private void scan(Activity page, String text) throws Exception {
        ActivityController<CaptureActivity> c = scanner(page);
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(c.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        waitFor("a new frame request", 5000, () -> true);
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        waitFor("the decoded code", 5000, () -> c.get().isFinishing());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    private void connect(Activity page, String password) {
        ((EditText) page.findViewById(R.id.config_passwd_input)).setText(password);
        page.findViewById(R.id.config_start_button).performClick();
    }

    /** An NV21 preview frame whose luminance shows the QR code. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h / 2, h / 2);
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, (byte) 128);
        int left = (w - m.getWidth()) / 2, top = (h - m.getHeight()) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = x - left, my = y - top;
                boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                data[y * w + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    // ---- the phone's Wi-Fi, as the OS plays it ----

    private static ScanResult ap(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.frequency = 2437;
        return r;
    }

    /** Joins the network and tells the apps. */
    private void join(String ssid) {
        onAp = ssid;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.SSID.equals("\"" + ssid + "\"")) {
                shadowOf(info).setNetworkId(c.networkId);
            }
        }
        shadowOf(wifi).setConnectionInfo(info);
        network(NetworkInfo.State.CONNECTED);
    }

    private void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? ni : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Follows the network that the app enabled last; drops off a plug's access point once the plug has left it. */
    private void playWifi() {
        if (onAp != null && PlugServer.plug(onAp) != null && PlugServer.plug(onAp).joined) {
            onAp = null;
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
            network(NetworkInfo.State.DISCONNECTED);
        }
        android.util.Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        WifiConfiguration c = last == null ? null : shadowOf(wifi).getWifiConfiguration(last.first);
        String ssid = c == null ? null : c.SSID.replace("\"", "");
        if (ssid != null && !ssid.equals(onAp) && lastJoined != last.first) {
            lastJoined = last.first;
            join(ssid);
        }
    }

    private int lastJoined = -1;
}
