/*
 * Contract for starting and stopping an add-device configuration run.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

public interface IAddDevice {
    /*开始配置*/
    void startAdd();
    /*结束配置*/
    void stop();
}
