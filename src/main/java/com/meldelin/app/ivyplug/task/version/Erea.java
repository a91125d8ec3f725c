package com.meldelin.app.ivyplug.task.version;

/** 地区 */
public enum Erea {
    ZH, EN, US
}
