/*
 * Runs the steps that add a smart plug on a background HandlerThread, with each step chosen by an
 * integer message code sent to WorkHandler. The steps are: discover the plug by UDP, join the
 * plug's own access point, send it the home Wi‑Fi profile, return to the home Wi‑Fi, rediscover
 * the plug, bind it to the account and sync its time. Network results reach onEventMainThread and
 * are turned back into worker messages. mCurrentState holds the last step and decides retries and
 * how Wi‑Fi changes are handled. start() must run first because it creates the thread and handler;
 * after stop() drops them, sendMsg does nothing.
 */
package com.meldelin.app.ivyplug.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.app.ivyplug.net.UDPClientService;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.net.UDPHelper;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.mdns.DevicedDiscoverManager;
import com.meldelin.mdns.ServiceInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** 添加常规插座任务
 */
public class AddSmartPlugTask {
    private static final String TAG = AddSmartPlugTask.class.getSimpleName();
    /**
     * handleError retries a step on error codes 203 or 204 while repeatCount is below this value,
     * so each step gets at most two retries. Example: 104 fails, retries at count 1, then at count
     * 2, and the third failure is reported.
     */
    private static final int MAX_REPEAT_COUNT = 2;
    private Context mContext;
    private String mDevId;  //插座ID == 插座AP
    private String mSSID;//添加的WIFI名称
    private String mWifiPwd;//添加的WIFI密码
    private String mPlugIp;//插座IP地址
    private String mPlugMac;//插座mac地址
    private String mAccount;//账号
    /**
     * Both fields are volatile because the event thread and the worker thread read them, and
     * stop() sets them to null.
     */
    private volatile HandlerThread mWorkThread;
    private volatile WorkHandler mWorkHandler;
    private IAddTask.AddSmartPlugTaskListener mListener;
    /**
     * Last value passed to setState; handleError, handleWifiChanage, connectAP and the 9062 event
     * branch read it to pick their branch.
     */
    private int mCurrentState;
    private WifiUtils mWifiUtils = null;
    /**
     * Built on the looper of the thread that runs the constructor, so listener callbacks run on
     * that thread and the constructor needs a Looper thread.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Starts as true, so events and worker messages that arrive before start() are ignored.
     */
    private volatile boolean stop = true;
    /**
     * While this is false, stop() asks the plug to delete the SSID it was given. start() and
     * profile() clear it, and only a successful bind sets it.
     */
    private boolean profilePlugAPSuccess = true;
    private boolean bindSucess = false;
    private int repeatCount = 0;
    /**
     * Start time in milliseconds, used only to log how many seconds the whole add took.
     */
    private long start;

    /**
     * No checks are made here; start() rejects a missing account or listener.
     */
    public AddSmartPlugTask(Context context, String account, IAddTask.AddSmartPlugTaskListener listener) {
        this.mAccount = account;
        this.mContext = context;
        mWifiUtils = new WifiUtils(mContext);
        this.mListener = listener;
    }

