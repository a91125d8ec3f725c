package com.meldelin.creative.library.p2p.entity;

/**
 * Commands that can be set on a P2PTask through setAction.
 */
public enum P2PAction {
	ACTION_START, ACTION_STOP, ACTION_PAUSE, ACTION_RESUME, ACTION_OPEN;
}
