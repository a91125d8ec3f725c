/*
 * A serializable message header that carries a message id, receiver, device id, module, body
 * length, action and IP address. The nested Type, Module and Action classes group string constants
 * for these messages, and toString prints every field for logging.
 */
package com.meldelin.creative.library.entity;

import java.io.Serializable;

/**
 * 消息头对象
 */
public class Header implements Serializable {

	public static class Type {
		// 用户离线模式模式绑定
		public static final String PROFILE = "profile";
		// 用户在线模式模式绑定
		public static final String BIND = "bind";
		//wpa
		public static final String WPA = "wpa";
	}

	public static class Module {
		public static final String PROFILE = "profile";
		public static final String TIMEZONE = "timezone";
		public static final String BIND = "bind";
		public static final String FIND = "find";
		public static final String WATT = "watt";
		public static final String SWITCH = "switch";

		public static final String ACK = "ack";
	}

	/**
	 * Constants are matched as exact strings, so SET and GET stay upper case while RESP is lower
	 * case.
	 */
	public static class Action {

		public static final String RESP = "resp";
		public static final String SET = "SET";
		public static final String GET = "GET";
	}

	/**
	 * A fixed serial version keeps headers serialized under this field set readable.
	 */
	private static final long serialVersionUID = 1L;

	// 表示信息编号
	private String msg_id;
	/**
	 * The receiver of the message, set by the five-argument constructor or by setSend_to.
	 */
	private String send_to;
	/**
	 * The constructor does not take a device id, so it stays null until setDev_id is called.
	 */
	private String dev_id;
	// 类容模块
	private String module;
	// 数据长度 Json
	private String bodyLen;
	// 消息动作
	private String action;

	// IP地址
	private String ip_addr;

	/**
	 * Leaves every field null for setters or deserialization to fill.
	 */
	public Header() {
		super();
	}

	/**
	 * Fills five of the seven fields; dev_id and ip_addr must be set separately.
	 */
	public Header(String msg_id, String send_to, String module,
			String bodyLen, String action) {
		super();
		this.msg_id = msg_id;
		this.send_to = send_to;
		this.module = module;
		this.bodyLen = bodyLen;
		this.action = action;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getSend_to() {
		return send_to;
	}

	public void setSend_to(String send_to) {
		this.send_to = send_to;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getBodyLen() {
		return bodyLen;
	}

	public void setBodyLen(String bodyLen) {
		this.bodyLen = bodyLen;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getIp_addr() {
		return ip_addr;
	}

	public void setIp_addr(String ip_addr) {
		this.ip_addr = ip_addr;
	}

	@Override
	public String toString() {
		// Prints all seven fields, with unset ones shown as "null".
		return "Header [msg_id=" + msg_id + ", send_to=" + send_to
				+ ", dev_id=" + dev_id + ", module=" + module + ", bodyLen="
				+ bodyLen + ", action=" + action + ", ip_addr=" + ip_addr
				+ "]";
	}

}
