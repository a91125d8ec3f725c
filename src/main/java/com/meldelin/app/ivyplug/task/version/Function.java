package com.meldelin.app.ivyplug.task.version;

/** 功能版本 */
public enum Function {
    NORMAL, NORMAL_EN, NORMAL_PIC
}
