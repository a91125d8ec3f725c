package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class DeviceAuthorityDeleteResult extends ResponseResult {
	private static final long serialVersionUID = -8142301706927546338L;

	private String userAccount;

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
