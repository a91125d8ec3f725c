/*
 * Two values saying whether a service task should start or stop.
 */
package com.meldelin.creative.library.p2p.support.task;

/**
 * 任务动作：开始、停止
 */
public enum ServiceTaskAction {
    ACTION_START,
    ACTION_STOP
}
