/*
 * Singleton front end for Volley JSON requests against a configurable base URL. Each of get, post,
 * put and delete builds a JsonObjectRequest, sets a retry policy and adds it to the application's
 * request queue. A success is posted on the application event bus as a NetEvent carrying the
 * response JSON, the caller's what tag and target. A failure is turned into a JSON object holding
 * result_code 20001 and the Volley error message and posted under code 555, or 400 for a GET
 * tagged 211. setBaseULR must run before any request with a relative path, because that path is
 * simply appended to the base.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRestClientUsage2 {

	private Context mContext;
	/**
	 * Created lazily under the class lock by getInstance, which also creates the shared mDate and
	 * binds mContext to the application.
	 */
	private static HttpRestClientUsage2 instance = null;
	/**
	 * One shared timestamp used for request log lines; each request resets it to the current time
	 * instead of allocating a new Date.
	 */
	private static Date mDate;
	private final int HTTP_RESPONSE_ERROR = 20001;
	private final int MY_SOCKET_TIMEOUT_MS = 3000;
	private static final String TAG = HttpRestClientUsage2.class
			.getSimpleName();

	public static synchronized HttpRestClientUsage2 getInstance() {
		if (instance == null) {
			mDate = new Date();
			instance = new HttpRestClientUsage2();
			instance.mContext = ZNCZApplication.getInstance_2();
		}
		return instance;
	}

	private HttpRestClientUsage2() {
	}

	private String baseUrl;

	/**
	 * 设置URL的收信地址（base）
	 * 
	 * @param baseURL
	 */
	public void setBaseULR(String baseURL) {
		baseUrl = baseURL;
	}

	/**
	 * 取得URL收信地址（base）
	 * 
	 * @return
	 */
	public String getBaseURL() {
		return baseUrl;
	}

	private JSONObject getHttpErrorJson(String errorMsg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("result_code", HTTP_RESPONSE_ERROR);
			obj.put("result_msg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			// On JSONException this returns null, so the posted error event can then carry a null
			// object.
			obj = null;
		}
		return obj;
	}

	/**
	 * get 方式访問服務器
	 * 
	 * @param url
	 *            接口地址
	 * @param map
	 *            参数
	 * @param what
	 *            请求标签
	 */
	public void get(String url, Map<String, Object> map, final int what,
			final Object target) {

		// For example, {"a":1} yields "?a=1", while a null map yields "" and leaves the URL
		// unchanged.
		String params = setGetParams(map);

		String overUrl = getAbsoluteUrl(url) + params;
		// Any url containing "http" is taken as absolute and the base is skipped.
		if (url.contains("http")) {
			overUrl = url + params;
		}
		mDate.setTime(System.currentTimeMillis());
		LogUtil.i("http_type", "get " + mDate);
		LogUtil.i("http_url", overUrl);
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, overUrl,
				(JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("http_success", response.toString());
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(response, what, target));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						LogUtil.i("http_false",
								VolleyErrorHelper.getMessage(error, mContext));
						String msg = VolleyErrorHelper.getMessage(error,
								mContext);
						// The what tag changes only the error event's code; success events keep
						// the caller's tag.
						if (what == 211) {
							ZNCZApplication
									.getInstance_2()
									.getEventBus()
									.post(new NetEvent(getHttpErrorJson(msg),
											400, target));
						} else {
							ZNCZApplication
									.getInstance_2()
									.getEventBus()
									.post(new NetEvent(getHttpErrorJson(msg),
											555, target));
						}

					}
				});
		LogUtil.i(TAG, req.toString());
		/** 此参数可以自定义 */
		if (what == 211) {
			// Both branches set a 10-second timeout with no retries.
			req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		} else {
			req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		}

		// GET requests share queue tag "1", while post, put and delete use the what value as their
		// tag.
		ZNCZApplication.getInstance_2().addToRequestQueue(req, "1");
	}

	/**
	 * post 方式访問服務器
	 * 
	 * @param url
	 *            接口地址
	 * @param jsonRequest
	 *            请求参数为JSONBject
	 * @param what
	 *            请求标签
	 */
	public void post(String url, JSONObject jsonRequest, final int what,
			final Object target) {

		mDate.setTime(System.currentTimeMillis());
		LogUtil.i("http_type", "post " + mDate);
		String overUrl = getAbsoluteUrl(url);
		if (url.contains("http")) {
			overUrl = url;
		}
		LogUtil.i("http_url", overUrl);
		LogUtil.i("http_params", jsonRequest.toString());
		// One 10-second attempt is made, because the policy below allows no retries.
		JsonObjectRequest req = new JsonObjectRequest(Method.POST, overUrl,
				jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("http_success", response.toString());
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(response, what, target));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.i("http_false",
								VolleyErrorHelper.getMessage(error, mContext));
						String msg = VolleyErrorHelper.getMessage(error,
								mContext);
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(getHttpErrorJson(msg),
										555, target));
					}
				});

		/** 此参数可以自定义 */
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
		ZNCZApplication.getInstance_2().addToRequestQueue(req, what + "");
	}

	/**
	 * PUT 方式访問服務器
	 * 
	 * @param url
	 *            接口地址
	 * @param jsonRequest
	 *            请求参数
	 * @param what
	 *            标识
	 */
	public void put(String url, JSONObject jsonRequest, final int what,
			final Object target) {
		mDate.setTime(System.currentTimeMillis());
		LogUtil.i("http_type", "put " + mDate);
		LogUtil.i("http_url", getAbsoluteUrl(url));
		LogUtil.i("http_params", jsonRequest.toString());
		String overUrl = getAbsoluteUrl(url);
		// Unlike get and post, put always prefixes baseUrl, even for an absolute url. Its policy
		// allows one retry, and DefaultRetryPolicy grows the timeout by the multiplier, so the
		// attempts wait 3000 ms and then 3000 + 3000 × 1.0 = 6000 ms.
		JsonObjectRequest req = new JsonObjectRequest(Method.PUT, overUrl,
				jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("http_success", response.toString());
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(response, what, target));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.i("http_false",
								VolleyErrorHelper.getMessage(error, mContext));
						String msg = VolleyErrorHelper.getMessage(error,
								mContext);
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(getHttpErrorJson(msg),
										555, target));
					}
				});

		/** 此参数可以自定义 */
		req.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));

		ZNCZApplication.getInstance_2().addToRequestQueue(req, what + "");
	}

	/**
	 * DELETE 方式访問服務器
	 * 
	 * @param url
	 *            接口地址
	 * @param jsonRequest
	 *            请求参数
	 * @param what
	 *            标识
	 */
	public synchronized void delete(String url, JSONObject jsonRequest,
			final int what, final Object target) {

		// Only delete is synchronized on the singleton.
		mDate.setTime(System.currentTimeMillis());
		LogUtil.i("http_type", "del " + mDate);
		/** 以 POST 方式发送，并在 URL 后追加 method=del 标识删除 */
		String overUrl = getAbsoluteUrl(url) + "?method=del";
		LogUtil.i("http_url", overUrl);
		LogUtil.i("http_params", jsonRequest.toString());
		// For example, a relative "dev/1" is sent to baseUrl + "dev/1?method=del" as a single
		// 20-second attempt.
		JsonObjectRequest req = new JsonObjectRequest(Method.POST, overUrl,
				jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtil.i("http_success", response.toString());
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(response, what, target));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.i("http_false",
								VolleyErrorHelper.getMessage(error, mContext));
						String msg = VolleyErrorHelper.getMessage(error,
								mContext);
						ZNCZApplication
								.getInstance_2()
								.getEventBus()
								.post(new NetEvent(getHttpErrorJson(msg),
										555, target));
					}
				});

		/** 此参数可以自定义 */
		req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		ZNCZApplication.getInstance_2().addToRequestQueue(req, what + "");
	}

	/**
	 * 用于GET方法拼接url路径参数
	 * 
	 * @param map
	 *            参数列表
	 * @return
	 */
	private String setGetParams(Map<String, Object> map) {
		// Pairs follow the map's iteration order. Each value goes through String.valueOf, so a
		// null value becomes "null", and is then UTF-8 URL-encoded with "+" turned into "%20", so
		// {"name":"a b"} gives "?name=a%20b". A non-null empty map yields a bare "?".
		if (map != null) {
			Set<String> set = map.keySet();
			Iterator<String> it = set.iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			int i = 0;
			while (it.hasNext()) {
				if (i != 0) {
					sb.append("&");
				}
				String s = it.next();
				try {
					sb.append(s + "=" + URLEncoder.encode(String.valueOf(map.get(s)), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 encoding is reported unsupported, the raw value is appended
					// unencoded.
					sb.append(s + "=" + map.get(s));
				}
				i++;
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 构造整个请求地址的地址（第一部分为URL收信地址，第二部分为接口地址）
	 * 
	 * @param relativeUrl
	 *            接口地址
	 * @return
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		// String concatenation turns a null baseUrl into a literal "null" prefix.
		return baseUrl + relativeUrl;
	}

	public String getServerInFo() {
		String[] split = getBaseURL().split(":");

		String[] split2 = split[1].split("//");

		StringBuffer sb = new StringBuffer();
		sb.append(split2[1]);
		sb.append(':');
		sb.append(8560);
		return sb.toString();
	}

}
