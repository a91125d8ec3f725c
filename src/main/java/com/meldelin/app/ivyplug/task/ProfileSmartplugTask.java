/*
 * Adds a smart plug to an account. The phone joins the plug's own Wi-Fi access point and sends it
 * the home network's SSID and password over UDP. It then returns to the home network, finds the
 * plug there, binds it, saves it and syncs its time. Each step runs as a message on a WorkHandler
 * bound to a HandlerThread; onEventMainThread turns NetEvent replies into more messages. A
 * ProgressHandler on the constructing thread's looper ticks progress and enforces the overall
 * timeout. The shared mCurrentState, repeatCount and volatile stop flag steer retries, skip stale
 * events and end blocking loops; start must run before events are acted on, and stop tears the
 * worker thread down.
 */
package com.meldelin.app.ivyplug.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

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
import java.util.List;

public class ProfileSmartplugTask implements IAddTask {
	private static final String TAG = ProfileSmartplugTask.class.getSimpleName();
	private Context mContext = null;
	private WifiUtils mWifiUtils = null;

	private HandlerThread mWorkThread;
	private WorkHandler mWorkHandler;
	/**
	 * Cleared by profile() once credentials go to the plug and set again only on a bind success;
	 * while false, stop() sends a deleteSSID request for the home SSID and device id.
	 */
	private boolean profilePlugAPSuccess = true;
	/**
	 * Once true, ProgressHandler stops ticking and parseBindServer ignores further server replies,
	 * so only the first successful bind reply is acted on.
	 */
	private boolean bindSucess = false;
	private int repeatCount = 0;
	/**
	 * handleError retries a UDP error or timeout in PROFILE, FIND or BIND up to this many times;
	 * setState resets the counter only when the state actually changes.
	 */
	private static final int MAX_REPEAT_COUNT = 2;
	/**
	 * Ticks every 750 ms against the 75 s timeout give 75000 / 750 = 100 ticks, which matches
	 * MAX_PROGRESS.
	 */
	private static final int PROGRESS_INTERVAL = 750;
	private int progress = 0;
	private static final int ADD_DEVICE_TIME_OUT = 75 * 1000;
	public static final int MAX_PROGRESS = 100;

	private String mPlugMac;
	private String mPlugIp;
	private String mAccount;
	private String mDevId;
	private String mSSID;
	private String mWifiPwd;
	private long start;
	/**
	 * Starts true so NetEvents arriving before start() are ignored; volatile because the main
	 * thread sets it while worker-thread wait loops read it.
	 */
	private volatile boolean stop = true;
	private Handler mUIHandler = new ProgressHandler();
	private IAddTask.AddSmartPlugTaskListener mListener;
	/**
	 * Holds one of the WHAT_ codes; event filtering, retries and the Wi-Fi change handling all
	 * branch on it.
	 */
	private int mCurrentState;

	public ProfileSmartplugTask(Context context, String account, IAddTask.AddSmartPlugTaskListener listener) {
		// Only the context is checked here; an empty account or a null listener is rejected later,
		// in start().
		if (context == null) { throw new NullPointerException("account == null || mContext == null || listener == null"); }
		mAccount = account;
		this.mContext = context;
		mWifiUtils = new WifiUtils(mContext);
		mListener = listener;

	}

