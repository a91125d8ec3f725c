package com.meldelin.app.ivyplug.storage.db.entity;

/**
 * One power reading of a device (time in ms, power in kWh); deviceId and time together are the
 * key.
 */
public class Power {
	private String deviceId;
	private long time;
	private float power;

	public Power() {
	}

	public Power(String deviceId, long time, float power) {
		this.deviceId = deviceId;
		this.time = time;
		this.power = power;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getPower() {
		return power;
	}

	public void setPower(float power) {
		this.power = power;
	}

}
