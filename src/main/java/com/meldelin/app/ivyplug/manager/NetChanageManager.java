/*
 * Tracks whether the server is reachable as the network changes. Each change after the first
 * triggers a server check with code 211, unless stop is set, and the resulting NetEvent updates
 * GlobalData's server-bind flag. A 211 event marks the server bound and resets the failure count.
 * 400 events raise the count, and on Wi-Fi the fourth or later one since the last 211 marks it
 * unbound.
 */
package com.meldelin.app.ivyplug.manager;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.NetUtil;

/**
 * @describe 网络状态监听
 */
public class NetChanageManager extends NetUtil {
	private static final String TAG = NetChanageManager.class.getSimpleName();
	private static NetChanageManager instance;
	/**
	 * Static, so it survives across events; only a 211 event resets it to 0.
	 */
	private static int flagService = 0;
	private boolean stop;
	private boolean firstChanage;

	public static NetChanageManager getInstance() {
		if (null == instance) {
			instance = new NetChanageManager();
		}
		return instance;
	}

	private NetChanageManager() {
		LogUtil.i(TAG, "on create");
		ZNCZApplication.getInstance_2().getEventBus().register(this);
		firstChanage = true;
	}

	public void setStop(boolean isStop) {
		stop = isStop;
	}

	@Override
	protected void onNetChanage() {
		LogUtil.i(TAG, "on onNetChanage");
		// The first callback only clears firstChanage and sends no check.
		if (!firstChanage && !stop) {
			HttpRestServer.getInstance().CheckServer(ZNCZApplication.getInstance_2(), 211);
		} else {
			firstChanage = false;
		}
	}

	public void onEventMainThread(NetEvent event) {
		int what = event.getWhat();
		switch (what) {
			case 211:
				flagService = 0;
				GlobalData.setServerBind(true);
				break;
			case 400:
				flagService += 1;
				if (NetTools.isNetWifi(ZNCZApplication.getInstance_2())) {
					if (flagService > 3) {
						GlobalData.setServerBind(false);
					}
				}
				break;
			default:
				;
		}

	}

}
