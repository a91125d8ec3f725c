/*
 * Runs one smartlink configuration session. The constructor opens one MulticastSocket and one Flag
 * and hands both to a Sender thread and a Reciver thread, which share them. start() launches both
 * threads. Sender repeats its packets until Flag.continual drops or its time limit passes. Reciver
 * ends the session when a device answers, and either thread reports through
 * ConfigListener.onConfig. stop() clears the flags and closes the socket.
 */
package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import java.io.IOException;
import java.net.MulticastSocket;

public class ConfigDeviceManager {
	public interface AddListener {
		void onAdd(int status);
	}

	/**
	 * Mode passed to onConfig: success comes with the device IP, and CONFIG_DEVICE_FAILED comes
	 * with a null IP.
	 */
	public static final int CONFIG_DEVICE_SUCCESS = 3;
	public static final int CONFIG_DEVICE_FAILED = 5;

	private MulticastSocket multicastSocket;
	private ConfigListener configListener;
	private Sender sender;
	private Reciver reciver;
	private String devId;
	private Flag flag;

	public ConfigDeviceManager(String devId, String ssid, String pwd,
			String server, String type, ConfigListener configListener) {
		// If the socket cannot be opened, the exception is only printed, and sender, reciver and
		// flag stay null.
		try {
			this.devId = devId;
			multicastSocket = new MulticastSocket();
			this.configListener = configListener;
			flag = new Flag();
			sender = new Sender(devId, ssid, pwd, type, server, multicastSocket,
					flag, this.configListener);
			reciver = new Reciver(multicastSocket, devId, flag,
					this.configListener);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public interface ConfigListener {
		void onConfig(int mode, String ip);
	}

	public void start() {
		stepOne();
	}

	public void stop() {
		flag.continual = false;
		flag.canceled = true;
		// Closing the socket makes Reciver's blocked receive throw, so its loop sees continual
		// false and exits.
		multicastSocket.close();
	}

	private void stepOne() {
		// Reciver starts first so it is already listening when Sender's first packet goes out. A
		// Thread can be started only once, so this manager supports one start.
		reciver.start();
		sender.start();
	}

	public MulticastSocket getMulticastSocket() {
		return multicastSocket;
	}

	public void setMulticastSocket(MulticastSocket multicastSocket) {
		this.multicastSocket = multicastSocket;
	}

	public Sender getSender() {
		return sender;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}

	public Reciver getReciver() {
		return reciver;
	}

	public void setReciver(Reciver reciver) {
		this.reciver = reciver;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	/**
	 * Shared by Sender and Reciver. senderDone is read and written only inside synchronized (flag)
	 * blocks, so unlike the other two fields it does not need volatile.
	 */
	class Flag {
		volatile boolean canceled = false;
		volatile boolean continual = true;
		boolean senderDone = false;
	}
}
