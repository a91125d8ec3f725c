package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user who shares a device, as an entry of dev_user.json's user_list.
 */
public class UserAuthorityResult implements Serializable {
	private static final long serialVersionUID = -6019514407183467162L;

	@SerializedName("profile_id")
	private String profileId;
	@SerializedName("user_name")
	private String userName;
	private String mobile;
	private String email;
	private String status;
	@SerializedName("dev_id")
	private String deviceId;
	@SerializedName("dev_name")
	private String deviceName;
	@SerializedName("event_id")
	private String eventId;

	private AuthorityStatus displayStatus;

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Parsed from status on the first call and then cached, as InviteInfo does.
	 */
	public AuthorityStatus getDisplayStatus() {
		if (null == displayStatus && null != status) {
			displayStatus = AuthorityStatus.parseType(status);
		}
		return displayStatus;
	}
}
