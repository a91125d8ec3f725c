/*
 * Three selection states for a file entry; BaseFile.setSelect(false) sets STATUS_UN_SELECTED.
 */
package com.meldelin.app.lib.device.entity.device;

public enum FileSelectStatus {
	STATUS_SELECTED,
	STATUS_HALF_SELECTED,
	STATUS_UN_SELECTED
}
