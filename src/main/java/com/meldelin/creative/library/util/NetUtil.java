/*
 * A broadcast receiver base that tracks connectivity. After init registers it, each connectivity
 * change refreshes the overall, Wi-Fi and mobile availability flags and then calls the subclass
 * hook. The static check works without any receiver state.
 */
package com.meldelin.creative.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetUtil extends BroadcastReceiver {
    private static final String TAG = NetUtil.class.getSimpleName();

	private boolean netUsable;
	private boolean wifi;
	private boolean mobile;

	protected abstract void onNetChanage();

	public void init(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Until this registration, onReceive never runs and the flags stay false unless checkNet
		// is called directly.
		context.registerReceiver(this, filter);
	}

	public void checkNet(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info;
			// If the manager is null or a call throws, the flags keep their previous values; the
			// finally block logs them either way.
			if (connectivityManager != null) {
				info = connectivityManager.getActiveNetworkInfo();
				netUsable = info != null && info.isAvailable();

				info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				wifi = info != null && info.isAvailable();

				info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				mobile = info != null && info.isAvailable();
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

	public static boolean netIsAvailable(Context context) {
		// Starts as true, so a missing service or an exception reports the network as available.
		boolean hasNet = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info;
			if (connectivityManager != null) {
				info = connectivityManager.getActiveNetworkInfo();
                hasNet = info != null && info.isAvailable();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return hasNet;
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
			// The flags are refreshed before the hook runs, so the subclass reads the current
			// values.
			checkNet(context);
			onNetChanage();
		}
	}

}
