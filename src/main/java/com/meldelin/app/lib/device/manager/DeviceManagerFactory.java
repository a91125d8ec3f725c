package com.meldelin.app.lib.device.manager;

import android.os.Handler;

import com.meldelin.app.lib.device.manager.impl.DeviceManagerImpl;

/**
 * <p/>
 * 功能描述: 设备管理类工厂
 */
public final class DeviceManagerFactory {
    /**
     * 创建设备管理类
     *
     * @param handler 主线程消息处理器
     * @return IDeviceManager
     */
    public static IDeviceManager createDeviceManager(Handler handler) {
        // Each call builds a new manager bound to the given handler; none are shared.
        return new DeviceManagerImpl(handler);
    }

    private DeviceManagerFactory() {
    }
}
