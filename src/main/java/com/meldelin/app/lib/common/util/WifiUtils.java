package com.meldelin.app.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class WifiUtils {

	private static final WifiUtils inst = new WifiUtils();

	private WifiUtils() {}

	public static WifiUtils getInstance() {
		return inst;
	}

	/** 当前是否有可用的网络连接 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
