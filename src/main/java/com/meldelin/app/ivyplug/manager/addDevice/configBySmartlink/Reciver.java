/*
 * Listens on the shared socket for a device's reply. A datagram ends the session if its text
 * contains "config" and the device id, and its JSON has body.ip_addr. Reciver then stops the
 * sender and waits until it has finished. Next it sends an ack to that IP on port 3301, reports
 * success unless canceled, and closes the socket. The loop also ends when Flag.continual is false,
 * but only after receive returns or throws.
 */
package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class Reciver extends Thread {
	private boolean reciveing = true;
	private boolean recived = false;
	ConfigDeviceManager.Flag flag;
	ConfigDeviceManager.ConfigListener configListener;
	private MulticastSocket multicastSocket;
	private String devId;

	public Reciver(MulticastSocket multicastSocket, String devId, ConfigDeviceManager.Flag flag,
			ConfigDeviceManager.ConfigListener configListener) {
		this.multicastSocket = multicastSocket;
		this.devId = devId;
		this.flag = flag;
		this.configListener = configListener;
	}

	@Override
	public void run() {

		boolean continual = true;
		while (continual) {
			try {
				// trim strips the zero chars left in the unused part of the 1024-byte buffer.
				byte[] data = new byte[1024];
				DatagramPacket dp = new DatagramPacket(data, data.length);
				multicastSocket.receive(dp);
				String msg = new String(data, "utf8").trim();

				// A packet that passes this text test but lacks body.ip_addr, such as a config
				// request, yields an empty ip and is skipped.
				if (msg.contains("config") && msg.contains(devId) && !recived) {
					String ip = parseMsgConfig(msg);
					if (!TextUtils.isEmpty(ip)) {
						recived = true;
						reciveing = false;
						// Clearing continual stops Sender after its current pass. Waiting for
						// senderDone keeps the ack and the socket close from overlapping its last
						// sends.
						synchronized (flag) {
							flag.continual = false;
							try {
								while (!flag.senderDone)
									flag.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						try {
							String ackMsg = UDPMsgFactory.createAckMsg("config")
									.toString();
							InetAddress address = InetAddress.getByName(ip);
							byte[] datas = ackMsg.getBytes();
							DatagramPacket datapkg = new DatagramPacket(datas,
									datas.length, address, 3301);
							multicastSocket.send(datapkg);
						} catch (Exception e) {
						}
						if (!flag.canceled)
							configListener.onConfig(
									ConfigDeviceManager.CONFIG_DEVICE_SUCCESS,
									ip);
						synchronized (multicastSocket) {
							if (multicastSocket != null)
								multicastSocket.close();
						}
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Checked only after receive returns or throws, so a stop is noticed on the next
			// packet or when the socket closes.
			if (reciveing && flag.continual)
				continual = true;
			else
				continual = false;
		}
		synchronized (multicastSocket) {
			if (multicastSocket != null)
				multicastSocket.close();
		}
	}

	/**
	 * Returns "" when the text is not JSON or lacks body, header, header.send_to or body.ip_addr.
	 */
	private String parseMsgConfig(String msg) {
		String ip = "";
		JSONObject jo;
		try {
			jo = new JSONObject(msg);
			JSONObject body = (JSONObject) jo.get("body");
			JSONObject header = (JSONObject) jo.get("header");
			String s = (String) header.get("send_to");
			ip = (String) body.get("ip_addr");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ip;
	}

}
