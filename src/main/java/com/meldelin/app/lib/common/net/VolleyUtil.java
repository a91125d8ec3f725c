/*
 * Keeps one Volley request queue for the whole app, created from the application context, and logs
 * each request's URL before adding it to that queue.
 */
package com.meldelin.app.lib.common.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldelin.app.lib.common.service.RequestAddress;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.common.util.MyApplication;

public final class VolleyUtil {

	private static final String TAG = VolleyUtil.class.getSimpleName();
	/**
	 * Built when the class loads, so MyApplication must already hold an instance by then, or its
	 * getInstance throws and class initialisation fails.
	 */
	private static VolleyUtil inst = new VolleyUtil();
	private RequestQueue requestQueue = null;

	private VolleyUtil() {
		requestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	}

	public static VolleyUtil getInstance() {
		return inst;
	}

	public RequestQueue getVolleyRequestQueue() {
		/* https协议下，使请求不验证自签证书 */
		if(RequestAddress.getInstance().getServerProtocol().equalsIgnoreCase("https"))
			FakeX509TrustManager.allowAllSSL();// 允许所有证书
		return requestQueue;
	}

	public void addRequest(Request request){
		LogUtil.d(TAG, "request url: " + request.getUrl());
		requestQueue.add(request);
	}
}
