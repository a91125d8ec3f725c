/*
 * Response type for accepting an authority request, with only the shared response fields.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class ResponseAuthorityAcceptResult extends ResponseResult {
    private static final long serialVersionUID = -6726729921195131490L;
   
}
