/*
 * Maps device type words to constants. parseType returns TYPE_IPCAMERA for camera, TYPE_PLUG for
 * cz, and TYPE_UNKNOWN for anything else, null included, without throwing.
 */
package com.meldelin.app.lib.device.entity.device;

public enum DeviceType { 
	TYPE_IPCAMERA("camera"), TYPE_PLUG("cz"), TYPE_UNKNOWN("unkown");

	private String type;

	private DeviceType(String type) {
		this.type = type;
	}

	public static DeviceType parseType(String type) {
		return TYPE_IPCAMERA.toString().equals(type) ? TYPE_IPCAMERA
				: TYPE_PLUG.toString().equals(type) ? TYPE_PLUG
						: TYPE_UNKNOWN;
	}

	@Override
	public String toString() {
		return type;
	}
}
