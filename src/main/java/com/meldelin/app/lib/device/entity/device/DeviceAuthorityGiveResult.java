package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

/**
 * Adds the account the request granted access to.
 */
public class DeviceAuthorityGiveResult extends ResponseResult {
	private static final long serialVersionUID = 3361845019724207752L;

	private String userAccount;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
