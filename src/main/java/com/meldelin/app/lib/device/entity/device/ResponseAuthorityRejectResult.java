/*
 * Response type for rejecting an authority request, with only the shared response fields.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class ResponseAuthorityRejectResult extends ResponseResult {
    private static final long serialVersionUID = 6399005599124010024L;

}
