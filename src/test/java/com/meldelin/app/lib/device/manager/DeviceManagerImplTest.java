package com.meldelin.app.lib.device.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelin.app.lib.common.entity.ResponseResult;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.app.lib.common.service.RequestAddress;
import com.meldelin.app.lib.common.util.MyApplication;
import com.meldelin.app.lib.device.db.DaoFactory;
import com.meldelin.app.lib.device.entity.device.DeleteFileResult;
import com.meldelin.app.lib.device.entity.device.DeviceInfo;
import com.meldelin.app.lib.device.entity.device.DeviceType;
import com.meldelin.app.lib.device.entity.device.FileModel;
import com.meldelin.app.lib.device.entity.device.FileSortType;
import com.meldelin.app.lib.device.entity.device.GetDeviceAlarmInfoResult;
import com.meldelin.app.lib.device.entity.device.GetDeviceListResult;
import com.meldelin.app.lib.device.entity.device.GetDeviceStoreInfoResult;
import com.meldelin.app.lib.device.entity.device.GetFileListResult;
import com.meldelin.app.lib.device.entity.device.GetRecordListResult;
import com.meldelin.app.lib.device.entity.device.P2PChannel;
import com.meldelin.app.lib.device.entity.device.RecordInfo;
import com.meldelin.app.lib.device.entity.device.UpdateDeviceTimezoneResult;
import com.meldelin.app.lib.device.manager.impl.DeviceManagerImpl;
import com.meldelin.app.ipcamera.storage.DeviceModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.cloud.CloudServer;

