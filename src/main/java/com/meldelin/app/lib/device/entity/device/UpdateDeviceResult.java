/*
 * Response type for a device update request, with only the shared response fields.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class UpdateDeviceResult extends ResponseResult {
    private static final long serialVersionUID = -5967664823942036439L;

}
