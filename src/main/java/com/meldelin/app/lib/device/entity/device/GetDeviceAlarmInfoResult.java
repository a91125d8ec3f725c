package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

/**
 * The alarm period as updateDeviceAlarmInfo sends it: alarm_state 1 on, 0 off.
 */
public class GetDeviceAlarmInfoResult extends ResponseResult {
	private static final long serialVersionUID = -4455623532873305197L;
	private int alarm_state;
	private int alarm_start;
	private int alarm_end;

	public boolean isEnable() {
		return 1 == alarm_state;
	}

	public int getAlarm_start() {
		return alarm_start;
	}

	public int getAlarm_end() {
		return alarm_end;
	}
}
