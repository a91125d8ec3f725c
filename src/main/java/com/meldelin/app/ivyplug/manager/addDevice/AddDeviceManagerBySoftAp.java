/*
 * Adds a device by moving a shared step counter through three UDP phases, each run on a pooled
 * thread, while a broadcast receiver advances the steps on scan results and Wi‑Fi changes.
 * startAdd records the start time, registers the receiver, and starts the phase-one find/bind loop
 * and a scan. Once a scan shows the device's access point, the phone joins it and profile() sends
 * the home network settings to the device. When Wi‑Fi then drops, the home network is restored and
 * findDevice() finds and binds the device again. Terminal results go through endBind, which
 * reports at most once to the listener.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.msg.bind.BindMsgFactory;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.common.util.ThreadUtil;
import com.meldelin.creative.library.util.UdpToolsForOnce;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 该类用于实现一键添加设备功能(SoftAp连接方式)
 */
public class AddDeviceManagerBySoftAp implements IAddDevice {
    private static final String TAG = AddDeviceManagerBySoftAp.class.getSimpleName();

    /**
     * Serves both as the device id in messages and as the SSID of the device's own access point,
     * matched against scan results and the connected network.
     */
    private String devId;
    private final Context context;

    /**
     * Home network password, sent to the device in the profile message.
     */
    private String pwd;
    /**
     * Sender of the current UDP exchange; each loop pass replaces it, and endBind stops whichever
     * one is current.
     */
    private UdpToolsForOnce udpToolsForOnce;

    private String account;
    private final AddDeviceListener bindDeviceListener;

    /**
     * Set once by endBind, so the listener gets at most one terminal state even when timeouts,
     * stop() and replies race.
     */
    private final AtomicBoolean bindDeviceFinished = new AtomicBoolean(false);

    private final WifiUtils mWifiUtils;

    /**
     * Home network SSID: sent in the profile and used to recognise when the phone is back on the
     * home network.
     */
    private String mSsid;

    /**
     * Keeps the receiver from acting on later scan results once the device access point has been
     * seen.
     */
    private boolean ssidFinded = false;

    /**
     * Set in startAdd; both timeout windows, 15 s and 50 s, are measured from it, so the 50 s
     * window includes the time spent scanning.
     */
    private long startTime;

    /**
     * IP taken from the latest find reply, written on the reply callback and read by the loop
     * thread to address the bind.
     */
    private String address;
    /**
     * Shared state machine read by the loop threads and the receiver; each phase loop runs only
     * while the value stays inside that phase's range, and zero is below every range, so setting
     * it stops them all.
     */
    private AtomicInteger stepCount = new AtomicInteger(0);

    /**
     * Steps move 1→2 when a find reply names an address, 1 or 2→3 when a scan shows the device
     * access point, 4→5 on a profile reply, 5→6 when Wi‑Fi drops, 7→8 on a second find reply and
     * 8→9 on a bind reply.
     */
    private static final int STEP_ZERO = 0;
    private static final int STEP_ONE_SCAN_AND_FIND_START = 1;
    private static final int STEP_TWO_BIND_PCK_ONE = 2;
    private static final int STEP_THREE_SCAN_AND_FIND_DEVICE_END = 3;
    private static final int STEP_FOUR_PROFILE_START = 4;
    private static final int STEP_FIVE_PROFILE_ACK = 5;
    private static final int STEP_SIX_PROFILE_END = 6;
    private static final int STEP_SEVEN_BIND_PACK_START = 7;
    private static final int STEP_EIGHT_BIND_PCK_TWO = 8;
    private static final int STEP_NINE_BIND_PACK_END = 9;

    /**
     * Shared between the phase-one thread and the receiver, which notifies it to wake that thread
     * once the access point is found.
     */
    private Object phaseOneLock = new Object();
    private Gson gson = new Gson();


    /**
     * Only stores the arguments; no scanning or sending happens until startAdd.
     */
    public AddDeviceManagerBySoftAp(Context context, String account, String devId, String ssid, String pwd,
                                    AddDeviceListener addDeviceListener) {
        this.context = context;
        this.mWifiUtils = new WifiUtils(context);

        this.devId = devId;
        this.mSsid = ssid;
        this.pwd = pwd;
        this.account = account;
        this.bindDeviceListener = addDeviceListener;
    }


    /**
     * 手机连接pwd
     */
    public static final String DEFAULT_WIFI_PWD = "12345678";
    /**
     * 网络变化
     */
    public static final String ACTION_CONNECTItY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Limit for phase one and for re-scanning: 15 000 ms from startTime.
     */
    public static final int MAX_SEARCH_WIFI = 1000 * 15;
    /**
     * Port for every UDP message, broadcast or unicast.
     */
    private static final int DEFAULT_PORT = 3301;
    /**
     * 计时50s
     */
    public static final int MAX_BIND_TIME = 1000 * 50;


