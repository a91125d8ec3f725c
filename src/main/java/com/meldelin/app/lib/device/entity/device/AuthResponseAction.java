/*
 * Lists the two answers to an authority request; toString returns accept or reject.
 */
package com.meldelin.app.lib.device.entity.device;

public enum AuthResponseAction {
	RESPONSE_ACCEPT("accept"), RESPONSE_REJECT("reject");
	private String type;

	private AuthResponseAction(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}
}
