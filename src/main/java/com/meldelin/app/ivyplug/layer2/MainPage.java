/*
 * Runs the main device-list page of a smart-plug app. It loads the member's devices into a
 * FragmentDeviceList and keeps each device's IP, online state, switch state and firmware-update
 * progress current. Work is started through DevListTask, DeviceManager, HttpRestServer and the
 * discovery tools. Results come back either as Handler messages to handleMessage or as NetEvents
 * to onEventMainThread, each keyed by a numeric code. mData is the shared list both paths change
 * in place and push back to the fragment, while isUpdatingStarts carries firmware-update flags
 * across list reloads. On Wi-Fi, IPs come from discovery; off Wi-Fi only server-side state queries
 * are made.
 */
package com.meldelin.app.ivyplug.layer2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.LaunchActivity;
import com.meldelin.app.ivyplug.MenuDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SwitchButton;
import com.meldelin.app.ivyplug.TipHandDialog;
import com.meldelin.app.ivyplug.UpdateVersionDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.net.UDPDiscoverTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.task.DevListTask;
import com.meldelin.app.ivyplug.task.IDevList;
import com.meldelin.app.ivyplug.task.IDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshBase;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.NetUtil;
import com.meldelin.mdns.DevicedDiscoverManager;
import com.meldelin.mdns.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainPage extends NavigationPage implements FragmentDeviceList.OnDeviceListListener {

    /**
     * Log tag for every LogUtil call in this page.
     */
    private static final String TAG = MainPage.class.getSimpleName();

    /**
     * NetEvent code that onEventMainThread answers by stopping the fragment's scan animation.
     */
    private static final int WHAT_STOP_SCAN = 70;
    /**
     * Request code for the device detail page; onActivityResult matches it to reload that single
     * device.
     */
    private static final int REQUEST_CODE_DEVICE_DETIAL = 51;
    /**
     * Request code for the add-device page; onActivityResult matches it to reload the whole list.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 34;
    /**
     * Created anew in each onResume and unregistered in onPause, so at most one instance is
     * registered while the page is in the foreground.
     */
    private AlarmReceiver alarmReceiver;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, the minimum gap between two
     * update dialogs in dealCheckVersion.
     */
    private static final long MILL = 1000 * 60 * 60 * 24;

    /**
     * Shows mData and calls back into this page through OnDeviceListListener for clicks, refresh,
     * jump and per-device switch loading.
     */
    private FragmentDeviceList mFragmentDeviceList;
    // 刷新广播
    public static final String ACTION_REFRESH_AGRESS = "mainpage.refresh.agress";

    /**
     * Created lazily on the first Wi-Fi scan and stopped in onDestroy.
     */
    private UDPDiscoverTools mUdpDiscoverTools;

    /**
     * Device list shown on screen; replaced wholesale on each list load (message 20001) and edited
     * in place by the IP, switch, update and delete handlers.
     */
    private List<Device> mData = new ArrayList<Device>();

    /**
     * Created in netCheckVersion and only shown later by dealCheckVersion, so netCheckVersion must
     * run before any 802 event is handled.
     */
    private UpdateVersionDialog mUpdateVersion;

    /**
     * Bound to mHandler, so each list request is answered by message 20001 or 20005 in
     * handleMessage.
     */
    private IDevList mIDevList;

    // 删除设备提示对话框
    private MenuDialog mMenuDialog;
    // 点击设备列表中item的index
    private int currentIndex = 0;
    /**
     * Maps device id to an update flag and outlives list reloads, which build fresh Device
     * objects. Having a key at all marks that progress polling was already started (see
     * loadSwitchState). It is synchronized because queryFirmProgress writes to it from a
     * background thread.
     */
    private Map<String, Boolean> isUpdatingStarts = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Set in onPause and cleared in onResume; while true, NetEvents and the about action are
     * ignored.
     */
    private boolean isPause;
    //页面是否已经stop
    private boolean isStop;

    /**
     * Sets up the page once: it places the list fragment, wires the listeners, shows the wait
     * dialog and starts the list request. Alarms are scheduled from the stored member data before
     * the list arrives, and the version check runs last. The wait dialog stays up until
     * handleMessage runs for any message, since dismisssDialog runs at its end.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(false, true);
        super.initContent(savedInstanceState);
        setSwipeBackEnable(false);
        isStop = false;

        mFragmentDeviceList = new FragmentDeviceList();
        FragmentManager mFragmentManager = ((BaseActivity) mContext)
                .getSupportFragmentManager();

        // Replacing, rather than adding, the fragment in R.id.ll_content keeps only one list
        // fragment in that container.
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.ll_content, mFragmentDeviceList);
        mTransaction.commit();
        // The listener is set on the instance directly, so it is in place even though commit()
        // applies the transaction later.
        mFragmentDeviceList.setDeviceListener(this);
        mMenuDialog = new MenuDialog(mContext);
        mMenuDialog.setOnMenuDialogListener(onMenuDialogListener);

        // 请求设备列表
        mWaitDialog.show();
        mIDevList = new DevListTask(mHandler, GlobalData.getMember());
        mIDevList.getDevList(GlobalData.getToken());

        // Uses the member's cached device tasks, so alarms are set even if the list request fails.
        registAllAlarm();

        netCheckVersion();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Three actions reach onReceive: device discovery results, connectivity changes and the page's
     * own refresh broadcast.
     */
    @Override
    public IntentFilter getReceiverIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldelin.creative.home.DiscoverDevice");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 刷新广播
        filter.addAction(ACTION_REFRESH_AGRESS);
        return filter;
    }

    /**
     * Dispatches by action; each of the three checks is independent, so only the one matching the
     * intent runs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if ("com.meldelin.creative.home.DiscoverDevice".equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            String devId = data.getString("devId");
            String type = data.getString("serverType");
            LogUtil.d(TAG, "devId == " + devId);
            ServiceInfo server = (ServiceInfo) data.getSerializable("serverInfo");
            // Only results for the "_smart_plug._udp" service type with a device id and server
            // info are applied; other service types are ignored.
            if (type != null && type.startsWith("_smart_plug._udp") && devId != null && server != null) {
                updateIP(devId, server.getIp());
            }
        }

        // After any connectivity change the old IPs may belong to another network, so all are
        // cleared (including the discovery cache) before a new scan.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            clearAllDevIp();
            scanForDevices();
        }

        // A refresh broadcast reloads the list from the server; the answer arrives as message
        // 20001 or 20005.
        if (ACTION_REFRESH_AGRESS.equals(intent.getAction())) {
            mIDevList.getDevList(GlobalData.getToken());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
    }

    /**
     * Registers the alarm receiver on every resume; onPause unregisters it, keeping the two calls
     * paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // 创建广播接收器
        registRecever();
    }

    /**
     * Stops both mDNS discovery and the UDP discovery so neither keeps running after the page is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DevicedDiscoverManager.getInstance().stopDiscovery();
        if (mUdpDiscoverTools != null) {
            mUdpDiscoverTools.stopDiscover();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // The null check covers a pause before any resume has registered the receiver.
        if (alarmReceiver != null) {
            mContext.unregisterReceiver(alarmReceiver);
        }
    }

    /**
     * Marks the page stopped so AlarmReceiver ignores broadcasts, and ends the pull-to-refresh and
     * scan animations.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
        mFragmentDeviceList.onRefreshComplete();
        mFragmentDeviceList.stopScan();
    }

    /**
     * Builds the update dialog even when no request is sent, so dealCheckVersion always has one.
     * The request uses code 802, and the reply comes back as the NetEvent handled under case 802.
     */
    private void netCheckVersion() {
        mUpdateVersion = new UpdateVersionDialog(mContext);
        int version = Utils.getVersionCode(mContext);
        if (GlobalData.isServerBind()) {
            HttpRestServer.getInstance().checkVersionService(version, 802);
        }
    }

    /**
     * Applies cached discovery results to every device. On Wi-Fi, each device's IP is replaced by
     * the one DevicedDiscoverManager holds for its id, and a device with no cached entry keeps its
     * current IP. Off Wi-Fi, local addresses are not used, so all IPs are cleared instead.
     */
    private void updateIP() {
        if (mData == null) {
            return;
        }
        // 获取设备IP列表
        if (NetTools.isNetWifi(mContext)) {
            for (int i = 0; i < mData.size(); i++) {
                Device entity = mData.get(i);
                String dId = entity.getDevId();
                ServiceInfo server = DevicedDiscoverManager.getInstance().getDeviceIpAnPort(dId,
                        "_smart_plug._udp");
                if (server != null) {
                    entity.setIp(server.getIp());
                }
            }
            // The list is pushed to the fragment and the scan animation stops once the cached IPs
            // are applied.
            mFragmentDeviceList.setData(mData);
            mFragmentDeviceList.stopScan();
        } else {
            clearAllDevIp();
        }
    }

    /**
     * Applies one discovery result. Only the first device with a matching id is updated; it is
     * redrawn and its switch state is then queried at the new address, with the reply arriving
     * through mHandler. An empty id, or an id not in mData, changes nothing.
     */
    private void updateIP(String devId, String ip) {
        if (TextUtils.isEmpty(devId) || mData == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            Device entity = mData.get(i);
            String dId = entity.getDevId();
            if (devId.equals(dId)) {
                LogUtil.d(TAG, "update ip == " + ip);
                entity.setIp(ip);
                mFragmentDeviceList.updateItem(entity);
                DeviceManager deviceManager = new DeviceManager(mHandler,
                        GlobalData.getToken(), entity);
                deviceManager.getSwitchState();
                return;
            }
        }
    }

    /**
     * Handles NetEvents only while the page is not paused; events that arrive while paused are
     * dropped, not queued.
     */
    @Override
    public void onEventMainThread(NetEvent event) {
        int what = event.getWhat();

        // Code 43 carries a bind response, WHAT_STOP_SCAN ends the scan animation, and 802 is the
        // version check reply requested in netCheckVersion.
        if (!isPause) {
            switch (what) {
                case 43:
                    handleBindResponse(event.getData());
                    break;
                case WHAT_STOP_SCAN:
                    mFragmentDeviceList.stopScan();
                    break;
                case 802:
                    // The 802 payload is assumed to be a JSONObject; it is turned back into a
                    // string because dealCheckVersion parses its own copy.
                    String dataResult = ((JSONObject) event.getData()).toString();
                    dealCheckVersion(dataResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the shared wait dialog if it is showing; handleMessage calls this after every
     * message.
     */
    private void dismisssDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @SuppressWarnings("unused")
    private void handleBindOther(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            int startIndex = errMsg.indexOf(":");
            if (startIndex > 0) {
                String account = errMsg.substring(startIndex);
                if (!TextUtils.isEmpty(account)) {
                }
            }
        }
    }

    /**
     * Only ReqEntity payloads are handled. Result code "10020031" goes to handleBindOther, any
     * other code except "0" shows the bind failure tip, and "0" reloads the device list.
     */
    private void handleBindResponse(Object response) {
        if (response instanceof ReqEntity) {
            ReqEntity entity = (ReqEntity) response;
            String resultCode = entity.getBody().getResult_code();
            String resultMsg = entity.getBody().getResult_msg();
            LogUtil.d(TAG, "resultCode == " + resultCode);
            if ("10020031".equals(resultCode)) {
                handleBindOther(resultMsg);
            } else if (!"0".equals(resultCode)) {
                showMessage(R.string.word_tip_bind_plug_server_fail);
            } else {
                // 请求设备列表
                mIDevList.getDevList(GlobalData.getToken());
            }
        }
    }

    /**
     * Routes DeviceManager and DevListTask replies by msg.what; codes with no case here fall
     * through to only closing the wait dialog at the end.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 10003 and 10004 both go to handleSwitchState, which shows an error text only for
        // 10004.
        switch (msg.what) {
            case 10003:
                handleSwitchState(msg);
                break;
            case 10004:
                handleSwitchState(msg);
                break;
            case 10007:
                handleCheckFirmUpdate(msg);
                break;
            case 10015:
                handleDelete(msg);
                break;
            case 10014:
                showMessage(R.string.word_tip_delete_device_fail);
                break;
            case 20001:
                // Takes the fresh list from GlobalData. The new Device objects carry no update
                // state, so each one's updating flag is restored from isUpdatingStarts, and a
                // device with no entry is set to not updating.
                mData = GlobalData.getDeviceList(true);
                for (int i = 0; i < mData.size(); i++) {
                    Boolean isUpdating = isUpdatingStarts.get(mData.get(i).getDevId());
                    if (isUpdating == null) {
                        mData.get(i).setUpdating(false);
                    } else {
                        mData.get(i).setUpdating(isUpdating);
                    }
                }
                // A non-empty list gets cached IPs, a new scan and a state query, in that order,
                // so devices found in the cache are queried at once. An empty list is just shown
                // as empty.
                if (mData.size() > 0) {
                    mFragmentDeviceList.setData(mData);
                    updateIP();
                    scanForDevices();
                    queryDevicesState();
                } else if (mData.size() == 0) {
                    mFragmentDeviceList.setData(mData);
                }
                // A loaded list always ends the pull-to-refresh animation, whether it is empty or
                // not.
                mFragmentDeviceList.onRefreshComplete();
                // 新手提示
                if (MySharedPreference.getInstance().getHandTip()) {
                    showTipHand();
                    MySharedPreference.getInstance().setHandTip(false);
                }
                break;
            // A list failure keeps the current mData and only ends the refresh animation.
            case 20005:
                showMessage(getString(R.string.word_tip_get_dev_list_fail));
                mFragmentDeviceList.onRefreshComplete();
                break;
            case 10016:
                handleDelayFirm(msg);
                break;
            case 10018:
                handleCheckFirmOnline(msg);
                break;
            // Token rejection: the token is cleared and auto-login turned off before the login
            // page opens, so the login page does not log straight back in with the stale token.
            case 10020006:
                showMessage("token error...");
                GlobalData.setToken(null);
                MySharedPreference.getInstance().setAutoLogin(false);
                PageManager manager = new PageManager(mContext);
                manager.startPage(".layer.Layer1", ".layer1.LoginPage",
                        LaunchActivity.class, true);
                break;
            case 10006:
                showMessage(R.string.device_not_online);
                break;
            // Codes 36, 35 and 555 share handleGetSwitchStateError, which acts only when msg.obj
            // is a device id String.
            case 36:
                handleGetSwitchStateError(msg.obj);
                showMessage(getString(R.string.word_tip_please_wait));
                break;
            case 35:
                handleGetSwitchStateError(msg.obj);
                break;
            case 555:
                handleGetSwitchStateError(msg.obj);
                // When 555 carries the Integer 301, and the list is not empty, the page repeats
                // the IP refresh, scan and state query used after a list load.
                if (msg.obj instanceof Integer) {
                    if (((Integer) msg.obj).intValue() == 301) {
                        if (mData.size() > 0) {
                            updateIP();
                            scanForDevices();
                            queryDevicesState();
                        }
                    }
                }
                mFragmentDeviceList.onRefreshComplete();
                break;
        }
        // Runs for every message, including unmatched ones, so any reply closes the wait dialog.
        dismisssDialog();
    }

    /**
     * Finishes a firmware update once the device reports its version. The reported "svn_version"
     * (a Double, as Gson parses numbers) is compared with the version stored before the update for
     * that device id. A higher value means success: progress goes to 100 and the switch state is
     * reloaded. Otherwise the update has failed, and the device is marked offline with no IP.
     * Either way the update flags are cleared. The method does nothing unless the device is in
     * mData and still marked as updating.
     */
    private void handleCheckFirmUpdate(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) msg.obj;
        Double version = (Double) map.get("svn_version");
        String devId = (String) map.get("devId");
        if (version != null && devId != null) {
            Device device = getDevById(devId);
            String oldVersion = MySharedPreference.getInstance().getFirmCurrentVersion(devId);
            Map<String, Object> omap = mGson.fromJson(oldVersion,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            Double ov = (Double) omap.get("svn_version");
            if (device != null && device.isUpdating()) {
                if (version != null && version > ov) {
                    device.setUpdateSeek(100);
                    showMessage(getString(R.string.word_tip_update_success));
                    IDevice deviceManager = new DeviceManager(mHandler,
                            GlobalData.getToken(), device);
                    deviceManager.getSwitchState();
                } else if (version != null) {
                    device.setUpdateSeek(0);
                    device.setOnline(false);
                    device.setIp(null);
                    showMessage(getString(R.string.word_tip_update_fail));
                } else {
                    device.setIp(null);
                    device.setOnline(false);
                }
                // Clearing both the device flag and the isUpdatingStarts entry keeps the next list
                // load (message 20001) from marking the device as updating again.
                device.setUpdating(false);
                isUpdatingStarts.put(devId, false);
                isUpdatingStarts.remove(devId);
                mFragmentDeviceList.updateItem(device);
            }
        }
    }

    /**
     * Polls whether the device is back online after the update transfer. On result "0", progress
     * jumps to 90 and, 5 s later, the device's current firmware version is queried. On any other
     * result, progress is raised by one and the check repeats after 1 s. The polling stops early
     * when the network is gone, or fails once the progress read before the increase is above 90.
     * If progress stood at 40, the checks read 40, 41 and so on up to 91, so the 52nd failing
     * reply in a row ends it with a failure message.
     */
    private void handleCheckFirmOnline(Message msg) {
        final Body body = (Body) msg.obj;
        if (body.getResult_code().equals("0")) {
            Device dev = getDevById(body.getDev_id());
            dev.setUpdateSeek(90);
            //查询设备新版本信息
            mFragmentDeviceList.updateItem(dev);
            // The device is looked up again inside the delayed task, so a device removed in the
            // meantime is passed to DeviceManager as null.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(),
                            getDevById(body.getDev_id()));
                    deviceManager.queryCurrentFrameVersion();
                }
            }, 5 * 1000);
        } else {
            Device dev = getDevById(body.getDev_id());
            int seek = dev.getUpdateSeek();
            dev.setUpdateSeek(seek + 1);
            mFragmentDeviceList.updateItem(dev);
            // When the network is lost, the update is reset quietly, without a failure message and
            // without marking the device offline.
            if (!NetUtil.netIsAvailable(getActivity())) {
                isUpdatingStarts.put(body.getDev_id(), false);
                isUpdatingStarts.remove(body.getDev_id());
                dev.setUpdating(false);
                dev.setUpdateSeek(0);
                mFragmentDeviceList.updateItem(dev);
            } else {
                if (seek > 90) {
                    isUpdatingStarts.put(body.getDev_id(), false);
                    isUpdatingStarts.remove(body.getDev_id());
                    dev.setUpdating(false);
                    dev.setOnline(false);
                    dev.setIp(null);
                    mFragmentDeviceList.updateItem(dev);
                    showMessage(getString(R.string.word_tip_update_fail));
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(),
                                    getDevById(body.getDev_id()));
                            deviceManager.isOnline(body.getDev_id());
                        }
                    }, 1000);
                }
            }

        }
    }

    /**
     * Shows local progress ticks sent by queryFirmProgress: arg1 is the percent (0–40) and obj the
     * device id. The tick at 40 starts the online check whose replies are handled by
     * handleCheckFirmOnline. When the network is gone, the update state is reset instead, which is
     * also how the thread's final message ends the update.
     */
    private void handleDelayFirm(final Message msg) {
        int percent = msg.arg1;
        String devid = (String) msg.obj;
        final Device dev = getDevById(devid);
        if (!NetUtil.netIsAvailable(getActivity())) {
            dev.setUpdating(false);
            dev.setUpdateSeek(0);
            isUpdatingStarts.put(devid, false);
            isUpdatingStarts.remove(devid);
            mFragmentDeviceList.updateItem(dev);
        } else {
            dev.setUpdating(true);
            dev.setUpdateSeek(percent * 1);
            mFragmentDeviceList.updateItem(dev);
            if (percent == 40) {
                IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(), dev);
                deviceManager.isOnline(dev.getDevId());
            }
        }
    }


    /**
     * Only a device id String is handled. All cached IPs are applied again, and a device whose
     * state was still -1 (loading) is shown as off, so it does not stay in the loading state.
     */
    private void handleGetSwitchStateError(Object obj) {
        if (obj == null || !(obj instanceof String)) {
            return;
        }
        String devId = (String) obj;
        Device dev = getDevById(devId);
        updateIP();
        if (dev != null) {
            if (dev.getSwitchOn() == -1) {
                dev.setSwitchOn(0);
            }
            mFragmentDeviceList.updateItem(dev);
        }
    }

    /**
     * Applies a switch-state reply for the device whose id is in the Body; replies for unknown
     * devices or with no Body are dropped. Any result code other than "0" turns the switch off,
     * and only for message 10004 is the code mapped to a text shown to the user.
     */
    private void handleSwitchState(Message msg) {
        Body result = (Body) msg.obj;
        int what = msg.what;
        LogUtil.i(TAG, "result == " + result);
        if (result == null) {
            LogUtil.e(TAG, "result == null");
            return;
        }
        String resultCode = result.getResult_code();
        Device dev = getDevById(result.getDev_id());
        if (dev == null) {
            LogUtil.e(TAG, "dev == null");
            return;
        }

        if (!"0".equals(resultCode)) {
            if (what == 10004) {
                int msgId = GlobalData.ResultCode.getMessageResIdByResultCode(String.valueOf(resultCode));
                showMessage(msgId);
            }
            // After a failed query, a device with a non-empty id loses its IP. Only a device with
            // an empty id reaches the online check.
            dev.setSwitchOn(0);
            if (!TextUtils.isEmpty(dev.getDevId())) {
                dev.setIp(null);
            } else if (GlobalData.isServerBind() && dev.isOnline()) {
                dev.setOnline(false);
            }
        } else {

            // On success an updating device keeps its switch value unchanged; otherwise state "1"
            // means on and every other value, including null, means off.
            dev.setUpdating(result.isUpdating());

            if (result.isUpdating()) {
                dev.setUpdating(true);
            } else {
                dev.setUpdating(false);
                if ("1".equals(result.getState())) {
                    dev.setSwitchOn(1);
                } else if ("0".equals(result.getState())) {
                    dev.setSwitchOn(0);
                } else {
                    dev.setSwitchOn(0);
                }
            }
        }
        mFragmentDeviceList.updateItem(dev);
    }

    /**
     * Removes a deleted device from mData and deletes its icon. The payload is either a JSONObject
     * with "dev_id" and "reset", or the id as a plain String. The firmware-first flag for the id
     * is set again, so a device added back later is treated like a new one.
     */
    private void handleDelete(Message msg) {
        if (msg.obj instanceof JSONObject) {
            JSONObject jo = (JSONObject) msg.obj;
            try {
                String devId = (String) jo.get("dev_id");
                MySharedPreference.getInstance().setFirmFirst(devId, true);
                mFragmentDeviceList.stopScan();
                Device d = getDevById(devId);
                mData.remove(d);
                DeviceUtils.delIcon(devId);
                mFragmentDeviceList.setData(mData);
                // A missing "reset" key makes jo.get throw, but the removal above has already
                // happened by then. A failed reset on a device with role level 1 shows the reset
                // tip.
                Boolean b = (Boolean) jo.get("reset");
                if (b != null && !b) {
                    if (d != null) {
                        if (d.getRoleLevel() == 1) {
                            showMessage(getString(R.string.word_tip_reset_plug));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg.obj instanceof String) {
            mFragmentDeviceList.stopScan();
            mData.remove(getDevById((String) msg.obj));
            DeviceUtils.delIcon((String) msg.obj);
            mFragmentDeviceList.setData(mData);
        }
    }

    /**
     * Clears each device's IP and also drops its entry in the discovery cache, so a later
     * updateIP() cannot restore the old address.
     */
    private void clearAllDevIp() {
        for (int i = 0; i < mData.size(); i++) {
            Device dev = mData.get(i);
            if (dev != null) {
                dev.setIp(null);
                DevicedDiscoverManager.getInstance().removeDeviceIpAnPort(dev.getDevId(),
                        "_smart_plug._udp");
            }
        }

        mFragmentDeviceList.setData(mData);
    }

    /**
     * Queries the switch state of each device that is not updating and is either online or has an
     * IP. This runs on a worker thread with 500 ms before each request, so four such devices take
     * about 2 s. The list is copied first, so the thread never walks mData while the main thread
     * replaces or edits it; replies still arrive through mHandler.
     */
    private void queryDevicesState() {
        final List<Device> devices = mData == null ? null : new ArrayList<Device>(mData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).isUpdating()) {
                            continue;
                        }
                        if (devices.get(i).isOnline() || devices.get(i).getIp() != null) {
                            IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(),
                                    devices.get(i));
                            SystemClock.sleep(500);
                            deviceManager.getSwitchState();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Parses the 802 reply. On result "0", the dialog is shown only if at least MILL (one day) has
     * passed since it was last shown. The download URL is stored and the new-version flag set, and
     * the show time is saved afterwards. Inside that day nothing changes. A result other than "0"
     * clears the new-version flag, and bad JSON is only logged.
     */
    private void dealCheckVersion(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.getString("result_code").equals("0")) {
                long lastVersionTime = MySharedPreference.getInstance().getIsFristVersion();
                long currentTimeMillis = System.currentTimeMillis();
                if ((currentTimeMillis - lastVersionTime) >= MILL) {
                    jo = jo.getJSONObject("data");
                    String note = jo.getString("note");
                    mUpdateVersion.setTitle(getString(R.string.software_update));
                    mUpdateVersion.setContent(note);
                    String url = jo.getString("download_url");
                    GlobalData.setAppUrl(url);
                    MySharedPreference.getInstance().setAPPNew(true);
                    mUpdateVersion.show();
                    MySharedPreference.getInstance().setIsFirstVersion(System.currentTimeMillis());
                }
            } else {
                MySharedPreference.getInstance().setAPPNew(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of mData returning the first device with the given id, or null for an empty id
     * or no match; many callers rely on the null case.
     */
    private Device getDevById(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return null;
        }
        if (mData == null) {
            return null;
        }
        for (int i = 0; i < mData.size(); i++) {
            Device dev = mData.get(i);
            if (dev != null && devId.equals(dev.getDevId())) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Three paths. With no connection, it only shows a tip. On a non-Wi-Fi connection, local
     * discovery is useless, so server binding is set and states are queried through the server. On
     * Wi-Fi, UDP discovery starts for every device not being updated, and the scan animation stops
     * after 6 s.
     */
    private void scanForDevices() {
        LogUtil.d(TAG, "scanForDevices");
        if (!NetTools.isNetConnect(mContext)) {
            showMessage(getString(R.string.connect_internet));
            return;
        }
        if (!NetTools.isNetWifi(mContext)) {
            GlobalData.setServerBind(true);
            queryDevicesState();
            return;
        }

        mFragmentDeviceList.startScan();

        // Posted with zero delay, so discovery starts after the current handler message (often
        // handleMessage) has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUdpDiscoverTools == null) {
                    mUdpDiscoverTools = new UDPDiscoverTools(ZNCZApplication.getInstance_2());
                }
                List<String> deviceIdList = new ArrayList<String>();
                if (mData != null) {
                    for (int i = 0; i < mData.size(); i++) {
                        // Updating devices are left out of discovery, so their IP stays as it is
                        // while the update runs.
                        if (!mData.get(i).isUpdating())
                            deviceIdList.add(mData.get(i).getDevId());
                    }
                }
                // Any earlier discovery run is stopped before the new id list is sent.
                mUdpDiscoverTools.stopDiscover();
                mUdpDiscoverTools.asyncDiscoverDevices(deviceIdList);
            }
        }, 0);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mFragmentDeviceList.stopScan();
            }
        }, 1000 * 6);
    }

    /**
     * Only RESULT_OK with a non-null intent is handled. The add-device branch reloads the whole
     * list; the detail branch swaps in the updated Device for the one that was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADD_DEVICE) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String devId = data.getString("devId");
                // isHaveAdded also counts a null or empty id as already added, so such a result
                // shows the "already exists" tip and reloads nothing.
                if (isHaveAdded(devId)) {
                    showMessage(getString(R.string.word_tip_device_already_exist));
                    return;
                }
                if (devId != null) {
                    mIDevList.getDevList(GlobalData.getToken());
                }
            }
        } else if (requestCode == REQUEST_CODE_DEVICE_DETIAL) {
            // The detail page returns the id under "bundle_item", the same key onItemClick used to
            // open it.
            String devId = intent.getStringExtra("bundle_item");
            if (!TextUtils.isEmpty(devId)) {
                Device entity = GlobalData.getDeviceInfo(devId);
                for (int i = 0; i < mData.size(); i++) {
                    if (entity.getDevId().equals(mData.get(i).getDevId())) {
                        entity.setUpdateSeek(0);
                        // The fresh Device from GlobalData takes the old one's slot with its
                        // progress reset to 0. If it reports an update in progress, its id is
                        // recorded and local progress polling starts.
                        mData.set(i, entity);
                        mFragmentDeviceList.updateItem(entity);
                        if (entity.isUpdating()) {
                            isUpdatingStarts.put(entity.getDevId(), true);
                            queryFirmProgress(entity);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends progress ticks 0 to 40 to handleDelayFirm about once per second, roughly 40 s in all,
     * from a background thread. If the network drops, the device is reset and that tick is sent
     * before the loop ends, so handleDelayFirm also sees no network and resets the device it finds
     * in mData.
     */
    private void queryFirmProgress(final Device dev) {
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < 41; i++) {
                    Message msg = mHandler.obtainMessage(10016);
                    msg.obj = dev.getDevId();
                    msg.arg1 = i;
                    if (NetUtil.netIsAvailable(getActivity())) {
                        mHandler.sendMessage(msg);
                        SystemClock.sleep(1000);
                    } else {
                        dev.setUpdateSeek(0);
                        dev.setUpdating(false);
                        isUpdatingStarts.put(dev.getDevId(), false);
                        mHandler.sendMessage(msg);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Returns true when the id is null or empty, or when a device in mData already has it. The
     * loop condition stops at the first match.
     */
    private boolean isHaveAdded(String devId) {
        boolean ret = false;
        if (devId == null || devId.length() == 0) {
            ret = true;
        }
        for (int i = 0; i < mData.size() && !ret; i++) {
            Device device = mData.get(i);
            if (devId.equals(device.getDevId())) {
                ret = true;
            }
        }
        return ret;
    }

    @SuppressWarnings("unused")
    private String getDeviceInfo(Device dev) {
        return ZNCZApplication.getInstance_2().getGson().toJson(dev, Device.class);
    }

    /**
     * The checks run in order: connection, update in progress, device online, switch state loaded
     * (-1 means still loading). Only a device passing all four opens the detail page for a result.
     * currentIndex stays set even when a check fails.
     */
    @Override
    public void onItemClick(View v, int position) {

        currentIndex = position;
        Device device = mData.get(currentIndex);
        if (!NetTools.isNetConnect(ZNCZApplication.getInstance_2())) {
            showMessage(R.string.no_internet);
            return;
        }
        if (device.isUpdating()) {
            showMessage(R.string.word_tip_firm_updating);
            return;
        }
        if (!DeviceUtils.isOnLine(device)) {
            showMessage(R.string.device_not_online);
            return;
        }

        if (device.getSwitchOn() == -1) {
            showMessage(R.string.word_tip_loading_switch_state);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_item", device.getDevId());
        mPageManager.startPage(".layer.Layer2", ".layer2.FurnitureDetailPage",
                REQUEST_CODE_DEVICE_DETIAL, bundle);

    }

    /**
     * Stores the position that onDelete later reads, and blocks the menu for updating devices.
     * Role level 1 gets the remove text and level 2 the unbind text; any other level keeps
     * whatever text the dialog held before.
     */
    @Override
    public void onItemLongClick(View v, int position) {
        currentIndex = position;
        if (mData.get(currentIndex).isUpdating()) {
            showMessage("firm updating...wait");
            return;
        }

        mMenuDialog.setMsg1("");

        if (mData.get(currentIndex).getRoleLevel() == 1) {
            mMenuDialog.setMsg2(getString(R.string.invite_remove_device));
        }
        if (mData.get(currentIndex).getRoleLevel() == 2) {
            mMenuDialog.setMsg2(getString(R.string.invite_unbund_device));
        }
        mMenuDialog.show(mMainLayout);

    }

    // 删除设备窗口的监听事件
    MenuDialog.OnMenuDialogListener onMenuDialogListener = new MenuDialog.OnMenuDialogListener() {

        @Override
        public void onModify() {
        }

        // Deletes the device at currentIndex, the one picked by the last long click. Its
        // "sharePower_" preference is removed before any check, even when the delete is then
        // refused. Without server binding, the delete runs only if the stored member-device record
        // has state 2. handleMessage treats 10015 as success and 10014 as failure.
        @Override
        public void onDelete() {
            Device delDevice = mData.get(currentIndex);
            MySharedPreference.getInstance().remove("sharePower_" + delDevice.getDevId());
            // 有网和无网的处理
            MemberDevice memberDevice = DBUtils.queryMemberDevice(delDevice
                            .getDevId(),
                    GlobalData.getMember().getAccount());
            if (!GlobalData.isServerBind()
                    && (memberDevice == null || memberDevice.getState() != 2)) {
                showMessage(getString(R.string.connect_internet));
            } else {
                mWaitDialog.showMessage(getString(R.string.word_tip_deleteing));
                IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(), delDevice);
                deviceManager.deleteDevice();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * With no connection, the refresh animation is ended after 500 ms and nothing is requested.
     * Otherwise the list is reloaded (answered by 20001 or 20005) and a server check is sent with
     * code 211.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetTools.isNetConnect(mContext)) {
            showMessage(getString(R.string.connect_internet));
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mFragmentDeviceList.onRefreshComplete();
                }
            }, 500);
            return;
        }
        // 刷新列表
        mIDevList.getDevList(GlobalData.getToken());
        // 刷新服务器信息
        HttpRestServer.getInstance().CheckServer(mContext, 211);
    }

    /**
     * Opens the add-device page with REQUEST_CODE_ADD_DEVICE, so its result reaches the add-device
     * branch of onActivityResult.
     */
    @Override
    public void onJump() {
        mPageManager.startPage(".layer.Layer2", ".layer2.AddDevicePage3",
                REQUEST_CODE_ADD_DEVICE);

    }

    /**
     * Called by the fragment for a device. With no connection it does nothing. A device that is
     * not updating gets a switch-state query.
     */
    @Override
    public void loadSwitchState(final Device dev) {
        if (NetTools.isNetConnect(ZNCZApplication.getInstance_2())) {
            IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(), dev);
            if (dev.isUpdating()) {
                // For an updating device the progress query is started only once: the first call
                // leaves an entry in isUpdatingStarts, and later calls see it and skip.
                if (isUpdatingStarts.get(dev.getDevId()) == null) {
                    isUpdatingStarts.put(dev.getDevId(), false);
                    deviceManager.queryUpdateFrameProgress(true);
                }
            } else {
                deviceManager.getSwitchState();
            }
        }
    }

    /**
     * Sends a switch request for the device, or undoes the switch in the UI when there is no
     * connection or the device is offline.
     */
    @Override
    public void setSwicthState(Device dev, boolean switchOn, SwitchButton customSwitch) {
        if (!NetTools.isNetConnect(ZNCZApplication.getInstance_2())) {
            showMessage(R.string.no_internet);
            // The switch is reset without firing its change listener, so undoing the toggle does
            // not call this method again; the device is stored as off to match.
            customSwitch.setCheckedNotTriggerCheckedChange(false);
            dev.setSwitchOn(0);
            return;
        }

        if (!DeviceUtils.isOnLine(dev)) {
            customSwitch.setCheckedNotTriggerCheckedChange(false);
            dev.setSwitchOn(0);
            showMessage(R.string.device_not_online2);
            return;
        }
        IDevice deviceManager = new DeviceManager(mHandler, GlobalData.getToken(),
                dev);
        // The wait dialog shown after the request stays up until handleMessage closes it on the
        // next reply.
        deviceManager.setSwitchState(switchOn);
        if (switchOn) {
            mWaitDialog.showMessage(getString(R.string.word_tip_seting_switch_state_on));
        } else {
            mWaitDialog.showMessage(getString(R.string.word_tip_seting_switch_state_off));
        }
    }

    /**
     * Ignores the about action while paused.
     */
    @Override
    protected void clickAbout() {
        if (!isPause) {
            super.clickAbout();
        }
    }

    /**
     * Posted to the handler, so the dialog is created after the current message has finished.
     */
    private void showTipHand() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TipHandDialog tipHandDialog = new TipHandDialog(mContext);
                tipHandDialog.show(mMainLayout);
            }
        });
    }

    /**
     * Schedules alarms for the tasks of every device in the stored member's device list, one
     * setAllAlarm call per device.
     */
    private void registAllAlarm() {
        Member member = GlobalData.getMember();
        List<MemberDevice> memberDeviceList = member.getMemberDeviceList();
        for (MemberDevice memberDevice : memberDeviceList) {
            Device device = memberDevice.getDevice();
            List<Task> taskList = device.getTaskList();
            AlarmClockManager.getInstance().setAllAlarm(mContext, taskList);
        }

    }

    /**
     * Listens only for the alarm result action; each call registers a fresh receiver that onPause
     * unregisters.
     */
    private void registRecever() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldelin.ivyplug.alram.result");
        mContext.registerReceiver(alarmReceiver, intentFilter);
    }

    // 自定义广播接收器
    class AlarmReceiver extends BroadcastReceiver {

        /**
         * Applies an alarm task's result: each device in mData whose id matches the task's device
         * id takes the task state as its switch value and is redrawn. Broadcasts are ignored while
         * the page is stopped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if(!isStop) {
                    Task task = (Task) intent.getSerializableExtra("task2");
                    for (Device device : mData) {
                        if (device.getDevId().equals(task.getDevId())) {
                            device.setSwitchOn(task.getState());
                            mFragmentDeviceList.updateItem(device);
                        }
                    }
                }
            }
        }
    }


}
