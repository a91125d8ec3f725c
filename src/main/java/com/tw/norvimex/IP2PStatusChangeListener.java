package com.tw.norvimex;

/**
 * NorviMexAgentV2 forwards every tunnel callback here and ignores the returned value.
 */
public interface IP2PStatusChangeListener {
	/**
	 * 没联接上连接，或断开连接
	 */
	public boolean onTunnelStatusChanged(int nErrCode, int sid);

	/**
	 * sid改变了，需要重新映射，这是有可能发生的
	 * 
	 * 回调中，会给出新的sid
	 */
	public boolean onTunnelSessionInfoChanged(int sid);
}
