package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 一次性 tcp 通讯：连接，发送数据，读取对方的回复直到对方关闭连接，回调一次。
 */
public class TcpTools {
	public enum E_TYPE_TCP {
		OK, TIMEOUT, ERROR
	}

	public interface OnReciveDataListener {
		void onReciveData(E_TYPE_TCP result, String jsondata);
	}

	private String ip;
	private int port;
	private String sendData;
	private int timeOut;
	private OnReciveDataListener listener;

	public void setSocketAddr(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public void setSendData(String sendData) {
		this.sendData = sendData;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setOnReciveDataListener(OnReciveDataListener listener) {
		this.listener = listener;
	}

	public void startConnect() {
		new Thread() {
			@Override
			public void run() {
				E_TYPE_TCP result = E_TYPE_TCP.OK;
				String data = null;
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(ip, port), timeOut);
					socket.setSoTimeout(timeOut);
					OutputStream out = socket.getOutputStream();
					out.write(sendData.getBytes("utf8"));
					out.flush();
					InputStream in = socket.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) != -1;) {
						reply.write(buf, 0, n);
					}
					data = reply.toString("utf8").trim();
				} catch (SocketTimeoutException e) {
					result = E_TYPE_TCP.TIMEOUT;
				} catch (Exception e) {
					result = E_TYPE_TCP.ERROR;
				}
				listener.onReciveData(result, data);
			}
		}.start();
	}
}
