package com.meldelin.app.lib.device.entity.device;

/**
 * The side of an invitation; toString is sent as invite.json's identity parameter.
 */
public enum GrantType {
	TYPE_GUEST("guest");

	private String identity;

	private GrantType(String identity) {
		this.identity = identity;
	}

	@Override
	public String toString() {
		return identity;
	}
}
