/*
 * Sends one string as a UDP datagram from a broadcast-enabled socket, resends it on a worker
 * thread, and reports a single outcome to a Listener. sendMessage stores the listener and starts
 * the send loop. The first successful send starts one receiving task on the same socket. Whichever
 * path ends first (a reply, a timeout, an I/O error or stopSend) wins the compareAndSet in
 * endCommuncation. That call closes the socket, so an instance serves one exchange only.
 */
package com.meldelin.creative.library.util;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次性udp传输.
 * 发送数据,收到一次回复数据.连接断开.
 */
public class UdpToolsForOnce {

	private static final String TAG = UdpToolsForOnce.class.getSimpleName();

	/** 通信状态ok */
	public static final int STATE_SUCCESS = 0;
	/** 通信状态超时 */
	public static final int STATE_TIME_OUT = -1;
	/** 通信状态异常 */
	public static final int STATE_ERROR = -2;

	/** 每一次的超时时长 */
	public static final int EACH_TIME_OUT = 1000;
	/** 重试次数 */
	public static final int MAX_TRY_COUNT = 3;
	/** 整个通讯过程的超时时长,需要在 {@link UdpToolsForOnce#EACH_TIME_OUT} * {@link UdpToolsForOnce#MAX_TRY_COUNT} 的基础上再加上通讯所需要的时间 */
	public static final int TOTAL_TIME_OUT = (EACH_TIME_OUT * MAX_TRY_COUNT) + 3000;

	private DatagramSocket udpSocket;

	/**
	 * Set once by endCommuncation; it is also the send loop's exit condition, so a reply stops
	 * further resends.
	 */
	private final AtomicBoolean connected = new AtomicBoolean(false);

	private DatagramPacket packet;

	// 监听对象
	private Listener listener;

	private long startTime;

	private int tryCount = 0;

	public UdpToolsForOnce() {
		try {
			udpSocket = new DatagramSocket();
			// Broadcast is enabled so that the target address may be a broadcast address.
			udpSocket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 发送消息.
	 */
	public void sendMessage(String sendStr, SocketAddress socketAddress, Listener listener) {

		this.listener = listener;
		// Null or empty input reports STATE_ERROR right away, and no thread is started.
		if (sendStr == null || "".equals(sendStr)) {
			endCommuncation(STATE_ERROR, null);
		} else {
			sendData(sendStr, socketAddress);
		}
	}

	private void sendData(final String msg, final SocketAddress address) {
		ThreadUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				startTime = System.currentTimeMillis();
				byte[] datas = msg.getBytes();
				// Each pass sends once and then sleeps 2 s. With MAX_TRY_COUNT 3, the third pass
				// hits tryCount == 3 about 6 s after start and ends with STATE_TIME_OUT.
				while (!connected.get()) {
					tryCount++;
					try {
						packet = new DatagramPacket(datas, datas.length, address);
						udpSocket.send(packet);
						LogUtil.i(TAG, "to:" + address + "--->msg:" + msg + "-->tryCount:" + tryCount);
						// A single receiving task serves all retries, because every reply arrives
						// on this same socket.
						if (tryCount == 1) {
							// 尝试读取回复
							startReciveData();
						}
						SystemClock.sleep(2000L);
					} catch (SocketException e) {
						e.printStackTrace();
						// An error ends the exchange and sets connected. The timeout check below
						// still runs once, and then the while condition exits.
						endCommuncation(STATE_ERROR, null);
					} catch (IOException e) {
						e.printStackTrace();
						endCommuncation(STATE_ERROR, null);
					}

					// If a reply or error already ended the exchange, this endCommuncation call is
					// ignored by the compareAndSet.
					if ((System.currentTimeMillis() - startTime) > TOTAL_TIME_OUT || tryCount == MAX_TRY_COUNT) {
						// 通讯超时
						endCommuncation(STATE_TIME_OUT, null);
						break;
					}
				}
			}
		});
	}

	private void startReciveData() {
		ThreadUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				byte[] datas = new byte[1024];
				DatagramPacket datagramPacket = new DatagramPacket(datas, datas.length);
				String result = null;
				if (udpSocket != null) {
					try {
						// Blocks until a datagram arrives. When endCommuncation closes the socket,
						// this throws, and the resulting STATE_ERROR is discarded because
						// connected is already set.
						udpSocket.receive(datagramPacket);

						if ((System.currentTimeMillis() - startTime) > TOTAL_TIME_OUT) {
							// 通讯超时
							endCommuncation(STATE_TIME_OUT, null);
						} else {
							// The whole 1024-byte buffer is decoded, not just the received length;
							// trim() strips the trailing zero characters that the unused bytes
							// decode to.
							result = new String(datagramPacket.getData(), "utf8");
							result = result.trim().replace("\\", "");
							LogUtil.i(TAG, "recived:" + result);

							endCommuncation(STATE_SUCCESS, result);
						}
					} catch (IOException e) {
						e.printStackTrace();
						endCommuncation(STATE_ERROR, null);
					}
				}
			}
		});
	}

	private void endCommuncation(int state, String result) {
		// Only the first caller passes, so the socket is closed once and the listener is told
		// once.
		if (connected.compareAndSet(false, true)) {
			if (udpSocket != null) {
				udpSocket.close();
			}
			LogUtil.i(TAG, "communication finished:" + state + ",result:" + result);
			listener.onResult(state, result);
		}
	}

	/***
	 * 停止发送.
	 */
	public void stopSend() {
		// Reports STATE_ERROR with an empty string rather than null, which tells a manual stop
		// apart from an I/O failure.
		endCommuncation(STATE_ERROR, "");
	}

	/***
	 * 发送回调监听.
	 */
	public interface Listener {
		/***
		 * 发送结果回调.
		 * 
		 * @param state
		 * @param result
		 */
		void onResult(int state, String result);
	}

}