    /**
     * 控制开始扫描
     */
    private void scan() {
        mWifiUtils.startScan();
    }

    /**
     * 网络连接
     */
    private void connectWifi(WifiConfiguration wifiConfiguration) {
        // A failed add ends the whole bind with state -1.
        if (!mWifiUtils.addNetwork(wifiConfiguration)) {
            endBind(-1);
        }
    }


    /**
     * 已保存Wifi的ssid做对比，看看是否有同名的热点
     *
     * @param address 需要连接的wifi名字
     * @return WifiConfig 已保存的wifi中有同名热点，否则返回null
     */
    private WifiConfiguration getDeviceApConfig(String address) {
        // Each saved SSID is normalised with dealSsid before comparing, so the argument must be a
        // normalised name; the first match wins.
        List<WifiConfiguration> listWifiConfig = mWifiUtils.getWifi().getConfiguredNetworks();
        if (null == listWifiConfig || listWifiConfig.isEmpty()) {
            return null;
        }
        for (WifiConfiguration wifiConfig : listWifiConfig) {
            String ssid = wifiConfig.SSID;
            ssid = mWifiUtils.dealSsid(ssid);
            LogUtil.i(TAG, "ssid:" + address + ",wifiConfig:" + ssid);
            if (address.equals(ssid)) {
                return wifiConfig;
            }
        }
        return null;
    }

