package com.meldelin.creative.library.p2p.entity;

/**
 * Reported states of a p2p action, from start through progress to finish or failure.
 */
public enum P2PActionStatus {
	STATUS_START, 
	STATUS_FAIL, 
	STATUS_PAUSE,  
	STATUS_FINISH,
	STATUS_PROGRESS;
}