/** The camera calls of IDeviceManager against the cloud stand-in (run in a network namespace). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceManagerImplTest {
    private static final String USER = "13900000014";
    private final List<Message> got = new ArrayList<Message>();
    private IDeviceManager manager;
    private String token;

    @Before
    public void signIn() throws Exception {
        CloudServer.start("--account", USER + ":secret", "--device", "cam14a,0a:00:00:00:14:0a,camera," + USER,
                "--device", "cam14b,0a:00:00:00:14:0b,camera," + USER, "--device", "cam14c,0a:00:00:00:14:0c,camera," + USER);
        String pwd = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret".getBytes())));
        token = new JSONObject(new Scanner(new URL("https://www.server-one.example:4443/victoria/token.json?mobile="
                + USER + "&pwd=" + pwd).openStream()).useDelimiter("\\A").next()).getString("token");
        // as LoginPage.setSharedServer and the sign-in store them
        MySharedPreference pref = MySharedPreference.getInstance();
        pref.setStringValue("server_protocol", "https");
        pref.setStringValue("server_ip", "www.server-one.example");
        pref.setIntValue("server_port", 4443);
        RequestAddress.getInstance().reloadServeconfig("define");
        pref.setStringValue("user_login_token", token);
        pref.setStringValue("user_name", USER);
        DaoFactory.init();
        manager = new DeviceManagerImpl(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
    }

    private Message await(int what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    got.remove(m);
                    return m;
                }
            }
        }
        fail("no message " + what);
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends ResponseResult> T ok(int what) throws InterruptedException {
        T result = (T) await(what).obj;
        assertTrue(result.getResultMsg(), result.isOK());
        return result;
    }

    private List<String> cameras() throws InterruptedException {
        manager.getDeviceList(DeviceType.TYPE_IPCAMERA, false);
        List<String> ids = new ArrayList<String>();
        for (DeviceInfo d : this.<GetDeviceListResult>ok(IDeviceManager.HANDLER_GET_DEVICE_LIST).getDevice()) {
            assertEquals("camera", d.getDev_type());
            ids.add(d.getDev_id() + "=" + d.getAlias());
        }
        return ids;
    }

    private List<String> files(String dev, String dir) throws InterruptedException {
        manager.getFileList(dir, dev, 0, 49, false, FileSortType.SORT_BY_NAME);
        GetFileListResult result = ok(IDeviceManager.HANDLER_GET_FILE_LIST);
        assertEquals(dir, result.getCurrentPath());
        List<String> paths = new ArrayList<String>();
        for (FileModel f : result.getList()) paths.add(f.getPath());
        return paths;
    }

    @Test
    public void listsCamerasAndCachesThemInTheIpcDatabase() throws Exception {
        manager.getDeviceList(DeviceType.TYPE_IPCAMERA);
        GetDeviceListResult result = ok(IDeviceManager.HANDLER_GET_DEVICE_LIST);
        assertTrue(result.getDevice().size() >= 2);
        List<String> cached = new ArrayList<String>();
        for (DeviceModel m : DaoFactory.createDeviceInfoDao().loadAll()) cached.add(m.getDev_id());
        assertTrue(cached.containsAll(Arrays.asList("cam14a", "cam14b")));
        assertEquals(result.getDevice().size(), cached.size());
    }

    @Test
    public void unbindsACamera() throws Exception {
        manager.unBindDevice("cam14c");
        ok(IDeviceManager.HANDLER_UN_BIND_DEVICE);
        assertFalse(cameras().toString().contains("cam14c"));
    }

    @Test
    public void renamesACamera() throws Exception {
        manager.updateDeviceAlias("cam14b", "Porch");
        ok(IDeviceManager.HANDLER_UPDATE_DEVICE_ALIAS);
        assertTrue(cameras().contains("cam14b=Porch"));
    }

    @Test
    public void listsAndDeletesFiles() throws Exception {
        List<String> photos = files("cam14a", "/photo");
        assertEquals(3, photos.size());
        ArrayList<String> gone = new ArrayList<String>(photos.subList(0, 1));
        manager.deleteFile("cam14a", gone);
        assertEquals(gone, this.<DeleteFileResult>ok(IDeviceManager.HANDLER_DELETE_FILE).getTargetPathList());
        assertEquals(photos.subList(1, 3), files("cam14a", "/photo"));
    }

    @Test
    public void readsStorageAndFormatsIt() throws Exception {
        manager.getDeviceStoreInfo("cam14b");
        GetDeviceStoreInfoResult before = ok(IDeviceManager.HANDLER_GET_DEVICE_STOREINFO_RESULT);
        assertTrue(before.getUsed() > 0);
        assertEquals(before.getTotal() - before.getUsed(), before.getFree());
        manager.formatDevice("cam14b");
        ok(IDeviceManager.HANDLER_FORMAT_DEVICE_RESULT);
        manager.getDeviceStoreInfo("cam14b");
        GetDeviceStoreInfoResult after = ok(IDeviceManager.HANDLER_GET_DEVICE_STOREINFO_RESULT);
        assertEquals(0, after.getUsed());
        assertEquals(after.getTotal(), after.getFree());
    }

    @Test
    public void listsADaysRecordings() throws Exception {
        List<String> videos = files("cam14a", "/video");
        String day = videos.get(0).substring(7, 17);
        List<String> expected = new ArrayList<String>();
        for (String path : videos) if (path.startsWith("/video/" + day)) expected.add(path);
        manager.getRecordList("cam14a", day);
        List<String> paths = new ArrayList<String>();
        for (RecordInfo r : this.<GetRecordListResult>ok(IDeviceManager.HANDLER_GET_RECORD_LIST).getRecordList()) {
            assertTrue(r.getTime() > 0);
            paths.add(r.getPath());
        }
        assertFalse(paths.isEmpty());
        assertEquals(expected, paths);
    }

    @Test
    public void setsAndReadsTheAlarmPeriod() throws Exception {
        manager.updateDeviceAlarmInfo("cam14a", true, 3600, 7200);
        ok(IDeviceManager.HANDLER_UPDATE_DEVICE_ALARM_INFO);
        manager.getDeviceAlarmInfo("cam14a");
        GetDeviceAlarmInfoResult alarm = ok(IDeviceManager.HANDLER_GET_DEVICE_ALARM_INFO);
        assertTrue(alarm.isEnable());
        assertEquals(3600, alarm.getAlarm_start());
        assertEquals(7200, alarm.getAlarm_end());
    }

    @Test
    public void setsTheTimeZone() throws Exception {
        manager.updateTimezone("cam14a", "GMT+09:00");
        assertEquals("cam14a", this.<UpdateDeviceTimezoneResult>ok(IDeviceManager.HANDLER_UPDATE_TIMEZONE).getDeviceId());
    }

    @Test
    public void requestsAP2PChannelAndAPortBurrow() throws Exception {
        manager.requestP2PChannel(P2PChannel.TYPE_TUNNEL, "cam14a");
        ok(IDeviceManager.HANDLER_REQUEST_P2P_CHANNEL);
        manager.p2pBurrow(token, "cam14a", 40123);
        ok(IDeviceManager.HANDLER_P2P_BURROW);
    }

    @Test
    public void reportsAServerRefusalAndNoNetwork() throws Exception {
        manager.updateDeviceAlias("nosuchcam", "x");
        ResponseResult refused = (ResponseResult) await(IDeviceManager.HANDLER_UPDATE_DEVICE_ALIAS).obj;
        assertFalse(refused.isOK());
        assertEquals("10020026", refused.getResultCode());

        CloudServer.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.getDeviceStoreInfo("cam14a");
        Message m = await(IDeviceManager.HANDLER_GET_DEVICE_STOREINFO_RESULT);
        assertNull(m.obj);
        assertEquals(-98, m.arg2);
    }
}
