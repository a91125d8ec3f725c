/*
 * Screen helpers: one tests the screen size class, and the other locks an activity to portrait
 * unless the screen is large.
 */
package com.ti.cc3x.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class CC3XUtils {
	public static boolean isScreenXLarge(Context context) {
		// Masking keeps only the size bits, so large and extra-large screens pass while small and
		// normal ones fail.
		boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return xlarge;
	}

	public static void setPortraitOrientationEnabled(Activity activity) {
		if (!CC3XUtils.isScreenXLarge(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
