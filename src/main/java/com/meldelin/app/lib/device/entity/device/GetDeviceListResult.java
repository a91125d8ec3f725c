package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class GetDeviceListResult extends ResponseResult {
	private static final long serialVersionUID = 7307431452214108216L;

	@SerializedName("dev_list")
	private List<DeviceInfo> device;

	public List<DeviceInfo> getDevice() {
		return device;
	}

	public void setDevice(List<DeviceInfo> device) {
		this.device = device;
	}
}
