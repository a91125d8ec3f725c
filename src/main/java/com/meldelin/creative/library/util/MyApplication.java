/*
 * Keeps one process-wide MyApplication reachable through a static field. The field is set by the
 * system calling onCreate or by init with an outside context, and getInstance throws until one of
 * those has run.
 */
package com.meldelin.creative.library.util;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	private static MyApplication instance;
	public static boolean isDebugModel = false;
	private String p2pUid = "P2P_UID_PLACEHOLDER";

	public String getP2pUid() {
		return p2pUid;
	}

	public void setP2PUid(String p2pUid) {
		this.p2pUid = p2pUid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Creates the shared instance when the application isn't started as MyApplication.
	 * 
	 * @param context
	 *            Application context
	 */
	public static void init(Context context) {
		// A new instance is made only when none exists or the current one has no application
		// context yet; the given context becomes its base.
		if (instance == null || instance.getApplicationContext() == null) {
			instance = new MyApplication();
			instance.attachBaseContext(context);
		}
	}

	/**
	 * called when application terminated
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			throw new NullPointerException("Must be call MyApplication.init(Application) or config AndroidManifest.");
		}

		return instance;
	}

}
