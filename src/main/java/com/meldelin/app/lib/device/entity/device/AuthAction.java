/*
 * Lists the four authority actions; toString returns each one's request word, such as give or
 * list.
 */
package com.meldelin.app.lib.device.entity.device;

public enum AuthAction {
	ACTION_GIVE("give"), ACTION_RECOVER("recover"), ACTION_DELETE("delete"), ACTION_LIST("list");
	private String type;

	private AuthAction(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}
}
