package com.meldelin.creative.library.p2p.support.callback;

import java.io.Serializable;

/**
 * Serializable so a callback can be carried inside an intent.
 */
public interface ServiceTaskCallback<T extends Serializable> extends Serializable {
	/**
	 * 响应服务返回的消息</ p>
	 * @param result 服务返回的数据
	 * @param what 服务返回的命令代码
	 */
	void response(T result, int what);
}
