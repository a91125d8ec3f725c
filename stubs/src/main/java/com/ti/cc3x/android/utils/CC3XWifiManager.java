// Stand-in for CC3XWifiManager of TI's CC3x Wi-Fi library (no registry serves it): the two Wi-Fi state
// calls that DevicedDiscoverManager makes, answered through the app's WifiUtils.
package com.ti.cc3x.android.utils;

import android.content.Context;

import com.meldelin.app.ivyplug.tools.WifiUtils;

public class CC3XWifiManager {
	private final WifiUtils wifiUtils;

	public CC3XWifiManager(Context context) {
		wifiUtils = new WifiUtils(context);
	}

	public boolean isWifiConnected() {
		return wifiUtils.isWifiConnected();
	}

	public static String getCurrentSSID(Context context) {
		return WifiUtils.getCurrentSSID(context);
	}
}
