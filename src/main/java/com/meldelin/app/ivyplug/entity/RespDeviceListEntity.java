package com.meldelin.app.ivyplug.entity;

import com.meldelin.app.ivyplug.storage.db.entity.Device;

import java.util.List;

/**
 * 设备列表应答：result_code 与 dev_list
 */
public class RespDeviceListEntity {
	private int result_code;
	private List<Device> dev_list;

	public int getResult_code() {
		return result_code;
	}

	public List<Device> getDev_list() {
		return dev_list;
	}
}
