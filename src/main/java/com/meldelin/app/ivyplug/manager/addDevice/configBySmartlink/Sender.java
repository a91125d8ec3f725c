package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.List;

public class Sender extends Thread {
	private static final int TIME_OUT = 30000;
	private String devId;
	private String ssid;
	private String pwd;
	private String server;
	private String type;
	private IpMsgUtils ipMsgUtils;
	private long startTime;
	private MulticastSocket multicastSocket;
	long timeLong;
	ConfigDeviceManager.ConfigListener configListener;
	ConfigDeviceManager.Flag flag;

	public Sender(String devId, String ssid, String pwd, String type,
			String server, MulticastSocket multicastSocket, ConfigDeviceManager.Flag flag,
			ConfigDeviceManager.ConfigListener configListener) {
		this.devId = devId;
		this.multicastSocket = multicastSocket;
		this.ssid = ssid;
		this.type = type;
		this.flag = flag;
		this.server = server;
		this.pwd = pwd;
		this.configListener = configListener;
	}

	@Override
	public void run() {
		startTime = System.currentTimeMillis();
		boolean continual = true;
		while (continual) {
			// step1
			String msg = UDPMsgFactory.createConfigMsg(devId, server).toString();
			sendMsg(msg, "255.255.255.255");
			// step2
			try {
				sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A new IpMsgUtils is built on each pass, because one instance yields only a single
			// round.
			ipMsgUtils = new IpMsgUtils(devId, ssid, pwd, type);
			List<String> msgs = ipMsgUtils.getMsgs();
			for (int i = 0; i < 3; i++) {
				for (String string : msgs) {
					// Each datagram goes to the address its own text names, so the encoded bytes
					// travel in the destination address.
					sendMsg(string, string);
					SystemClock.sleep(1);
				}
				SystemClock.sleep(10);
			}
			long currentTime = System.currentTimeMillis();
			timeLong = currentTime - startTime;
			Log.i("sender", "timelong" + timeLong + "startTime:" + startTime
					+ "currentTime:" + currentTime);
			// Time is checked only after a full pass, so a run can go somewhat past 30 seconds.
			if (timeLong < TIME_OUT && flag.continual)
				continual = true;
			else
				continual = false;
		}
		// Reached on every loop exit, so Reciver's wait for senderDone always ends.
		synchronized (flag) {
			flag.continual = false;
			flag.senderDone = true;
			flag.notify();
		}
		// A cancel via stop() suppresses the failure callback.
		if (timeLong > TIME_OUT && !flag.canceled) {
			Log.i("sender", "timeOut");
			configListener.onConfig(ConfigDeviceManager.CONFIG_DEVICE_FAILED,
					null);

		}
	}

	/**
	 * Broadcast and multicast both use port 3301; a send error is only printed, and the pass
	 * continues.
	 */
	private void sendMsg(String msg, String ip) {
		InetAddress address;
		try {
			address = InetAddress.getByName(ip);
			byte[] data = msg.getBytes();
			DatagramPacket dp = new DatagramPacket(data, data.length, address,
					3301);
			multicastSocket.send(dp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
