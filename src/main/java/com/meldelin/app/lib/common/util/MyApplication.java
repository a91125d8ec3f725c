/*
 * Gives code outside activities one process-wide Application, set by onCreate when the class is
 * declared in the manifest, or by init otherwise.
 */
package com.meldelin.app.lib.common.util;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication instance;
	public static boolean isDebugModel = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static void init(Application application) {
		// Wraps the given Application as the base context of a new instance, but only when no
		// usable instance is set yet.
		if (instance == null || instance.getApplicationContext() == null) {
			instance = new MyApplication();
			instance.attachBaseContext(application);
		}
	}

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
