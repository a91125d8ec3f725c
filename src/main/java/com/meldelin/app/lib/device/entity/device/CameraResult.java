/*
 * Adds a camera's device id, numeric version, software id and platform string to the common
 * response result. It only stores these values through plain getters and setters and does no
 * checking of its own.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class CameraResult extends ResponseResult {

	private static final long serialVersionUID = -5406084349057221323L;
	
	private String deviceId;
	private int svn_version;
	private long software_id;
	private String platform;
	
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getSvn_version() {
		return svn_version;
	}
	public void setSvn_version(int svn_version) {
		this.svn_version = svn_version;
	}
	public long getSoftware_id() {
		return software_id;
	}
	public void setSoftware_id(long software_id) {
		this.software_id = software_id;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
