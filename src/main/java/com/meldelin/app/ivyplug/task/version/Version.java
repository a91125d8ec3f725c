package com.meldelin.app.ivyplug.task.version;

/** 发布类型 */
public enum Version {
    DEVELOP, BETA, RELEASE
}
