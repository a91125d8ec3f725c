/*
 * Wraps the stored device model as a serializable entity and adds an owner check.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.ipcamera.storage.DeviceModel;

import java.io.Serializable;

/**
 * 设备信息
 *
 */
public class DeviceInfo extends DeviceModel implements Serializable {
	
	private static final long serialVersionUID = -7835799244896773799L;

	public DeviceInfo() {
		super();
	}
	
	/**
	 * Copies thirteen fields one by one from the model; a field added to DeviceModel is dropped
	 * here unless a matching setter call is added.
	 */
	public DeviceInfo(DeviceModel model) {
		setAlias(model.getAlias());
		setDev_id(model.getDev_id());
		setDev_type(model.getDev_type());
		setFirst_login(model.getFirst_login());
		setIcon(model.getIcon());
		setIs_online(model.getIs_online());
		setLast_login(model.getLast_login());
		setLatitude(model.getLatitude());
		setLongitude(model.getLongitude());
		setMac(model.getMac());
		setRole_level(model.getRole_level());
		setSoftware_ver_id(model.getSoftware_ver_id());
		setUid(model.getUid());
	}
	
	/**
	 * Role level 1 means owner; the role level must be non-null, since it is unboxed with
	 * intValue.
	 */
	public boolean isOwner() {
		return 1 == getRole_level().intValue();
	}
	
}
