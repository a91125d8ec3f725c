/*
 * Response to a device alarm update that also reports whether the alarm ended up enabled.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class UpdateDeviceAlarmResult extends ResponseResult {
    private static final long serialVersionUID = 7576523292758676365L;

    /**
     * False until setEnable is called.
     */
    private boolean isEnable;
    
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
    
}
