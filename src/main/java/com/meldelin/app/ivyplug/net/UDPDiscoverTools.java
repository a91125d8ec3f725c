/*
 * Finds the local addresses of several known plugs one at a time over UDP broadcast, on a private
 * HandlerThread. asyncDiscoverDevices queues device ids without duplicates and starts the worker,
 * which sends a find for the first queued id. The reply callback removes that id, then either
 * schedules the next probe or tears the thread down once the queue is empty. A reply counts only
 * when its MAC matches the stored device info; the address is then registered with
 * DevicedDiscoverManager and announced by a broadcast Intent. The queue, thread, handler and
 * discovering flag are guarded by this object's monitor.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.entity.Header;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.UDPClient;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.mdns.DevicedDiscoverManager;
import com.meldelin.mdns.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现多个设备发现的功能，通过广播方式去发现设备，获取设备的网络地址信息
 */
public class UDPDiscoverTools {

	protected static final String TAG = UDPDiscoverTools.class.getSimpleName();
	private static final int WHAT_DISCOVER = 1001;
	private Context mContext;
	private Gson mGson = ZNCZApplication.getInstance_2().getGson();

	private HandlerThread mWorkThread;
	private WorkHandler mWorkHandler;

	/**
	 * Pending device ids; the head is the id currently being probed and stays in the list until
	 * its callback runs.
	 */
	private List<String> mDeviceIdList = new ArrayList<String>();

	/**
	 * True from the first send until the queue drains; while it is set, new ids are only queued,
	 * because the running chain of probes will reach them.
	 */
	private boolean discovering;

	public UDPDiscoverTools(Context context) {
		this.mContext = context;
		discovering = false;
	}

	/**
	 * 异步多设备发现
	 */
	public synchronized void asyncDiscoverDevices(List<String> deviceIdList) {
		if (deviceIdList == null || deviceIdList.size() == 0) {
			return;
		}
		for (int i = 0; i < deviceIdList.size(); i++) {
			String devId = deviceIdList.get(i);
			if (!mDeviceIdList.contains(devId)) {
				mDeviceIdList.add(devId);
			}
		}
		// Thread and handler are created on demand and are recreated after a previous round has
		// torn them down.
		if (mWorkThread == null) {
			mWorkThread = new HandlerThread("UDPDiscoverTools");
			mWorkThread.start();
		}
		if (mWorkHandler == null) {
			mWorkHandler = new WorkHandler(mWorkThread.getLooper());
		}
		// Starting only when idle keeps a single probe in flight, and removing any pending message
		// first avoids a double start.
		if (!discovering) {
			mWorkHandler.removeMessages(WHAT_DISCOVER);
			mWorkHandler.sendEmptyMessage(WHAT_DISCOVER);
		}
	}

	/**
	 * While a probe is running only the queue is cleared, so its callback finds nothing left and
	 * does the teardown itself; when idle, the thread is quit here directly.
	 */
	public synchronized void stopDiscover() {
		if (discovering) {
			mDeviceIdList.clear();
		} else {
			if (mWorkHandler != null) {
				try {
					mWorkThread.quit();
					mWorkHandler.removeMessages(WHAT_DISCOVER);
					mWorkThread = null;
					mWorkHandler = null;
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString(), e);
					e.printStackTrace();
				}
			}
		}
	}

	private class WorkHandler extends Handler {
		public WorkHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_DISCOVER) {
				// Reads the head without removing it; with an empty queue nothing is sent and no
				// further message is scheduled.
				synchronized (UDPDiscoverTools.this) {
					if (!mDeviceIdList.isEmpty()) {
						final String devId = mDeviceIdList.get(0);
						discoverDevice(devId);
					}
				}
			}
		}
	}

	/**
	 * 设备发现，成功后将设备信息刷新
	 * 
	 * @param devId
	 */
	private void discoverDevice(final String devId) {
		final UDPClient udpTools = new UDPClient(mContext);
		udpTools.setOnReciveData(new UDPClient.OnReciveData() {
			@Override
			public void onReciveData(UDPClient.E_TYPE_UDP resut, ReqEntity response) {
				if (resut == UDPClient.E_TYPE_UDP.OK) {
					// 刷新设备信息
					if (response != null && response.getBody() != null) {
						String mac = response.getBody().getMac_addr();
						// A reply is accepted only if its mac_addr equals the MAC stored for devId
						// in GlobalData; a null or different MAC is ignored but still ends this
						// probe.
						if (mac != null
								&& mac.equals(GlobalData.getDeviceInfo(devId)
										.getMac())) {
							// The ServiceInfo uses port 5353 and type _smart_plug._udp. The same
							// object goes to DevicedDiscoverManager and into the broadcast under
							// serverInfo, with devId and serverType beside it.
							ServiceInfo service = new ServiceInfo(
									devId,
									"_smart_plug._udp",
									response.getBody().getIp_addr(),
									"5353");
							LogUtil.d(TAG, "service == " + service.toString());
							DevicedDiscoverManager
									.getInstance()
									.addDevice(
											devId,
											"_smart_plug._udp",
											service);
							//广播设备地址
							Bundle bundle = new Bundle();
							bundle.putString("devId", service.getName());
							bundle.putString("serverType",
									"_smart_plug._udp");
							bundle.putSerializable("serverInfo", service);
							Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.meldelin.creative.home.DiscoverDevice");
							if (bundle != null) {
								broadcastIntent.putExtras(bundle);
							}
							mContext.sendBroadcast(broadcastIntent);
						}
					}
				}
				// Runs for every result, OK or not, so a timeout moves on to the next device
				// instead of stalling the queue.
				udpTools.stop();
				synchronized (UDPDiscoverTools.this) {
					mDeviceIdList.remove(devId);
					// If the queue is empty, the worker quits and discovering is cleared so the
					// next asyncDiscoverDevices call starts a new thread; otherwise the next probe
					// is posted.
					if (mDeviceIdList.isEmpty() && mWorkThread != null) {
						mWorkThread.quit();
						mWorkHandler.removeMessages(WHAT_DISCOVER);
						mWorkThread = null;
						mWorkHandler = null;
						discovering = false;
					} else if (mWorkHandler != null) {
						mWorkHandler.removeMessages(WHAT_DISCOVER);
						mWorkHandler.sendEmptyMessage(WHAT_DISCOVER);
					}
				}
			}
		});
		udpTools.setHost("255.255.255.255");
		udpTools.setTimeOut(3000);

		Body body = new Body();
		Header header = new Header(Utils.getMsgId(),
				devId, "find", "0", "GET");
		ReqEntity entity = new ReqEntity(header, body);
		udpTools.setData(mGson.toJson(entity));
		udpTools.start();
		// Set after start while the handler still holds this object's lock, so
		// asyncDiscoverDevices sees the flag and does not post a second start.
		discovering = true;
	}
}
