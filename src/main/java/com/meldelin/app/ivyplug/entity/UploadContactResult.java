/*
 * Extends the shared ResponseResult with a list of registered contacts, which Gson fills from the
 * registered_user_list key; if that key is missing, the list stays null.
 */
package com.meldelin.app.ivyplug.entity;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class UploadContactResult extends ResponseResult {
	private static final long serialVersionUID = 8797462925591540224L;

	@SerializedName("registered_user_list")
	private List<ContactsInfo> registeredUserList;

	public List<ContactsInfo> getRegisteredUserList() {
		return registeredUserList;
	}

	public void setRegisteredUserList(List<ContactsInfo> registeredUserList) {
		this.registeredUserList = registeredUserList;
	}
}
