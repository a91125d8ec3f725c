/*
 * Callback that receives the numeric state codes reported during device configuration and binding.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

public interface AddDeviceListener {
	int CONFIG_STOPED = -2;
	/**
	 * This is reported on configuration or bind failure, and it triggers the SmartLink fallback.
	 */
	int CONFIG_UNFINISHED = -1;
    int CONFIG_UNRESPONSE = 0; 
    int CONFIG_START = 1; //wifi配置命令发送成功
    int CONFIG_SUCCESS = 2; //wifi配置完成
    int BIND_SUCCESS = -3; //绑定完成
	
	void onAdd(int state);
}
