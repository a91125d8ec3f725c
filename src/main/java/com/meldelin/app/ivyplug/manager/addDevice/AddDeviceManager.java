/*
 * Adds a device in two stages, trying SoftAP first and SmartLink as a fallback. startAdd records
 * the start time and launches the SoftAP manager. Its callback either replaces the shared
 * addDeviceManager field with a SmartLink manager or forwards the state to the caller's listener.
 * stop acts on whichever manager the field holds at that moment, so startAdd must run first.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

import android.content.Context;

public class AddDeviceManager implements IAddDevice {
	
	private final Context context;
	private final String account;
	private final String devId;
	private final String ssid;
	private final String pwd;
	IAddDevice addDeviceManager;
	private AddDeviceListener addDeviceListener;
	private long startTime;
	
	
	public AddDeviceManager(Context context, String account, String devId, String ssid, String pwd, AddDeviceListener addDeviceListener) {
		this.context = context;
		this.account = account;
		this.devId = devId;
		this.ssid = ssid;
		this.pwd = pwd;
		this.addDeviceListener = addDeviceListener;
	}

	@Override
	public void startAdd() {
		startTime = System.currentTimeMillis();
		addDeviceManager = new AddDeviceManagerBySoftAp(context, account,
				devId, ssid, pwd, new AddDeviceListener() {
					@Override
					public void onAdd(int state) {
						long timeLong = System.currentTimeMillis() - startTime;
						// A failure after 12 s retries through SmartLink, whose states go straight
						// to the caller. A failure after 31 s is reported as CONFIG_UNFINISHED.
						if(state == CONFIG_UNFINISHED && timeLong < 30 * 1000){
							addDeviceManager = new AddDeviceManagerBySmartLink(context, account, devId, ssid, pwd, addDeviceListener);
							addDeviceManager.startAdd();
						}else{
							addDeviceListener.onAdd(state);
						}
					}
				});
		addDeviceManager.startAdd();
	}

	@Override
	public void stop() {
		addDeviceManager.stop();
	}

}
