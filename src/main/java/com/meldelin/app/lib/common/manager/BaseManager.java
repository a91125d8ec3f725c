/*
 * Base for network managers: subclasses send JSON requests through sendGetRequest or
 * sendPostRequest, which queue them on the shared Volley queue with a 10 second timeout, no
 * retries and no caching. Outcomes go back to the Handler given to the constructor through
 * sendMsg; responseError maps a failure with parseError to a negative code carried in arg2 with a
 * null obj, while sendMsg(what, obj) carries 0 in arg2. Each manager also holds its own Gson
 * instance for subclasses to parse responses.
 */
package com.meldelin.app.lib.common.manager;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.meldelin.app.lib.common.net.VolleyUtil;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.common.util.WifiUtils;

import org.json.JSONObject;

public abstract class BaseManager {

    private static final String TAG = BaseManager.class.getSimpleName();
    /**
     * 较长的请求超时事件
     */
    public static final int HTTP_REQUEST_TIMEOUT_LONG = 10 * 1000;

    private Handler handler;

    private Gson gson;

    protected BaseManager(Handler handler) {
        this.handler = handler;
        gson = new Gson();
    }

    protected String getUserToken() {
        // Reads the token stored under "user_login_token" in the app's shared preference
        // singleton.
        return MySharedPreference.getInstance().getStringValue("user_login_token");
    }

    /**
     * Starts true and nothing in this class changes it; subclasses read it through
     * isEnableDBCache.
     */
    private boolean isEnableDBCache = true;

    protected boolean isEnableDBCache() {
        return isEnableDBCache;
    }

    protected Gson getGson() {
        return gson;
    }

    /**
     * When a subclass returns true, sendMsg delays each message by 1500 ms.
     */
    protected boolean isDebug() {
        return false;
    }

    protected void sendGetRequest(String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        sendRequest(url, null, listener, errorListener, HTTP_REQUEST_TIMEOUT_LONG, Request.Method.GET);
    }

    protected void sendPostRequest(String url, JSONObject jsonBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        sendRequest(url, jsonBody, listener, errorListener, HTTP_REQUEST_TIMEOUT_LONG, Request.Method.POST);
    }

    protected void sendRequest(String url, JSONObject jsonBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, int requestTimeout, int method) {
        LogUtil.d(TAG, "sendRequest, url: " + url + ", requestBody: " + jsonBody + ", requestTimeout: " + requestTimeout);
        JsonObjectRequest stringRequest = new JsonObjectRequest(method, url, jsonBody, listener, errorListener);

        // Each request goes to the network rather than being answered from Volley's response
        // cache.
        stringRequest.setShouldCache(false);
        // no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 0, 0.5f));
        VolleyUtil.getInstance().getVolleyRequestQueue().add(stringRequest);
    }

    protected void responseError(int what, VolleyError error) {
        int errorCode = parseError(error);
        LogUtil.e(TAG, "responseError.errorCode: " + errorCode);
        sendMsg(what, errorCode, null);
    }

    /**
     * Maps a Volley error to a negative result code.
     */
    protected int parseError(VolleyError error) {
        // -99 is the fallback for any other error type, including a null error, since instanceof
        // is false for null.
        int errorCode = -99;
        // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested first or
        // -98 and -92 could never be returned.
        if (error instanceof NoConnectionError) {
            // -98 when the device reports no network at all, -92 when a network is up but the
            // connection still failed.
            if (!WifiUtils.getInstance().isNetworkConnected()) {
                errorCode = -98;
            } else {
                errorCode = -92;
            }
        } else if (error instanceof NetworkError) {
            errorCode = -97;
        } else if (error instanceof TimeoutError) {
            errorCode = -96;
        } else if (error instanceof ServerError) {
            errorCode = -95;
        } else if (error instanceof ParseError) {
            errorCode = -94;
        } else if (error instanceof AuthFailureError) {
            errorCode = -93;
        }
        return errorCode;
    }

    protected void sendMsg(int what, Object obj) {
        sendMsg(what, 0, obj);
    }

    protected void sendMsg(int what, int arg2, Object obj) {
        // Without a handler the result is dropped with a warning rather than throwing.
        if (handler == null) {
            LogUtil.w(TAG, "sendMsg fail, the handler is null, what: " + what);
        } else {
            // obtainMessage takes a pooled Message already targeted at this handler, so only the
            // fields below need setting.
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg2 = arg2;
            msg.obj = obj;

            if (isDebug()) {
                handler.sendMessageDelayed(msg, 1500);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

}
