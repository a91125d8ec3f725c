package com.meldelin.creative.library.entity;

import java.io.Serializable;

/**
 * 消息体对象. The field names are the JSON keys; fields left unset are not sent.
 */
public class Body implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssid;
	private String type;
	private String key;
	private String server;
	private Integer appver;
	private String ip_addr;
	private String mac_addr;
	private String email;
	private String mobile;
	private String result_code;
	private String result_msg;
	private String GMT;
	private String country;
	private Double time;
	private String date;
	private String state;
	private String dev_id;
	private Double watt;
	private Double current;
	private Boolean updating;

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setAppver(int appver) {
		this.appver = appver;
	}

	public String getIp_addr() {
		return ip_addr;
	}

	public void setIp_addr(String ip_addr) {
		this.ip_addr = ip_addr;
	}

	public String getMac_addr() {
		return mac_addr;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getResult_msg() {
		return result_msg;
	}

	public void setGMT(String GMT) {
		this.GMT = GMT;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public double getWatt() {
		return watt == null ? 0 : watt;
	}

	public double getCurrent() {
		return current == null ? 0 : current;
	}

	public void setCurrent(double current) {
		this.current = current;
	}

	public boolean isUpdating() {
		return updating != null && updating;
	}
}
