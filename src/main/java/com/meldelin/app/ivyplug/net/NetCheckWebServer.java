/*
 * Probes a URL once on a background thread with an HTTPS HEAD request and reports the outcome on
 * the app's event bus as a NetEvent carrying 211 for reachable or 400 otherwise. Constructing an
 * instance starts the probe at once, so callers only create it and then wait for the event. Each
 * probe applies the given timeout to both connecting and reading.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;
import android.os.Message;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.creative.library.net.NetEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetCheckWebServer {
	public static final int WHAT_NETCHECK_SUCCESS = 211;
	public static final int WHAT_NETCHECK_FALSE = 400;
	private String checkUrl;
	private int checkTimeout;
	/**
	 * Static, so each new instance replaces the context shared by all instances.
	 */
	private static Context mContext;

	public NetCheckWebServer(String checkUrl, int checkTimeout, Context pContext) {
		this.checkUrl = checkUrl;
		this.checkTimeout = checkTimeout;
		mContext = pContext;
		startCheck();
	}

	private void startCheck() {
		final long WaitTime = System.currentTimeMillis();
		// Runs on its own thread because the connection blocks for up to the connect timeout plus
		// the read timeout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("开始检测网络状态.......actionFlag=");
				boolean b = checkT_Network(checkUrl, checkTimeout);
				if (b) {
					sendMsgToCheckWebserverHandler(WHAT_NETCHECK_SUCCESS);
				} else {
					sendMsgToCheckWebserverHandler(WHAT_NETCHECK_FALSE);
				}
				System.out.println("结束检测网络状态.......actionFlag=");
			}
		}).start();
	}

	private void sendMsgToCheckWebserverHandler(int what) {
		Message msg = new Message();
		msg.what = what;
		// The result goes out as a NetEvent with a null first argument and the what code.
		ZNCZApplication.getInstance().getEventBus().post(new NetEvent(null, what));
	}

	/**
	 * 通过访问制定网站，检测网络状态
	 * 
	 * @param targetStr
	 *            目标网站的URL地址
	 * @param timerout
	 *            网络超时时间
	 */
	private static boolean checkT_Network(String targetStr, int timerout) {
		HttpsURLConnection urlConnection = null;
		try {
			URL url = new URL(targetStr);
			// The cast requires targetStr to be an https URL.
			urlConnection = (HttpsURLConnection) url.openConnection();
			// HEAD asks for headers only, and the empty Accept-Encoding requests no compressed
			// encoding.
			urlConnection.setRequestProperty("Accept-Encoding", "");
			urlConnection.setRequestMethod("HEAD");
			urlConnection.setConnectTimeout(timerout);
			urlConnection.setReadTimeout(timerout);
			urlConnection.connect();
			int code = urlConnection.getResponseCode();
			// 404 also counts as reachable, since it shows the server replied; any other code, or
			// any exception caught below, gives false.
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_NOT_FOUND) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnects on every path, including after a return or an exception.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return false;
	}

}
