/*
 * Response type for a device format request, adding nothing to the shared response fields.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class FormatDeviceResult extends ResponseResult {
    private static final long serialVersionUID = -2288971505807632684L;
    
}
