package com.meldelin.mdns;

import java.io.Serializable;

/**
 * 发现的设备服务: name (the device id), service type, address and port, as "name:type:ip:port".
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String ip;
	private String port;

	public ServiceInfo(String name, String type, String ip, String port) {
		this.name = name;
		this.type = type;
		this.ip = ip;
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	@Override
	public String toString() {
		return name + ":" + type + ":" + ip + ":" + port;
	}
}