	/**
	 * Returns false only when an insert reports no rows. An existing member row in state 4 is
	 * moved to state 2. A known device without a member row gets a new member row with role level
	 * 1. An unknown device first gets a Device row of type "cz" carrying the plug's IP and MAC,
	 * then a member row in state 2. New member rows use the logged-in member's account from
	 * GlobalData.
	 */
	private boolean saveDevice() {
		boolean flag = true;
		MemberDevice memberDev = DBUtils.queryMemberDevice(mDevId, mAccount);
		if (memberDev != null) {
			if (memberDev.getState() == 4) {
				memberDev.setState(2);
				DaoFactory.getMemberDeviceDao().insertOrReplace(memberDev);
			}
		} else {
			Device dev = DaoFactory.getDeviceDao().load(mDevId);
			if (dev != null) {
				memberDev = new MemberDevice(GlobalData.getMember().getAccount(), mDevId);
				memberDev.setRole_level(1);
				if (memberDev.getState() == 4) {
					memberDev.setState(2);
				}
				DaoFactory.getMemberDeviceDao().insertOrReplace(memberDev);
			} else {
				Device device = new Device(mDevId);
				device.setDevType("cz");
				device.setIp(mPlugIp);
				device.setMac(mPlugMac);
				if (DaoFactory.getDeviceDao().insertOrReplace(device) > 0) {
					memberDev = new MemberDevice(GlobalData.getMember().getAccount(), mDevId);
					memberDev.setRole_level(1);
					memberDev.setState(2);
					if (DaoFactory.getMemberDeviceDao().insertOrReplace(memberDev) <= 0) {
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
	 * Ignored while stopped. Find, profile, bind, server-bind and time replies, and Wi-Fi changes,
	 * are forwarded to the worker thread. Timeout and error codes go straight to handleError on
	 * the calling thread.
	 */
	public void onEventMainThread(NetEvent event) {
		if (this.stop) { return; }
		switch (event.getWhat()) {
		case 31:
			sendMsg(WHAT_PARSE_FIND, event.getData(), 0);
			break;
		case 37:
			sendMsg(WHAT_PARSEPROFILE, event.getData(), 0);
			break;
		case 39:
			sendMsg(WHAT_PARSEBIND, event.getData(), 0);
			break;
		case 9060:
			sendMsg(WHAT_HANDLE_WIFI_CHANGE);
			break;
		case 43:
			sendMsg(WHAT_PARSE_BIND_SERVER, event.getData(), 0);
			break;
		case 40:
			LogUtil.d(TAG, "parse sync time ");
			sendMsg(WHAT_PARSE_TIME, event.getData(), 0);
			break;
		case 9061:
			handleError(ERR_SYNC_TIME, "chanage wifi time out");
			break;
		case 36:
			handleError(ERR_TIMEOUT, "udp time out");
			break;
		case 35:
			handleError(ERR_UDP, "udp error");
			break;
		case 9062:
			// the plug's AP showed up while it is still being searched for
			if (checkPlugAP()) {
				LogUtil.d(TAG, "getCurrentSSID == " + WifiUtils.getCurrentSSID(mContext));
				// Acts only while still searching the home network and not already on the plug AP,
				// so a late scan result does not restart a connection attempt that is under way.
				if (mCurrentState == WHAT_FIND_BEFORE && !mDevId.equals(WifiUtils.getCurrentSSID(mContext))) {
					sendMsg(WHAT_CONNECT_PLUG_AP);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void start(String devId, String ssid, String wifiPwd, String devIp) {
		// These fields are assigned before validation so that a failed start still leaves stop
		// false until handleError's own stop() call.
		mDevId = devId;
		mSSID = ssid;
		mWifiPwd = wifiPwd;
		mPlugIp = devIp;
		stop = false;
		repeatCount = 0;
		progress = 0;
		// Empty devId, ssid or account, or a null listener, ends the run through handleError. That
		// call posts onError and runs stop().
		if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(mAccount) || mListener == null) {
			handleError(ERR_PARAM, "parameter illegal !");
			return;
		}
		WifiConfiguration wifiConfig = mWifiUtils.isExsits(ssid);
		// The home SSID must already be a saved network and must be the current one; otherwise
		// ERR_WIFI ends the run.
		if (wifiConfig == null || !mWifiUtils.checkCurrentWifi(wifiConfig)) {
			handleError(ERR_WIFI, "wifi disable");
			return;
		}
		// Base time for the 75 s timeout checked by ProgressHandler.
		start = System.currentTimeMillis();
		mUIHandler.sendEmptyMessage(WHAT_UI_PROGRESS);
		// The worker thread survives between runs and is rebuilt only after stop() has cleared it.
		if (mWorkThread == null) {
			mWorkThread = new HandlerThread(AddSmartPlugTask.class.getSimpleName());
			mWorkThread.start();
		}
		if (mWorkHandler == null) {
			mWorkHandler = new WorkHandler(mWorkThread.getLooper());
		}
		UDPHelper.getInstance().close();
		LogUtil.d(TAG, "mPlugIp == " + mPlugIp);
		if (!TextUtils.isEmpty(mPlugIp) && !mDevId.equals(mSSID)) {
			sendMsg(WHAT_BIND, mPlugIp, 0);
		} else {
			if (checkPlugAP()) {
				if (mDevId.equals(WifiUtils.getCurrentSSID(mContext))) {
					sendMsg(WHAT_PROFILE);
				} else {
					sendMsg(WHAT_CONNECT_PLUG_AP);
				}
			} else {
				sendMsg(WHAT_FIND_BEFORE);
			}
		}
	}

	/**
	 * Credentials sent without a bind success trigger a deleteSSID request. Quitting the thread
	 * drops queued steps, and nulling mWorkHandler turns every later sendMsg into a no-op.
	 */
	public void stop() {
		LogUtil.d(TAG, "stop");
		if (!profilePlugAPSuccess) {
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
		return this.stop;
	}

	/**
	 * Error codes handed to the listener's onError; parseFind passes 201 directly.
	 */
	private final static int ERR_PARAM = 210;
	private final static int ERR_WIFI = 202;
	private final static int ERR_UDP = 203;
	private final static int ERR_TIMEOUT = 204;
	private final static int ERR_SYNC_TIME = 205;

	/**
	 * 用户名或者密码错误
	 */
	private final static int ERR_PASS = 206;
	/**
	 * 绑定失败
	 */
	private final static int ERR_BIND = 207;
	/**
	 * 超时
	 */
	private final static int ERR_TIME_OUT = 208;
	/**
	 * 保存到数据库失败
	 */
	private final static int ERR_DB = 209;
	/**
	 * 正在寻找插座
	 */
	private static final int WHAT_FIND_BEFORE = 101;
	/**
	 * 连接插座热点
	 */
	private static final int WHAT_CONNECT_PLUG_AP = 102;
	/**
	 * 连接sta
	 */
	private static final int WHAT_CONNECT_AP = 103;
	/**
	 * 进行配置
	 */
	private static final int WHAT_PROFILE = 104;
	/**
	 * 通知已经配置完成
	 */
	private static final int WHAT_ACK_PROFILE = 105;
	/**
	 * 找插座
	 */
	private static final int WHAT_FIND = 106;
	/**
	 * 绑定
	 */
	private static final int WHAT_BIND = 107;
	/**
	 * 通知已经绑定
	 */
	private static final int WHAT_ACK_BIND = 108;
	/**
	 * 同步时间
	 */
	private static final int WHAT_SYNC_TIME = 109;
	/**
	 * 处理wifi切换
	 */
	private static final int WHAT_HANDLE_WIFI_CHANGE = 110;
	/**
	 * 解析find
	 */
	private static final int WHAT_PARSE_FIND = 111;
	/**
	 * 解析配置
	 */
	private static final int WHAT_PARSEPROFILE = 112;
	/**
	 * 解析绑定
	 */
	private static final int WHAT_PARSEBIND = 113;
	/**
	 * 同步好时间
	 */
	private static final int WHAT_PARSE_TIME = 114;
	/**
	 * UI进度
	 */
	private static final int WHAT_UI_PROGRESS = 115;
	/**
	 * 解析服务器回调
	 */
	private static final int WHAT_PARSE_BIND_SERVER = 116;

	public int getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Runs on the worker thread after a Wi-Fi change event. On the plug AP during CONNECT_PLUG_AP,
	 * it polls up to 20 × 500 ms = 10 s for a connection, then sends the profile. Back on the home
	 * SSID during CONNECT_AP with no plug IP yet, it polls the same way, waits 3 s, then starts
	 * find(WHAT_FIND).
	 */
	private void handleWifiChanage() {
		UDPHelper.getInstance().close();
		int count = 20;
		int i = 0;
		String currentSSID = WifiUtils.getCurrentSSID(mContext);
		if (!TextUtils.isEmpty(currentSSID)) {
			if (currentSSID.equals(mDevId)) {

				if (mCurrentState == WHAT_CONNECT_PLUG_AP) {
					for (i = 0; i < count && !stop; i++) {
						boolean connected = mWifiUtils.isWifiConnected();
						LogUtil.d(TAG, "Profile i == " + i + "wifiConnected == " + connected);
						if (connected && mCurrentState != WHAT_PROFILE) {
							LogUtil.d(TAG, "sendUDPProfile end time" + new Date());
							LogUtil.d(TAG, "step 3 \u7ed9\u63d2\u5ea7\u914d\u7f6ewifi == " + Utils.getCurrentTime());
							profile();

							break;
						}
						SystemClock.sleep(500);
					}
				} else {
					LogUtil.d(TAG, "mCurrentState != State.WHAT_CONNECT_PLUG_AP");
				}

			} else if (currentSSID.equals(mSSID)) {

				if (mCurrentState != WHAT_CONNECT_AP) {
					LogUtil.d(TAG, "mCurrentState != State.WHAT_CONNECT_AP");
					return;
				}
				// Given the check above, the state is CONNECT_AP here, so this branch turns on
				// mPlugIp, which connectAP nulls before switching networks.
				if (mPlugIp == null && mCurrentState != WHAT_FIND && mCurrentState != WHAT_FIND_BEFORE) {

					for (i = 0; i < count && !stop; i++) {
						boolean connected = mWifiUtils.isWifiConnected();
						LogUtil.d(TAG, "Find i == " + i + "wifiConnected == " + connected);
						if (connected) {
							LogUtil.d(TAG, "step 6 \u624b\u673a\u5207\u6362\u56de\u539f\u6765\u7684wifi\u6210\u529f\uff0c\u91cd\u65b0\u53d1\u73b0\u63d2\u5ea7 " + Utils.getCurrentTime());
							SystemClock.sleep(3000);
							find(WHAT_FIND);
							break;
						}
						SystemClock.sleep(500);
					}

				} else {
					LogUtil.d(TAG, "\u5df2\u7ecf\u53d1\u73b0\u4e86\u63d2\u5ea7\u6216\u8005\u6b63\u5728\u53d1\u73b0 \u63d2\u5ea7");
				}

			}
		}
	}

	/**
	 * The listener hears each state on the UI handler's thread; the step itself keeps running on
	 * the worker thread.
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
	 * UDP errors and timeouts are retried per state: PROFILE and FIND after 3 s, BIND at once,
	 * each up to two times. For example, a third timeout in PROFILE finds repeatCount at 2, which
	 * is not below 2, so it falls through to onError and stop(). In FIND_BEFORE, SYNC_TIME or
	 * PARSEBIND these two errors are dropped without a report. Every other error is reported and
	 * stops the run.
	 */
	private void handleError(final int errType, final String errMsg) {
		if (errType == ERR_UDP || errType == ERR_TIMEOUT) {
			if (mCurrentState == WHAT_PROFILE) {
				if (repeatCount < MAX_REPEAT_COUNT) {
					repeatCount++;
					sendMsg(WHAT_PROFILE, null, 3000);
					return;
				}

			} else if (mCurrentState == WHAT_FIND) {
				if (repeatCount < MAX_REPEAT_COUNT) {
					repeatCount++;
					sendMsg(WHAT_FIND, null, 3000);
					return;
				}
			} else if (mCurrentState == WHAT_BIND) {
				if (repeatCount < MAX_REPEAT_COUNT) {
					repeatCount++;
					sendMsg(WHAT_BIND, mPlugIp, 0);
					return;
				}
			} else if (mCurrentState == WHAT_FIND_BEFORE || mCurrentState == WHAT_SYNC_TIME || mCurrentState == WHAT_PARSEBIND) {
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
	 * A time-sync reply ends the run by stopping; success was already reported in
	 * handleBindSucess.
	 */
	private void parseTime(Object data) {
		LogUtil.d(TAG, "step parseTime " + Utils.getCurrentTime());
		LogUtil.d(TAG, " parseTime " + data);
		setState(WHAT_PARSE_TIME);
		stop();
	}

	/**
	 * Handles the plug's own bind reply. Only result code "100" saves the device and counts as
	 * success. Any other code leaves the run in PARSEBIND, where UDP errors are ignored, until the
	 * progress timeout ends it.
	 */
	private void parseBind(Object data) {
		LogUtil.d(TAG, "step parseBind " + Utils.getCurrentTime());
		LogUtil.d(TAG, "step parseBind " + data);
		setState(WHAT_PARSEBIND);

		if (!(data instanceof ReqEntity)) {
			handleError(ERR_BIND, "parse bind result error");
			return;
		}

		MySharedPreference.getInstance().setSSID(mDevId, mSSID);
		ReqEntity response = (ReqEntity) data;
		String resultCode = response.getBody().getResult_code();
		LogUtil.d(TAG, "resultCode == " + resultCode);
		if ("100".equals(resultCode)) {

			if (!saveDevice()) {
				handleError(ERR_DB, "insert db error");
				return;
			}
			handleBindSucess(response);
		}
	}

	/**
	 * Marks success and sets profilePlugAPSuccess so stop() sends no SSID deletion. It then posts
	 * onAddSucess and syncs time with the IP from the reply header.
	 */
	private void handleBindSucess(ReqEntity response) {
		profilePlugAPSuccess = true;
		bindSucess = true;
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onAddSucess();
			}
		});
		LogUtil.e(TAG, "\u6dfb\u52a0\u63d2\u5ea7\u8017\u65f6  " + (System.currentTimeMillis() - start) / 1000 + "s");
		String ip = response.getHeader().getIp_addr();
		LogUtil.d(TAG, "sync time start ");
		syncTime(ip);
	}

	/**
	 * Handles the server's bind reply, and skips it once a bind has already succeeded. "0" is
	 * success; "10020031" maps to ERR_PASS; any other code maps to ERR_BIND with the server's
	 * message. Unlike parseBind, this path does not call saveDevice.
	 */
	private void parseBindServer(Object data) {
		if (bindSucess) { return; }
		LogUtil.d(TAG, "step parseBind " + Utils.getCurrentTime());
		LogUtil.d(TAG, "step parseBind " + data);
		setState(WHAT_PARSEBIND);

		if (!(data instanceof ReqEntity)) {
			handleError(ERR_BIND, "parse bind result error");
			return;
		}

		MySharedPreference.getInstance().setSSID(mDevId, mSSID);
		ReqEntity response = (ReqEntity) data;
		String resultCode = response.getBody().getResult_code();
		String result_msg = response.getBody().getResult_msg();
		LogUtil.d(TAG, "resultCode == " + resultCode);
		if ("10020031".equals(resultCode)) {
			handleError(ERR_PASS, result_msg);
			return;
		} else if ("20100000".equals(resultCode)) {
			handleError(ERR_BIND, result_msg);
			return;
		} else if (!"0".equals(resultCode)) {
			handleError(ERR_BIND, result_msg);
			return;
		}
		handleBindSucess(response);
	}

	/**
	 * Acknowledges the profile, then after 3 s moves on to rejoining the home network. The SSID
	 * check only logs.
	 */
	private void parseProfile(Object data) {
		LogUtil.e(TAG, "step  parseProfile == " + Utils.getCurrentTime());
		setState(WHAT_PARSEPROFILE);
		sendMsg(WHAT_ACK_PROFILE);
		String currentSSID = WifiUtils.getCurrentSSID(mContext);
		if (currentSSID != null && mSSID.endsWith(currentSSID)) {
			LogUtil.d(TAG, "ERROR \u5df2\u5207\u56de\u539f\u6765\u7684AP");
		}
		sendMsg(WHAT_CONNECT_AP, null, 3000);
	}

	/**
	 * On each 750 ms tick, either reports ERR_TIME_OUT once 75 s have passed since start, or
	 * raises progress by one and reschedules. It goes quiet once the run is stopped or bound.
	 */
	private class ProgressHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (stop || bindSucess) { return; }
			switch (msg.what) {
			case WHAT_UI_PROGRESS:

				if (System.currentTimeMillis() - start >= ADD_DEVICE_TIME_OUT) {
					handleError(ERR_TIME_OUT, "add device time out");

				} else {
					progress++;
					mListener.onProgress(progress);
					sendEmptyMessageDelayed(WHAT_UI_PROGRESS, PROGRESS_INTERVAL);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drops every message once stopped or once the thread is cleared, so steps queued before
	 * stop() do nothing. connectPlugAP, connectAP and handleWifiChanage sleep on this thread,
	 * which delays every message queued behind them.
	 */
	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (mWorkThread == null || stop) {
				LogUtil.d(TAG, "handleMessage stop");
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_FIND_BEFORE:
				find(WHAT_FIND_BEFORE);

				break;
			case WHAT_CONNECT_PLUG_AP:
				connectPlugAP();

				break;
			case WHAT_CONNECT_AP:
				connectAP();

				break;
			case WHAT_PROFILE:
				profile();

				break;
			case WHAT_ACK_PROFILE:
				ackProfile();

				break;
			case WHAT_FIND:
				find(WHAT_FIND);

				break;
			case WHAT_BIND:
				bind((String) msg.obj);

				break;
			case WHAT_ACK_BIND:
				ackBind();

				break;
			case WHAT_SYNC_TIME:
				syncTime((String) msg.obj);

				break;
			case WHAT_HANDLE_WIFI_CHANGE:
				handleWifiChanage();

				break;
			case WHAT_PARSE_FIND:
				parseFind(msg.obj);

				break;
			case WHAT_PARSEPROFILE:
				parseProfile(msg.obj);

				break;
			case WHAT_PARSEBIND:
				parseBind(msg.obj);

				break;
			case WHAT_PARSE_BIND_SERVER:
				parseBindServer(msg.obj);

				break;
			case WHAT_PARSE_TIME:
				parseTime(msg.obj);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes the plug's IP and MAC from the find reply and registers the plug with the discovery
	 * manager as "_smart_plug._udp" on port 5353. It then binds to that IP.
	 */
	private void parseFind(Object data) {
		LogUtil.d(TAG, "step parseFind ==  " + Utils.getCurrentTime());
		setState(WHAT_PARSE_FIND);
		if (!(data instanceof ReqEntity)) {
			handleError(201, "parse find error");
		} else {
			ReqEntity entity = (ReqEntity) data;
			mPlugIp = entity.getBody().getIp_addr();
			mPlugMac = entity.getBody().getMac_addr();
			DevicedDiscoverManager.getInstance().addDevice(mDevId, "_smart_plug._udp",
				new ServiceInfo(mDevId, "_smart_plug._udp", mPlugIp, "5353"));
			sendMsg(WHAT_BIND, mPlugIp, 0);
		}

	}

	/**
	 * The handler is read into a local so that a concurrent stop() nulling the field cannot cause
	 * a null dereference. Removing pending messages first keeps at most one queued message per
	 * code.
	 */
	private void sendMsg(int what) {
		WorkHandler handler = mWorkHandler;
		if (handler != null) {
			handler.removeMessages(what);
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * The delay is in milliseconds; obj carries either event data or the plug IP for WHAT_BIND.
	 */
	private void sendMsg(int what, Object obj, long delay) {
		WorkHandler handler = mWorkHandler;
		if (handler != null) {
			handler.removeMessages(what);
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Whether the plug's own access point is among the scan results.
	 */
	private boolean checkPlugAP() {
		// The plug's AP is matched by an SSID exactly equal to mDevId.
		List<ScanResult> scanResults = mWifiUtils.getScanResult();
		for (ScanResult res : scanResults) {
			String result_ap = res.SSID;
			if (mDevId != null && mDevId.equals(result_ap)) {
				LogUtil.d(TAG, "result_ap == " + result_ap);
				return true;
			}
		}
		return false;

	}

	/**
	 * Turns Wi-Fi on and waits up to 100 × 50 ms = 5 s for it to leave ENABLING. It then makes at
	 * most two attempts to join a WPA network named mDevId with a fixed key, polling each for
	 * about 6 s. A failed add or a final mismatch falls back to connectAP; Wi-Fi that is not
	 * enabled gives ERR_WIFI.
	 */
	private void connectPlugAP() {
		LogUtil.d(TAG, "step connectPlugAP == " + Utils.getCurrentTime());
		setState(WHAT_CONNECT_PLUG_AP);
		mWifiUtils.openWifi();
		int i = 0;

		for (i = 0; i < 100; i++) {
			int wifiState = mWifiUtils.getWifi().getWifiState();
			if (wifiState != WifiManager.WIFI_STATE_ENABLING) {
				break;
			}
			SystemClock.sleep(50);
		}

		if (mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiConfiguration wifiConfig;
			for (i = 0; i < 2; i++) {
				String currentSSID = WifiUtils.getCurrentSSID(mContext);
				if (!(mDevId.equals(currentSSID) && mWifiUtils.isWifiConnected())) {
					wifiConfig = mWifiUtils.createWifiInfo(mDevId, "12345678", WifiUtils.WifiCipherType.WIFICIPHER_WPA);
					if (wifiConfig == null) {
						handleError(ERR_BIND, "connetc plug ap fail");
						return;
					}
					if (!mWifiUtils.addNetwork(wifiConfig)) {
						LogUtil.d(TAG, "plug ap addNetwork fail !");
						connectAP();
						break;
					}

					// wait up to 6 seconds for the plug AP connection
					int wait = 0;
					for (; wait < 60 * 100; wait += 100) {
						currentSSID = WifiUtils.getCurrentSSID(mContext);
						if (mDevId.equals(currentSSID) && mWifiUtils.isWifiConnected()) {

							break;
						}
						SystemClock.sleep(100);
					}
				} else {
					break;
				}
			}

			String currentSSID = WifiUtils.getCurrentSSID(mContext);
			if (!mDevId.equals(currentSSID) || !mWifiUtils.isWifiConnected()) {
				LogUtil.d(TAG, "connect plug ap fail !");
				connectAP();
			}
		} else {
			LogUtil.e(TAG, "WIFI \u4e0d\u53ef\u7528");
			handleError(ERR_WIFI, null);
		}
	}

	/**
	 * Does nothing once the plug IP is known. The UDP search goes out only while connected to the
	 * home SSID, with a 10 s window on the first search and 6 s after that. Either way, WHAT_FIND
	 * is requeued in 5 s, so searching repeats until parseFind sets the IP or the run stops.
	 */
	private void find(int what) {
		LogUtil.d(TAG, "step find " + Utils.getCurrentTime());
		if (TextUtils.isEmpty(mPlugIp)) {
			if (mSSID.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils.isWifiConnected()) {
				setState(what);
				if (what == WHAT_FIND_BEFORE) {
					UDPClientService.getInstance().find(mDevId, 10000);

				} else {
					UDPClientService.getInstance().find(mDevId, 6000);
				}
			}

			sendMsg(WHAT_FIND, null, 5000);
		}
	}

	/**
	 * Clearing the flag here means a stop before a bind success will request SSID deletion. The
	 * security string comes from scan entries for the home SSID. It defaults to "none"; the last
	 * matching entry wins, and an INVALID type keeps the previous value.
	 */
	private void profile() {
		LogUtil.d(TAG, "step profile " + Utils.getCurrentTime());
		setState(WHAT_PROFILE);
		profilePlugAPSuccess = false;
		List<ScanResult> scanResults = mWifiUtils.getScanResult();
		WifiUtils.WifiCipherType type;
		String typeStr = "none";
		for (ScanResult result : scanResults) {
			String result_ap = result.SSID;

			if (mSSID.equals(result_ap)) {
				type = mWifiUtils.getSecurity(result);
				switch (type) {
				case WIFICIPHER_NOPASS:
					typeStr = "none";

					break;
				case WIFICIPHER_WEP:
					typeStr = "wep";

					break;
				case WIFICIPHER_WPA:
					typeStr = "wpa";
					break;
				case WIFICIPHER_INVALID:

					break;
				}

			}
		}

		UDPClientService.getInstance().profile(mSSID, mWifiPwd, typeStr, mDevId, 5000);
	}

	private void ackProfile() {
		LogUtil.e(TAG, "step ackProfile" + Utils.getCurrentTime());
		setState(WHAT_ACK_PROFILE);
		UDPClientService.getInstance().ackProfile();
	}

	/**
	 * An empty IP ends the run with ERR_BIND; otherwise the bind request waits up to 30 s for a
	 * reply.
	 */
	private void bind(String plugIp) {
		if (TextUtils.isEmpty(plugIp)) {
			handleError(ERR_BIND, "ip is empty bind error");
		} else {
			LogUtil.d(TAG, "step bind" + Utils.getCurrentTime());
			setState(WHAT_BIND);
			UDPClientService.getInstance().bind(mAccount, mDevId, plugIp, 30000);
		}
	}

	private void ackBind() {
		UDPClientService.getInstance().ackBind(mPlugIp);
	}

	/**
	 * The IP comes from the bind reply header.
	 */
	private void syncTime(String ip) {
		LogUtil.d(TAG, "step  syncTime " + Utils.getCurrentTime());
		setState(WHAT_SYNC_TIME);
		UDPClientService.getInstance().syncTime(ip, mDevId);
	}

	/**
	 * Enables the saved home network and polls every 500 ms, timeout / 500 times; for example,
	 * 15000 ms gives 30 polls. The result is re-checked after the loop, so a connection made after
	 * the last poll still counts. With no saved network, only the current state is checked.
	 */
	private boolean connectWifi(int timeout) {
		int i;
		WifiConfiguration wifiConfig = mWifiUtils.isExsits(mSSID);
		if (wifiConfig != null) {
			mWifiUtils.getWifi().enableNetwork(wifiConfig.networkId, true);
			int interval = 500;
			int count = timeout / interval;
			for (i = 0; i < count; i++) {
				String currentSSID = WifiUtils.getCurrentSSID(mContext);
				if (mSSID.equals(currentSSID) && mWifiUtils.isWifiConnected()) {
					break;
				}
				SystemClock.sleep(interval);
			}
		}
		if (mSSID.equals(WifiUtils.getCurrentSSID(mContext)) && mWifiUtils.isWifiConnected()) {
			return true;
		}
		return false;
	}

	private void connectAP() {
		// Nulling the IP first makes the plug be searched for again on the home network. It also
		// makes the mPlugIp check below always pass.
		mPlugIp = null;
		LogUtil.d(TAG, "step connectAP " + Utils.getCurrentTime());
		// Already on the home network, this queues a find unless one is under way and returns
		// without changing state.
		if (WifiUtils.getCurrentSSID(mContext) != null && WifiUtils.getCurrentSSID(mContext).equals(mSSID) && mWifiUtils.isWifiConnected()) {
			if (mPlugIp == null && mCurrentState != WHAT_FIND && mCurrentState != WHAT_FIND_BEFORE) {
				sendMsg(WHAT_FIND);

			}
			return;
		}
		setState(WHAT_CONNECT_AP);
		// Tries 15 s first. On failure it toggles Wi-Fi off and on, except on Meizu devices, and
		// then makes up to three 8 s attempts. The find itself starts from handleWifiChanage once
		// a Wi-Fi change event arrives in CONNECT_AP.
		boolean result = connectWifi(15 * 1000);
		if (!result) {
			LogUtil.d(TAG, "\u7b2c\u4e8c\u79cd\u65b9\u6848 connectAP");
			if (!Utils.isMeizu()) {
				boolean toggled = mWifiUtils.getWifi().setWifiEnabled(false);
				// Waits only if disabling was accepted, so a refused toggle does not loop on a
				// state that never changes; stop also breaks the wait.
				while (toggled && !stop && mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					SystemClock.sleep(100);
				}
				mWifiUtils.getWifi().setWifiEnabled(true);
				while (!stop && mWifiUtils.getWifi().getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
					SystemClock.sleep(100);
				}
				LogUtil.d(TAG, "mWifiUtils.getWifi().getWifiState() == " + mWifiUtils.getWifi().getWifiState());
				LogUtil.d(TAG, " mWifiUtils.getCurrentSSID(mContext) == " + WifiUtils.getCurrentSSID(mContext));
			}
			int count = 0;
			for (; count < 3; count++) {
				result = connectWifi(8000);
				if (result) {
					break;
				}
			}
			LogUtil.d(TAG, "end connectAP " + Utils.getCurrentTime());
		} else {
			LogUtil.d(TAG, "\u7b2c\u4e00\u79cd\u65b9\u6848 connectAP");
		}

	}

	/**
	 * Sends deleteSSID for the home SSID and device id; only stop() calls it.
	 */
	private void sendUDPDel() {
		UDPClientService.getInstance().deleteSSID(mSSID, mDevId);
	}
}