    /**
     * 阶段1：
     * 1)扫描直到发现dev id的热点
     * 2)连接到该wifi热点
     * 3)发送FdPeer
     */
    private void findDevWhenScanWifi() {
        // Set before the thread starts, so the loop condition holds on its first check.
        stepCount.getAndSet(STEP_ONE_SCAN_AND_FIND_START);
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //make string for FdPeer
                String findPeerString = gson.toJson(BindMsgFactory.createFind(devId));
                String bindString = null;
                // Sends once per pass and then waits for that send's callback or the receiver;
                // past 15 s the timeout ends the bind, and reaching step 3 exits the loop.
                while (!outOfTimeDeal(MAX_SEARCH_WIFI)
                        && stepCount.get() >= STEP_ONE_SCAN_AND_FIND_START
                        && stepCount.get() < STEP_THREE_SCAN_AND_FIND_DEVICE_END) {
                    udpToolsForOnce = new UdpToolsForOnce();
                    // held from the send until wait(), so a quick reply can't notify before this thread waits
                    synchronized (phaseOneLock) {
                    switch (stepCount.get()) {
                        case STEP_ONE_SCAN_AND_FIND_START:
                            // Broadcast, since the device address is not yet known.
                            InetSocketAddress findSocket = new InetSocketAddress("255.255.255.255", DEFAULT_PORT);
                            udpToolsForOnce.sendMessage(findPeerString, findSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == 0) {
                                        // handleFindResult returns null unless the reply is
                                        // addressed to devId or the one fixed name and carries an
                                        // IP.
                                        address = handleFindResult(result);
                                        if ((address != null) && !"".equals(address)) {
                                            // only from step 1: a find still in flight must not pull a later step back
                                            stepCount.compareAndSet(STEP_ONE_SCAN_AND_FIND_START, STEP_TWO_BIND_PCK_ONE);
                                        }
                                    }
                                    synchronized (phaseOneLock) {
                                        phaseOneLock.notify();
                                    }
                                }
                            });
                            break;
                        case STEP_TWO_BIND_PCK_ONE:
                            //send bindMsg to root
                            if (null == bindString) {
                                // Built once, on the first pass in step 2, with the address from
                                // the find reply.
                                bindString = gson.toJson(BindMsgFactory.createBind(account, devId, address));
                            }
                            InetSocketAddress bindSocket = new InetSocketAddress(address, DEFAULT_PORT);
                            udpToolsForOnce.sendMessage(bindString, bindSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == 0) {
                                        // Any reply here ends the bind: result_code "0" gives
                                        // state -3, anything else or unparseable JSON gives -1.
                                        handleBindResult(result);
                                    }
                                    synchronized (phaseOneLock) {
                                        phaseOneLock.notify();
                                    }
                                }
                            });
                            break;
                        default:
                            // the scan moved on to step 3 after the loop's check: leave that step as it is
                            continue;
                    }
                        try {
                            // Woken by the callback above or by the receiver on finding the access
                            // point.
                            phaseOneLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * setProfile and ack setProfile
     */
    private void profile() {
        // Entered from the receiver once the phone is on the device access point in step 3.
        stepCount.getAndSet(STEP_FOUR_PROFILE_START);
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object lock = new Object();

                // Carries the home SSID, its encryption type, the password, the server info and
                // devId; built once and resent on every pass.
                String mProfileMsgString = gson.toJson(BindMsgFactory.createProfileMsg(mSsid,
                        mWifiUtils.getWifiEncryptType(mSsid), pwd, HttpRestClientUsage2.getInstance().getServerInFo(),
                        devId));
                String ackProfileMsgString = gson.toJson(BindMsgFactory.createAckProfile());
                // Runs until 50 s from start or until the step leaves 4–5.
                while ((!outOfTimeDeal()) && stepCount.get() < STEP_SIX_PROFILE_END
                        && stepCount.get() >= STEP_FOUR_PROFILE_START) {
                    udpToolsForOnce = new UdpToolsForOnce();
                    // held from the send until wait(), so a quick reply can't notify before this thread waits
                    synchronized (lock) {
                    switch (stepCount.get()) {
                        case STEP_FOUR_PROFILE_START:
                            // Sent to a fixed address on the device's access point rather than to
                            // a found one.
                            InetSocketAddress profileSocket = new InetSocketAddress("192.168.1.1", DEFAULT_PORT);
                            udpToolsForOnce.sendMessage(mProfileMsgString, profileSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == 0) {
                                        // Any successful send result advances to the ack step,
                                        // whatever the reply body holds.
                                        stepCount.getAndSet(STEP_FIVE_PROFILE_ACK);
                                    }
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                            break;
                        case STEP_FIVE_PROFILE_ACK:
                            //mark access half success
                            bindDeviceListener.onAdd(2);
                            InetSocketAddress ackProfileSocket = new InetSocketAddress("192.168.1.1", DEFAULT_PORT);
                            // The ack is resent each pass until the phone loses Wi‑Fi and the
                            // receiver moves the step to 6.
                            udpToolsForOnce.sendMessage(ackProfileMsgString, ackProfileSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (null != result && !result.isEmpty()) {
                                        LogUtil.i(TAG, result);
                                    }
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                            // This notify runs before this thread waits, so the wait below still
                            // ends only on the callback's notify.
                            synchronized (lock) {
                                lock.notify();
                            }
                            break;
                        default:
                            // Reached only when another thread changed the step between the loop
                            // check and the switch; zero then ends this loop.
                            stepCount.getAndSet(STEP_ZERO);
                            synchronized (lock) {
                                lock.notify();
                            }
                            continue;
                    }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /* STEP_SEVEN_BIND_PACK_START阶段
     * 1.查找    find
     * 2.绑定    find & bind
     * 3.绑定返回  none
     */
    private void findDevice() {
        // Entered from the receiver after the phone is back on the home network in step 6.
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike phase one, the step is set on the worker thread, just before its first
                // check.
                stepCount.getAndSet(STEP_SEVEN_BIND_PACK_START);
                String findPeerCmd = gson.toJson(BindMsgFactory.createFind(devId));
                String bindCmd = null;
                final Object lock = new Object();

                while ((!outOfTimeDeal()) && stepCount.get() >= STEP_SEVEN_BIND_PACK_START
                        && stepCount.get() < STEP_NINE_BIND_PACK_END) {
                    udpToolsForOnce = new UdpToolsForOnce();
                    // held from the send until wait(), so a quick reply can't notify before this thread waits
                    synchronized (lock) {
                    switch (stepCount.get()) {
                        case STEP_SEVEN_BIND_PACK_START:
                            // Broadcast again to learn the ip_addr the device reports now.
                            InetSocketAddress findSocket = new InetSocketAddress("255.255.255.255", DEFAULT_PORT);
                            udpToolsForOnce.sendMessage(findPeerCmd, findSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == 0) {
                                        address = handleFindResult(result);
                                        if ((address != null) && !"".equals(address)) {
                                            // Unlike phase one, this sets step 8 unconditionally,
                                            // not only from step 7.
                                            stepCount.getAndSet(STEP_EIGHT_BIND_PCK_TWO);
                                        }
                                    }
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                            break;
                        case STEP_EIGHT_BIND_PCK_TWO:
                            if (bindCmd == null) {
                                bindCmd = gson.toJson(BindMsgFactory.createBind(account, devId, address));
                            }
                            //send bindMsg to root
                            InetSocketAddress bindPackSocket = new InetSocketAddress(address, DEFAULT_PORT);
                            udpToolsForOnce.sendMessage(bindCmd, bindPackSocket, new UdpToolsForOnce.Listener() {
                                @Override
                                public void onResult(int resultCode, String result) {
                                    if (resultCode == 0) {
                                        // Step 9 is set before handleBindResult, so the loop stops
                                        // whatever the result; the bind ends with -3 for
                                        // result_code "0", else -1.
                                        stepCount.getAndSet(STEP_NINE_BIND_PACK_END);
                                        handleBindResult(result);
                                    }
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                            break;
                        default:
                            // Resets to zero after a step change between check and switch; the
                            // notify comes from this same thread before its wait.
                            stepCount.getAndSet(STEP_ZERO);
                            synchronized (lock) {
                                lock.notify();
                            }
                            break;
                    }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 恢复网络，置于home wifi
     */
    private void recoverWifiConnection() {
        // Drops the saved config of the device's access point, then rejoins the home network from
        // its saved config.
        WifiConfiguration plugAp = mWifiUtils.isExsits(devId);
        if (plugAp != null) {
            mWifiUtils.getWifi().removeNetwork(plugAp.networkId);
            LogUtil.i(TAG, "恢复网络中");
        }
        WifiConfiguration mWifiConfiguration = getDeviceApConfig(mSsid);
        if (mWifiConfiguration != null) {
            if (!mWifiUtils.addNetwork(mWifiConfiguration)) {
                LogUtil.i(TAG, "unable to recover network");
                // When called from endBind, these endBind(-1) calls return at once because the
                // finished flag is already set.
                endBind(-1);
            }
        } else {
            endBind(-1);
            LogUtil.i(TAG, "unable to recover the network");
        }
    }

    /**
     * 计时器，防止无限期循环
     *
     */
    private boolean outOfTimeDeal() {
        // The 50 s window used by the profile and second bind phases.
        return outOfTimeDeal(MAX_BIND_TIME);
    }

    private boolean outOfTimeDeal(long limitTime) {
        boolean outOfTime = false;
        // Example: 16 000 ms after startTime with the 15 000 ms limit, this returns true, resets
        // the step to zero and ends the bind with -1.
        long continualTime = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, "continualTime:" + continualTime);
        if (continualTime > limitTime) {
            stepCount.getAndSet(STEP_ZERO);
            endBind(-1);
            outOfTime = true;
        }
        return outOfTime;
    }

    /**
     * 结束绑定
     *
     * @param state 配置结果对应的状态
     */
    private void endBind(int state) {
        // compareAndSet lets only the first caller run the rest, so later timeouts, stop() calls
        // and replies are ignored.
        if (bindDeviceFinished.compareAndSet(false, true)) {
            LogUtil.i(TAG, "test进入次数");
            if (udpToolsForOnce != null) {
                udpToolsForOnce.stopSend();
            }
            // Only states -1 and -3 restore Wi‑Fi and unregister the receiver; the listener still
            // hears any other state.
            if (state == -1 || state == -3) {
                // Restores the home network when the phone is still on the device access point or
                // on no Wi‑Fi at all; any other network is left as it is.
                if (mWifiUtils.isWifiConnected()) {
                    if (WifiUtils.getCurrentSSID(context).equals(devId)) {
                        recoverWifiConnection();
                    }
                } else {
                    recoverWifiConnection();
                }
                try {
                    // Throws if the receiver was never registered, e.g. stop() before startAdd, or
                    // a startAdd that only prompted.
                    context.unregisterReceiver(reciver);
                } catch (IllegalArgumentException e) {
                    LogUtil.i(TAG, "receiver not registered");
                }
            }
            bindDeviceListener.onAdd(state);
        }
    }


    /**
     * Drives the middle steps: scan results find and join the access point, joining it in step 3
     * starts the profile, losing Wi‑Fi in step 5 restores the home network, and rejoining home in
     * step 6 starts the second bind.
     */
    private BroadcastReceiver reciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connected SSID is normalised with dealSsid before it is compared with devId or
            // the home SSID.
            if (intent.getAction().equals(ACTION_CONNECTItY_CHANGE) && mWifiUtils.isWifiConnected()) {
                String siid = mWifiUtils.getWifi().getConnectionInfo().getSSID();
                siid = mWifiUtils.dealSsid(siid);
                LogUtil.i(TAG, devId + "=" + siid);
                if (devId.equals(siid) && stepCount.get() == STEP_THREE_SCAN_AND_FIND_DEVICE_END) {
                    profile();
                } else if (mSsid.equals(siid) && stepCount.get() == STEP_SIX_PROFILE_END) {
                    LogUtil.i(TAG, "恢复网络成功");
                    findDevice();
                }
            } else if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS")) {
                if (!ssidFinded) {
                    ScanResult mScanResult = mWifiUtils.getScanResult(devId);
                    if (mScanResult != null) {
                        ssidFinded = true;
                        // Step 3 is outside phase one's loop range; the notify wakes that thread
                        // so it can leave.
                        stepCount.getAndSet(STEP_THREE_SCAN_AND_FIND_DEVICE_END);
                        synchronized (phaseOneLock) {
                            phaseOneLock.notify();
                        }
                        WifiConfiguration mWifiConfiguration = getDeviceApConfig(mScanResult.SSID);
                        if (null == mWifiConfiguration) {
                            // With no saved config, one is built with the default device password.
                            mWifiConfiguration = mWifiUtils.CreateWifiInfo(mScanResult.SSID, DEFAULT_WIFI_PWD,
                                    3);
                        }
                        connectWifi(mWifiConfiguration);
                    } else {
                        // Each scan result without the device starts another scan until 15 s from
                        // start; past that, the timeout ends the bind.
                        if (!outOfTimeDeal(MAX_SEARCH_WIFI)) {
                            scan();
                        }
                    }
                }
            } else if (intent.getAction().equals(ACTION_CONNECTItY_CHANGE) && (!mWifiUtils.isWifiConnected())) {
                // Only a drop during step 5 counts; moving to 6 lets the home reconnect broadcast
                // start findDevice.
                if (stepCount.get() == STEP_FIVE_PROFILE_ACK) {
                    stepCount.getAndSet(STEP_SIX_PROFILE_END);
                    recoverWifiConnection();
                }
            }
        }
    };

    @Override
    public void stop() {
        // Zero first so running loops exit, then -1, which restores Wi‑Fi where needed and
        // notifies the listener.
        stepCount.getAndSet(STEP_ZERO);
        endBind(-1);
    }

    @Override
    public void startAdd() {
        // Requires the phone to be on Wi‑Fi and not already on the device access point; otherwise
        // it prompts to connect to a router, and a null SSID does nothing.
        if (mWifiUtils.isWifiConnected()) {
            String siid = mWifiUtils.getWifi().getConnectionInfo().getSSID();
            if (siid != null) {
                siid = mWifiUtils.dealSsid(siid);
                if (!devId.equals(siid)) {
                    // Must be set before any loop starts, since every timeout check measures from
                    // it.
                    startTime = System.currentTimeMillis();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_CONNECTItY_CHANGE);
                    filter.addAction("android.net.wifi.SCAN_RESULTS");
                    context.registerReceiver(reciver, filter);

                    // State 1 is reported before phase one and the first scan start.
                    bindDeviceListener.onAdd(1);
                    // The find loop and the scan run together; a find reply leads to the bind in
                    // step 2, while a scan hit moves to step 3 and the access point route.
                    findDevWhenScanWifi();
                    scan();
                } else {
                    DialogManager.promptConnectToRouter(context);
                }
            }
        } else {
            DialogManager.promptConnectToRouter(context);
        }
    }

    /*处理绑定返回的参数*/
    private void handleBindResult(String msg) {
        JSONObject headerObject;
        JSONObject bodyObject;
        try {
            // Unparseable JSON, or a missing body or result_code, ends with -1 through the catch.
            headerObject = new JSONObject(msg);
            if (headerObject != null) {
                bodyObject = headerObject.getJSONObject("body");
                String json = bodyObject.getString("result_code");
                // result_code "0" ends with state -3, which, like -1, restores Wi‑Fi and
                // unregisters the receiver.
                if (json.equals("0")) {
                    endBind(-3);
                } else {
                    endBind(-1);
                }
            } else {
                endBind(-1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            endBind(-1);
        }
    }

    private String handleFindResult(String msg) {
        // This local shadows the field; callers store the returned value themselves.
        String address = null;
        try {
            JSONObject headerObject = new JSONObject(msg);
            JSONObject headerHeader = headerObject.getJSONObject("header");
            JSONObject bodyObject = headerObject.getJSONObject("body");
            String sendTo = headerHeader.getString("send_to");
            address = bodyObject.getString("ip_addr");
            // mac_addr is read only so that a reply without it throws and yields null.
            bodyObject.getString("mac_addr");
            // Accepts replies addressed to devId or to the one fixed name; an empty ip_addr also
            // yields null.
            if ((sendTo != null) && (sendTo.equals(devId) || sendTo.equals("monica")) && !TextUtils.isEmpty(address)) {
                return address;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
