/*
 * Holds the TCP port that the SmartLink bind request is sent to.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

public class AddDeviceConstants {
	//	绑定端口
	public final static int DEFAULT_PORT = 3301;
}
