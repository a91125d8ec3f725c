// Stand-in for the session record of the native P2P tunnel SDK (com.tutk.IOTC, not served):
// the session id and the device address of a session.
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {
	private final int sid;
	private final String remoteIP;

	public sP2PTunnelSessionInfo(int sid, String remoteIP) {
		this.sid = sid;
		this.remoteIP = remoteIP;
	}

	public int getSID() {
		return sid;
	}

	public String getRemoteIP() {
		return remoteIP;
	}
}
