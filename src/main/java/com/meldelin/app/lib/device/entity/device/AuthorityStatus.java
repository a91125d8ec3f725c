/*
 * Maps the three authority status words to constants, and parseType turns a word back into its
 * constant.
 */
package com.meldelin.app.lib.device.entity.device;

public enum AuthorityStatus { 
	STATUS_ACCREDIT("accredit"), STATUS_ACCEPT("accept"), STATUS_REJECT("reject");
	private String status;
	
	private AuthorityStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Matches exactly and case-sensitively against each constant's word. Any other input, null
	 * included, throws UnsupportedOperationException rather than returning null.
	 */
	public static AuthorityStatus parseType(String status) {
		AuthorityStatus authStatus = null;
		if (STATUS_ACCREDIT.toString().equals(status)) {
			authStatus = STATUS_ACCREDIT;
		} else if (STATUS_ACCEPT.toString().equals(status)) {
			authStatus = STATUS_ACCEPT;
		} else if (STATUS_REJECT.toString().equals(status)) {
			authStatus = STATUS_REJECT;
		} else {
			throw new UnsupportedOperationException("Unkown type: " + status);
		}
		
		return authStatus;
	}
	
	@Override
	public String toString() {
		return status;
	}
}
