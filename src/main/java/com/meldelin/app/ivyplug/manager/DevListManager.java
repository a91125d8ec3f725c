/*
 * Only a private constructor exists, passing the handler to BaseManager.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;

public class DevListManager extends BaseManager {

    private DevListManager(Handler handler) {
        super(handler);
    }

}