    /**处理主界面网络返回的消息
     */
    public void onEventMainThread(NetEvent event) {
        // After stop or after a successful bind, late network results are dropped, so a finished
        // run cannot start new steps.
        if (stop || bindSucess) {
            return;
        }
        int what = event.getWhat();
        switch (what) {
            // Each result is handed to the worker as a message with the event data, so parsing and
            // any blocking waits run off this thread.
            case 31:// 发现插座结果
                sendMsg(111, event.getData(),0);
                break;
            case 37: //给插座配置wifi结果
                sendMsg(112, event.getData(),0);
                break;
            case 43: //绑定结果
                LogUtil.d(TAG,"WHAT_UDP_BIND_SERVER");
                sendMsg(113, event.getData(),0);
                break;

            case 40: //同步时间结果
                LogUtil.d(TAG, "parse sync time ");
                sendMsg(114, event.getData(),0);
                break;
            // Codes 203 and 204 go through handleError, which may resend the current step instead
            // of failing.
            case 35: // 连接服务器出错
                handleError(203, null);
                break;

            case 36: // 连接服务器出错
                handleError(204, null);
                break;
            case 9060: //wifi切换
                sendMsg(110);
                break;
            case 9061:
                handleError(205, null);
                break;
            case 9062:
                // Only if the plug's AP shows up in the scan while initial discovery (101) is
                // still running, and the phone is not on that AP yet, does the task switch to
                // joining the plug AP.
                if(checkPlugAP()) {
                    LogUtil.d(TAG,"getCurrentSSID == " + WifiUtils.getCurrentSSID(mContext));
                    if (mCurrentState == 101
                            && !mDevId.equals(WifiUtils.getCurrentSSID(mContext))) {
                        sendMsg(102);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**启动添加线程
     * @param ssid 需要添加的wifi名称
     * @param wifiPwd  wifi密码
     * @param devIp  插座ip
     * @param devId 插座ID
     */
    public void start(String devId,String ssid, String wifiPwd, String devIp) {
        // The password and plug IP may be empty; the device id, SSID, account and listener are
        // required.
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(mAccount)
                || mListener == null) {
            handleError(210, "parameter illegal !");
            return;
        }
        mDevId = devId;
        mSSID = ssid;
        mWifiPwd = wifiPwd;
        mPlugIp = devIp;
        stop = false;
        bindSucess = false;
        // Cleared so that a stop before a successful bind sends the SSID delete to the plug.
        profilePlugAPSuccess = false;
        repeatCount = 0;
        start = System.currentTimeMillis();
        // The phone must already be on a saved network matching ssid; otherwise the run ends with
        // 202 before any thread is created.
        WifiConfiguration wifiFind = mWifiUtils.isExsits(ssid);
        if (wifiFind == null || !mWifiUtils.checkCurrentWifi(wifiFind)) {
            handleError(202, null);
            return;
        }
        // An existing thread and handler are reused when start() runs again without stop().
        if (mWorkThread == null) {
            mWorkThread = new HandlerThread(
                    AddSmartPlugTask.class.getSimpleName());
            mWorkThread.start();
        }
        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        }

        UDPHelper.getInstance().close();
        LogUtil.d(TAG, "mPlugIp == " + mPlugIp);
        // Picks the first step. With a known IP and a device id different from the SSID, it binds
        // at once (107). Otherwise, if the plug AP is in the scan, it sends the profile (104) when
        // already on that AP, or joins it (102); if the AP is not in the scan, it starts UDP
        // discovery (101).
        if(!TextUtils.isEmpty(mPlugIp) && !mDevId.equals(mSSID)) {
            sendMsg(107, mPlugIp,0);
        }else {
            if (checkPlugAP()) {
                if(mDevId.equals(WifiUtils.getCurrentSSID(mContext))) {
                    sendMsg(104);
                }else {
                    sendMsg(102);
                }
            } else {
                sendMsg(101);
            }
        }


    }


    /**
     * Sends the SSID delete before setting stop, so the plug is told to forget an unfinished
     * profile. Quitting the HandlerThread drops queued messages, and handleMessage checks the null
     * thread or the stop flag for anything that still runs.
     */
    public void stop() {
        LogUtil.d(TAG, "stop");
        if(!profilePlugAPSuccess) {
            sendUDPDel();
        }
        stop = true;
        if (mWorkThread != null) {
            mWorkThread.quit();
            mWorkThread = null;
        }
        mWorkHandler = null;
    }
    public boolean isStop() {
        return stop;
    }

    public boolean isBindSucess() {
        return bindSucess;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 处理wifi切换
     */
    private void handleWifiChanage() {
        // The counter i is shared by both loops, and setting it to 20 ends a loop after one
        // action.
        int i = 0;
        UDPHelper.getInstance().close();
        String ssid = WifiUtils.getCurrentSSID(mContext);
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.equals(mDevId)) {
                // On the plug AP, it polls up to 20 times at 500 ms (about 10 s) for a connection,
                // then sends the profile once, unless a profile (104) is already in progress.
                for (; i < 20 && !stop; i++) {

                    boolean wifiConnected = mWifiUtils.isWifiConnected();
                    LogUtil.d(TAG, "Profile i == " + i + "wifiConnected == " + wifiConnected);
                    if (wifiConnected && mCurrentState != 104) {
                        i = 20;
                        LogUtil.d(TAG, "sendUDPProfile end time"
                                + new Date());
                        LogUtil.d(TAG, "step 3 给插座配置wifi == " + Utils.getCurrentTime());
                        profile();
                    }
                    SystemClock.sleep(500);
                }
            } else if (ssid.equals(mSSID)) {
                // Back on the home Wi‑Fi, it rediscovers only when no plug IP is known and neither
                // discovery state (101 or 106) is active.
                if(mPlugIp == null && mCurrentState != 106
                        && mCurrentState != 101){
                    for (; i < 20 && !stop; i++) {

                        boolean wifiConnected = mWifiUtils.isWifiConnected();
                        LogUtil.d(TAG, "Find i == " + i + "wifiConnected == " + wifiConnected);
                        if (wifiConnected) {
                            i = 20;
                            LogUtil.d(TAG, "step 6 手机切换回原来的wifi成功，重新发现插座 " + Utils.getCurrentTime());
                            find(106);
                        }
                        SystemClock.sleep(500);
                    }
                }else {
                    LogUtil.d(TAG, "已经发现了插座或者正在发现 插座");
                }

            }
        }

    }


    /**
     * repeatCount resets only when the state changes, so repeated retries of the same state add up
     * toward MAX_REPEAT_COUNT.
     */
    private void setState(final int state) {
        if (mCurrentState != state) {
            repeatCount = 0;
        }
        mCurrentState = state;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onState(state);
            }
        });
    }

    /**
     * 错误处理
     */
    private void handleError(final int errType, final String errMsg) {
        // For 203 or 204, it retries in 104 or 106 after 3 s, or in 107 at once with the stored
        // IP. It ignores the error in 101, 109 and 113. Any other code, or a retry after the limit
        // is used up, reports onError and stops the task.
        if((errType == 203
                || errType == 204)) {
            if(mCurrentState == 104 && repeatCount < MAX_REPEAT_COUNT) {
                repeatCount++;
                sendMsg(104, null, 3000);
                return;
            } else
            if(mCurrentState == 106 && repeatCount < MAX_REPEAT_COUNT){
                repeatCount++;
                sendMsg(106, null, 3000);
                return;
            } else
            if(mCurrentState == 107  && repeatCount < MAX_REPEAT_COUNT ) {
                repeatCount++;
                sendMsg(107,mPlugIp,0);
                return;
            } else
            if(mCurrentState == 101 || mCurrentState == 109
                    || mCurrentState == 113){
                return;
            }
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(errType, errMsg);
            }
        });
        stop();
    }

    /**
     * 解析同步时间
     */
    private void parseTime(Object data) {
        LogUtil.d(TAG, "step parseTime " + Utils.getCurrentTime());
        LogUtil.d(TAG, " parseTime " + data);
        // Only records state 114; the reply data is logged and not checked.
        setState(114);

    }

    /**
     * 解析绑定
     */
    private void parseBind(Object data) {
        LogUtil.d(TAG, "step parseBind " + Utils.getCurrentTime());
        LogUtil.d(TAG, "step parseBind " + data);
        // State 113 is set before the type check, so a later 203 or 204 in this state is ignored
        // by handleError.
        setState(113);
        if (!(data instanceof ReqEntity)) {
            handleError(207, null);
            return;
        }
        // The bind is acknowledged and the SSID is stored for this device before the result code
        // is examined, so both happen even when the bind failed.
        ackBind();
        MySharedPreference.getInstance().setSSID(mDevId, mSSID);
        ReqEntity reqEntity = (ReqEntity) data;
        String resultCode = reqEntity.getBody().getResult_code();
        LogUtil.d(TAG, "resultCode == " + resultCode);
        // Result "0" is success; "10020031" becomes error 206 with the server message; any other
        // code becomes 207 carrying the code.
        if ("10020031".equals(resultCode)) {
            handleError(206,
                    reqEntity.getBody().getResult_msg());
        } else if ("20100000".equals(resultCode)) {
            handleError(207,
                    resultCode);
        } else if (!"0"
                .equals(resultCode)) {
            handleError(207,
                    resultCode);
        } else {
            // Setting both flags stops stop() from sending the SSID delete and makes
            // onEventMainThread ignore later events.
            profilePlugAPSuccess = true;
            bindSucess = true;
            saveDevice();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAddSucess();
                }
            });
            LogUtil.e(TAG, "添加插座耗时  " + (System.currentTimeMillis() - start) / 1000 + "s");
            String ip = reqEntity.getHeader().getIp_addr();
            LogUtil.d(TAG, "sync time start ");
            // Time sync is sent to the IP in the reply header after a 3.5 s pause. A further 3 s
            // wait follows on the worker thread before stop() ends the task.
            SystemClock.sleep(3500);
            syncTime(ip);
            SystemClock.sleep(3000);
            LogUtil.d(TAG, "sync time end ");
            stop();
        }

    }

    /**
     * Three cases. An existing membership in state 4 is set to 1. A known device with no
     * membership gets a new role‑1 membership. An unknown device is stored with type "cz" and the
     * found IP and MAC, then gets a membership with role 1 and state 1. Returns false only when
     * one of the last inserts returns 0 or less.
     */
    private boolean saveDevice() {
        boolean flag = true;
        MemberDevice memberDevice = DBUtils
                .queryMemberDevice(mDevId, mAccount);
        if (memberDevice!= null) {
            if(memberDevice.getState() == 4) {
               memberDevice.setState(1);
               DaoFactory.getMemberDeviceDao().insertOrReplace(memberDevice);
            }
        } else {
            Device dev = DaoFactory.getDeviceDao().load(mDevId);
            if(dev != null) {
                memberDevice = new MemberDevice(GlobalData.getMember().getAccount(), mDevId);
                memberDevice.setRole_level(1);
                DaoFactory.getMemberDeviceDao().insertOrReplace(memberDevice);
            }else {
                Device newDev = new Device(mDevId);
                newDev.setDevType("cz");
                newDev.setIp(mPlugIp);
                newDev.setMac(mPlugMac);
                long ret = DaoFactory.getDeviceDao().insertOrReplace(newDev);
                if (ret > 0) {
                    memberDevice = new MemberDevice(GlobalData.getMember().getAccount(), mDevId);
                    memberDevice.setRole_level(1);
                    memberDevice.setState(1);
                    ret = DaoFactory.getMemberDeviceDao().insertOrReplace(memberDevice);
                    if (ret <= 0) {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;

    }

    /**
     * 解析配置插座
     */
    private void parseProfile(Object data) {
        LogUtil.e(TAG, "step  parseProfile == " + Utils.getCurrentTime());
        // The profile reply is acknowledged at once (105). The plug AP entry is removed at 2999 ms
        // and the home Wi‑Fi is rejoined at 3000 ms, and this 1 ms gap queues the removal first.
        setState(112);
        sendMsg(105);
        String currentSSID = WifiUtils.getCurrentSSID(mContext);
        // This check only logs; nothing changes when the phone is already back on the home Wi‑Fi.
        if (currentSSID != null && mSSID.endsWith(currentSSID)) {
            LogUtil.d(TAG, "ERROR 已切回原来的AP");
        }
        sendMsg(118,null,2999);// 移除插座AP信息
        sendMsg(103,null,3000);
    }

    /**
     * Deletes the saved network whose SSID is the device id, so the phone does not rejoin the plug
     * AP after the profile is sent.
     */
    private void removePlugAP() {
        WifiConfiguration wifiConfig = mWifiUtils.isExsits(mDevId);
        if(wifiConfig != null) {
           mWifiUtils.getWifi().removeNetwork(wifiConfig.networkId);
        }
    }

    /**
     * 解析发现插座
     */
    private void parseFind(Object data) {
        LogUtil.d(TAG, "step parseFind ==  " + Utils.getCurrentTime());
        setState(111);
        // A reply that is not a ReqEntity ends the task with 201. Otherwise the IP and MAC are
        // stored, which also stops find() from rescheduling, and binding starts.
        if (!(data instanceof ReqEntity)) {
            handleError(201, null);
        } else {
            ReqEntity reqEntity = (ReqEntity) data;
            mPlugIp = reqEntity.getBody().getIp_addr();
            mPlugMac = reqEntity.getBody().getMac_addr();
            // Registers the plug with the discovery manager under its id, with service type
            // "_smart_plug._udp" and port string "5353".
            DevicedDiscoverManager.getInstance().addDevice(mDevId, "_smart_plug._udp",
                    new ServiceInfo(mDevId, "_smart_plug._udp", mPlugIp, "5353"));
            sendMsg(107, mPlugIp,0);
        }
    }


    private void sendMsg(int what) {
        // Local copy because stop() may set the field to null from another thread; with no
        // handler, the message is dropped without notice.
        WorkHandler handler = mWorkHandler;
        if (handler != null) {
            // Removing first keeps at most one pending message per code, so a new send replaces an
            // earlier delayed one.
            handler.removeMessages(what);
            handler.sendEmptyMessage(what);
        }
    }

    private void sendMsg(int what, Object obj,long delyed) {

        WorkHandler handler = mWorkHandler;
        if (handler != null) {
            // As in the other overload, any pending message with this code, delayed or not, is
            // replaced.
            handler.removeMessages(what);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessageDelayed(msg,delyed);
        }
    }


    /**
     * Returns true when any entry in the latest scan results has an SSID equal to the device id.
     */
    private boolean checkPlugAP() {
        boolean found = false;
        List<ScanResult> scanList = mWifiUtils.getScanResult();
        Iterator<ScanResult> it = scanList.iterator();
        while (it.hasNext()) {
            ScanResult scanResult = (ScanResult) it.next();
            String result_ap = scanResult.SSID;
            if (mDevId != null && mDevId.equals(result_ap)) {
                LogUtil.d(TAG, "result_ap == " + result_ap);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * All steps run on the worker looper, so the blocking sleeps inside a step hold back every
     * queued message until it returns.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that were already queued when stop() ran are discarded here.
            if (mWorkThread == null || stop) {
                LogUtil.d(TAG, "handleMessage stop");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 110://wifi 切换
                    handleWifiChanage();
                    break;
                case 101://开始发现 插座 UDP  查找
                    find(101);
                    break;
                case 106: //重新发现插座
                    find(106);
                    break;
                case 102: // 连接插座AP
                    connectPlugAP();
                    break;
                case 104://配置插座WIFI 信息
                    profile();
                    break;
                case 112://解析配置插座
                    parseProfile(msg.obj);
                    break;
                case 105:// 回应 UDP profile 包
                    ackProfile();
                    break;
                case 118: // 移除插座AP信息
                    removePlugAP();
                    break;
                case 111://收到发现插座结果
                    parseFind(msg.obj);
                    break;
                case 107://开始绑定
                    bind((String) msg.obj);
                    break;
                case 108://回应绑定
                    ackBind();
                    break;
                case 113://解析绑定
                    parseBind(msg.obj);
                    break;
                case 109: //开始同步时间
                    syncTime((String) msg.obj);
                    break;
                case 114: //解析同步时间
                    parseTime(msg.obj);
                    break;
                case 103: //连接路由
                    connectAP();
                    break;
                default:
                    break;
            }

        }


    }


    /**
     * 连接插座AP
     */
    private void connectPlugAP() {
        LogUtil.d(TAG, "step connectPlugAP == " + Utils.getCurrentTime());
        setState(102);
        int i = 0;
        // Waits up to 100 × 50 ms = 5 s while Wi‑Fi is still turning on.
        while (i < 100 && mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            SystemClock.sleep(50);
            ++i;
        }
        if (mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            int j = 0;
            // Up to two attempts: each adds a WPA config for the plug AP, then polls for up to
            // 6000 ms in 100 ms steps (60 checks) for a connection to that SSID.
            while (j < 2 && !(mDevId.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils.isWifiConnected())) {
                WifiConfiguration config = mWifiUtils.createWifiInfo(mDevId,  "12345678",
                        WifiUtils.WifiCipherType.WIFICIPHER_WPA);
                if (config == null) {

                    handleError(207,
                            "connetc plug ap fail");
                    return;
                }
                Log.i("tes", "set");
                // If the network cannot be added, it falls back to the home Wi‑Fi through
                // connectAP instead of retrying.
                if (!mWifiUtils.addNetwork(config)) {
                    LogUtil.d(TAG, "plug ap addNetwork fail !");
                    connectAP();
                    break;
                }

                int k = 0;
                while (k < 6000 && !(mDevId.equals(WifiUtils.getCurrentSSID(mContext))
                        && mWifiUtils.isWifiConnected())) {
                    SystemClock.sleep(100);
                    k += 100;
                }

                ++j;
            }
            // If both attempts fail, it returns to the home Wi‑Fi. Any Wi‑Fi state other than
            // enabled ends the task with 202.
            if (!(mDevId.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils
                    .isWifiConnected())) {
                LogUtil.d(TAG, "connect plug ap fail !");
                connectAP();
            }
        } else {
            LogUtil.e(TAG, "WIFI 不可用");
            handleError(202, null);
            return;
        }

    }


    /**
     * 添加配置信息强制刷新Wifi
     */
    private void forceRefreshWifi(WifiConfiguration config) {
        // On API 21 and above, a failed addNetwork turns Wi‑Fi off, waits 1 s (10 × 100 ms), turns
        // it on, then waits about 5.1 s (51 × 100 ms, because the bound is inclusive).
        if (Build.VERSION.SDK_INT >= 21 ) {
            if(!mWifiUtils.addNetwork(config)) {
                mWifiUtils.closeWifi();
                int k = 0;
                while (k < 1000) {
                    SystemClock.sleep(100);
                    k += 100;
                }
                 k = 0;
                mWifiUtils.openWifi();
                while (k <= 5000) {
                    SystemClock.sleep(100);
                    k += 100;
                }
            }
        }
    }

    /**
     * 查找插座
     */
    private void find(int type) {
        LogUtil.d(TAG, "step find " + Utils.getCurrentTime());
        // Does nothing once a plug IP is known, which ends the rediscovery loop below.
        if (TextUtils.isEmpty(mPlugIp)) {
            if (mSSID.equals(WifiUtils.getCurrentSSID(mContext))
                    && mWifiUtils.isWifiConnected()) {
                setState(type);
                // The first discovery passes 10000 to the UDP find and rediscovery passes 6000. A
                // probe goes out only while the phone is connected to the home SSID.
                if (type == 101) {
                    UDPClientService.getInstance().find(mDevId, 10000);
                } else {
                    UDPClientService.getInstance().find(mDevId, 6000);
                }

            }
            // Reschedules rediscovery every 5 s even when no probe was sent, until parseFind
            // stores an IP or the task stops.
            sendMsg(106, null, 5000);
        }
    }

    /**
     * 配置插座
     */
    private void profile() {
        LogUtil.d(TAG, "step profile " + Utils.getCurrentTime());
        setState(104);
        profilePlugAPSuccess = false;
        // The security type comes from the scan entry for the home SSID; the last match wins. The
        // default is "none" when the SSID is not in the scan or the type is not one of the three
        // listed.
        List<ScanResult> scanList = mWifiUtils.getScanResult();
        Iterator<ScanResult> it = scanList.iterator();
        String typeStr = "none";
        while (it.hasNext()) {
            ScanResult scanRet = (ScanResult) it.next();
            String result_ap = scanRet.SSID;
            if (mSSID.equals(result_ap)) {
                WifiUtils.WifiCipherType type = mWifiUtils
                        .getSecurity(scanRet);
                switch (type) {
                    case WIFICIPHER_WEP:
                        typeStr = "wep";
                        break;
                    case WIFICIPHER_WPA:
                        typeStr = "wpa";
                        break;
                    case WIFICIPHER_NOPASS:
                        typeStr = "none";
                        break;
                    default:
                        break;
                }
            }
        }
        UDPClientService.getInstance().profile(mSSID, mWifiPwd, typeStr, mDevId, 5000);
    }

    private void ackProfile() {
        LogUtil.e(TAG, "step ackProfile" + Utils.getCurrentTime());
        setState(105);
        UDPClientService.getInstance().ackProfile();
    }


    private void bind(String ip) {
        // An empty IP, for example a null one passed in from message 107, ends the task with 207.
        if (TextUtils.isEmpty(ip)) {
            handleError(207, null);
        } else {
            LogUtil.d(TAG, "step bind" + Utils.getCurrentTime());
            setState(107);
            UDPClientService.getInstance().bind(mAccount, mDevId, ip, 30000);
        }
    }

    private void ackBind() {
        // Acknowledges to the stored plug IP, not to the IP passed to bind().
        UDPClientService.getInstance().ackBind(mPlugIp);
    }


    /**
     * 同步时间
     */
    private void syncTime(String ip) {
        LogUtil.d(TAG, "step  syncTime " + Utils.getCurrentTime());
        setState(109);
        UDPClientService.getInstance().syncTime(ip, mDevId);
    }


    private  boolean connectWifi(int time) {
        boolean ret = false;
        WifiConfiguration config = mWifiUtils.isExsits(mSSID);
        if(config != null) {
            // The saved home network is enabled with disableOthers set, so the system tries to
            // connect to it. Polling then runs every 500 ms up to time ms; 15000 gives at most 30
            // checks.
            mWifiUtils.getWifi().enableNetwork(config.networkId,true);
            int i = 0;
            int cmpTime = 500;
            int sleepTime = time;
            while (i < sleepTime && !(mSSID.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils
                    .isWifiConnected())) {
                SystemClock.sleep(cmpTime);
                i = i + cmpTime;
            }

        }
        // Without a saved config, there is no wait and the current connection status is returned.
        ret = (mSSID.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils
                .isWifiConnected());
        return ret;
    }

    private void connectAP() {

        // Clearing the IP first lets find() run again after the phone is back on the home Wi‑Fi,
        // and makes the mPlugIp check below always true.
        mPlugIp = null;

        LogUtil.d(TAG, "step connectAP " + Utils.getCurrentTime());
        if (WifiUtils.getCurrentSSID(mContext) != null
                && WifiUtils.getCurrentSSID(mContext).equals(mSSID)
                && mWifiUtils.isWifiConnected()) {
            // Already on the home Wi‑Fi, it starts rediscovery unless a discovery state is already
            // active.
            if (mPlugIp == null && mCurrentState != 106 && mCurrentState != 101) {
                sendMsg(106);
            }
        } else {
            setState(103);
            // If the first 15 s attempt fails, Wi‑Fi is switched off and on, waiting for each
            // state change, when the Utils device check returns false. Then up to three more 15 s
            // attempts follow, so the worst case is about 60 s plus the toggle.
            if(!connectWifi(15000)) {
                LogUtil.d(TAG,"第二种方案 connectAP");
                if(!Utils.isMeizu()) {
                    boolean toggled = mWifiUtils.getWifi().setWifiEnabled(false);
                    while (toggled && !stop && mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        SystemClock.sleep(100);
                    }
                    toggled = toggled && mWifiUtils.getWifi().setWifiEnabled(true);
                    while (toggled && !stop && mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                        SystemClock.sleep(100);
                    }
                    LogUtil.d(TAG,"mWifiUtils.getWifi().getWifiState() == " + mWifiUtils.getWifi().getWifiState());
                    LogUtil.d(TAG," mWifiUtils.getCurrentSSID(mContext) == " + WifiUtils.getCurrentSSID(mContext));
                }

                int j = 0;
                while (j < 3 && !connectWifi(15000)) {
                    j++;
                }
                LogUtil.d(TAG, "end connectAP " + Utils.getCurrentTime());
                // The connection is not followed up here; rediscovery depends on the Wi‑Fi change
                // event reaching handleWifiChanage.
                return;
            } else {
                LogUtil.d(TAG,"第一种方案 connectAP");
            }
        }
    }

    /**
     * Asks the plug to drop the SSID it was given for this device; stop() calls this until a bind
     * succeeds.
     */
    private void sendUDPDel() {
        UDPClientService.getInstance().deleteSSID(mSSID, mDevId);
    }

}
