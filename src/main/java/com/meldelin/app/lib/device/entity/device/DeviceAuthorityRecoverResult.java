/*
 * Adds one user profile id string to the common response result, with a plain getter and setter
 * and no checks.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class DeviceAuthorityRecoverResult extends ResponseResult {
	
	private static final long serialVersionUID = -2225686707301361557L;

	private String userProfileID;

	public String getUserProfileID() {
		return userProfileID;
	}

	public void setUserProfileID(String userProfileID) {
		this.userProfileID = userProfileID;
	}
}
