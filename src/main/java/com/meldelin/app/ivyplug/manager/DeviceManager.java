/*
 * Implements IDevice by passing every call unchanged to one DeviceTask built in the constructor,
 * with no checks of its own. The handler, token and device given at construction therefore apply
 * to every request this manager makes, such as switch control, firmware updates and scheduled
 * orders.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;

import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.task.DeviceTask;
import com.meldelin.app.ivyplug.task.IDevice;

import java.util.List;

public class DeviceManager extends BaseManager implements IDevice {

    private DeviceTask mTask;

    /**
     * The same handler goes to BaseManager and to DeviceTask; mTask is never replaced, so a
     * different token or device needs a new manager.
     */
    public DeviceManager(Handler handler, String token, Device dev) {
        super(handler);
        mTask = new DeviceTask(handler, token, dev);

    }

    @Override
    public void modifyDeviceIcon(String iconPath) {
        mTask.modifyDeviceIcon(iconPath);
    }

    @Override
    public void getSwitchState() {
        mTask.getSwitchState();
    }

    @Override
    public void setSwitchState(boolean on) {
        mTask.setSwitchState(on);
    }

    @Override
    public void getWatt() {
        mTask.getWatt();
    }

    @Override
    public void queryCurrentFrameVersion() {
        mTask.queryCurrentFrameVersion();
    }

    @Override
    public void queryNewFrameVersion() {
        mTask.queryNewFrameVersion();
    }

    @Override
    public void queryUpdateFrameProgress(boolean flag) {
        mTask.queryUpdateFrameProgress(flag);
    }

    @Override
    //联网升级
    public void updateFrame() {
        mTask.updateFrame();
    }

    @Override
    public void syncTimeZoneDevice() {
        mTask.syncTimeZoneDevice();
    }

    @Override
    public void deleteDevice() {
        mTask.deleteDevice();
    }

    @Override
    public void isOnline(String devId) {
        mTask.isOnline(devId);
    }

	@Override
	public void getOrderList() {
		mTask.getOrderList();
		
	}

	@Override
	public void modifyOrder(Task task) {
		mTask.modifyOrder(task);
		
	}

	@Override
	public void deleteOrder(Task task) {
		mTask.deleteOrder(task);
		
	}

	@Override
	public void addOrder(Task task) {
		mTask.addOrder(task);
		
	}

    /**
     * Takes a list of strings rather than Task objects and passes it on as given.
     */
    @Override
    public void deleteMoreOrder(List<String> task) {
        mTask.deleteMoreOrder(task);
    }

    @Override
    public void checkBindWay() {
        mTask.checkBindWay();
    }


}
