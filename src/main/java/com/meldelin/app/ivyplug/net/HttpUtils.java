/*
 * Holds the app's single Volley RequestQueue, joins request paths to the server prefix and tests
 * whether a string is an http or https URL. The instance is built when the class loads, so
 * ZNCZApplication.getInstance() must already return the application by then.
 */
package com.meldelin.app.ivyplug.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Locale;

/** 网络请求工具集合 */
public final class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();
	private static HttpUtils inst = new HttpUtils();
	private RequestQueue requestQueue = null;

	private HttpUtils(){
		requestQueue = Volley.newRequestQueue(
				ZNCZApplication.getInstance());
	}

	public static HttpUtils getInstance(){
		return inst;
	}

	/**
	 * 拼接服务器前缀与请求路径
	 */
	public String makeRequestURL(String path) {

		// Ensures exactly one leading slash is added, e.g. "dev.json" becomes "/dev.json", while
		// "/dev.json" stays as it is.
		String prefixPath = path;
		if (!path.startsWith("/"))
			prefixPath = "/" + path;

		return RequestAddress.getInstance().getServerPrefix() + prefixPath;
	}

	public RequestQueue getVolleyRequestQueue() {

		return requestQueue;
	}

	public void addRequest(Request request) {
		// Logs the request URL and then queues the request on the shared queue.
		LogUtil.d(TAG, "request url: " + request.getUrl());
		requestQueue.add(request);
	}

	public boolean isHttpUrl(String url) {

		boolean result = false;

		if (!TextUtils.isEmpty(url)) {

			String lowcaseUrl = url.toLowerCase(Locale.ENGLISH);

			if (lowcaseUrl.startsWith("http://") || lowcaseUrl.startsWith("https://"))
				result = true ;
		}

		return result;
	}
}
