/*
 * Status constants used by the tunnel agents; both equal 0.
 */
package com.tw.norvimex;

public class P2PStatusCode {
	/**
	 * 连接成功
	 */
	public static final int P2P_STATUS_OK = 0;

	/**
	 * 没联接上连接
	 */
	public static final int P2P_ERROR_ = 0;
}
