package com.meldelin.creative.library.p2p.entity;

/**
 * Selection states of a file entry, including a partial (half) selection.
 */
public enum FileSelectStatus {
	STATUS_SELECTED, STATUS_HALF_SELECTED, STATUS_UN_SELECTED;
}
