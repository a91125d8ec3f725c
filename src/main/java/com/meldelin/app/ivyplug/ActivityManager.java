package com.meldelin.app.ivyplug;

import android.app.Activity;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的 Activity，退出时全部关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (isGone(it.next())) {
				it.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	private static boolean isGone(Activity activity) {
		if (activity.isFinishing()) {
			return true;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
	}

	/**
	 * 关闭所有记录的 Activity
	 */
	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
