/*
 * Base receiver for results broadcast by background tasks: it reads the Serializable extra and
 * passes it to the subclass's onReceiveData.
 */
package com.meldelin.creative.library.p2p.support.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 后台服务的数据广播接收者基类型.</ p>
 */
public abstract class ServiceTaskDataBroadcastReceiver<T extends Serializable> extends BroadcastReceiver {
	public final static String ACTION_URL = "com.meldelin.creative.home.services.support.callback.servicetaskdatabroadcastreceiver";
	public final static String INTENT_DATA = "data_from_service_task";
	/**
	 * This key holds the result's command code, which onReceive here does not read.
	 */
	public final static String INTENT_OPTION_WHAT = "data_from_what_service_task";

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast is unchecked, so senders must put a T under INTENT_DATA; a missing extra
		// arrives as null.
		onReceiveData((T) intent.getSerializableExtra(INTENT_DATA));
	}

	/**
	 * 接收到数据的回调方法</ p>
	 * @param result 服务返回的数据
	 */
	public abstract void onReceiveData(T result);
}
