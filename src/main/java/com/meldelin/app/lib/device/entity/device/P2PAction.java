/*
 * Actions that can be requested of an upload or download transfer: start, stop, pause, resume, and
 * opening the finished file.
 */
package com.meldelin.app.lib.device.entity.device;

public enum P2PAction {
    /**
     * 开始上传，下载
     */
    ACTION_START,
    /**
     * 停止上传(无法继续上传)
     */
    ACTION_STOP,
    /**
     * 暂停(上传，下载)
     */
    ACTION_PAUSE,
    /**
     * 恢复
     */
    ACTION_RESUME,

    /**
     * 打开文件
     */
    ACTION_OPEN;
}
