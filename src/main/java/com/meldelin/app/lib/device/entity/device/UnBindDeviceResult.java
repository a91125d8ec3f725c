/*
 * Response type for a device unbind request, with only the shared response fields.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class UnBindDeviceResult extends ResponseResult {
    private static final long serialVersionUID = 1315187741067754388L;
}
