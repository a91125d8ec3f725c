package com.meldelin.app.ivyplug.swipe.lib;

import android.app.Activity;
import android.os.Build;

public class SwipeUtils {

    /** Lets the previous activity show through while the content slides away (API 30+; no-op before). */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
