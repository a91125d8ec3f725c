/*
 * Adds the per-user authority entries of a device to the common response result. Gson fills
 * accountList from the JSON key user_list, so renaming the field does not change the key it reads.
 */
package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class DeviceAuthorityListResult extends ResponseResult {
	
	private static final long serialVersionUID = 5890495117642584465L;
	
	@SerializedName(value = "user_list")
	private List<UserAuthorityResult> accountList;

	public List<UserAuthorityResult> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<UserAuthorityResult> accountList) {
		this.accountList = accountList;
	}
}
