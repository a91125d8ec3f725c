package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

/**
 * Storage use in bytes; free is total - used.
 */
public class GetDeviceStoreInfoResult extends ResponseResult {
	private static final long serialVersionUID = -1876418375206254316L;
	private long total;
	private long used;
	private long free;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public long getFree() {
		return free;
	}

	public void setFree(long free) {
		this.free = free;
	}
}
