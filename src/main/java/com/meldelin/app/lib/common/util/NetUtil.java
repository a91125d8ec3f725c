/*
 * Tracks whether any network, Wi-Fi or mobile data is available and tells a subclass when
 * connectivity changes. After init registers this receiver, each connectivity broadcast refreshes
 * the three flags through checkNet and then calls onNetChanage, so the subclass reads fresh values
 * there.
 */
package com.meldelin.app.lib.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetUtil extends BroadcastReceiver {

	private static final String TAG = NetUtil.class.getSimpleName();
	/**
	 * All three flags start false and keep the last checked values; call checkNet once to fill
	 * them before any broadcast arrives.
	 */
	private boolean netUsable;
	private boolean mobile;
	private boolean wifi;

	public void init(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this, filter);
	}

	public void checkNet(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without the service the flags keep their old values; an exception midway leaves
			// earlier flags updated and later ones unchanged.
			if (manager != null) {
				NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
				netUsable = mNetworkInfo != null && mNetworkInfo.isAvailable();
				mNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				wifi = mNetworkInfo != null && mNetworkInfo.isAvailable();
				mNetworkInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				mobile = mNetworkInfo != null && mNetworkInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LogUtil.d(TAG, "netUsable == " + netUsable);
			LogUtil.d(TAG, "wifi == " + wifi);
			LogUtil.d(TAG, "mobile == " + mobile);
		}
	}

	public boolean isNetUsable() {
		return netUsable;
	}

	public boolean isWifi() {
		return wifi;
	}

	public boolean isMobile() {
		return mobile;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			checkNet(context);
			onNetChanage();
		}
	}

	protected abstract void onNetChanage();

}
