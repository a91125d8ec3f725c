/*
 * Builds the JSON datagrams of the device protocol, each shaped as {header, body}. The header
 * holds action (GET, SET or resp), module and usually a fresh msg_id and send_to with the device
 * id; bodyLen is always the string "0". Sender sends createConfigMsg output, and Reciver replies
 * with createAckMsg. The find, bind and time-sync builders follow the same layout. A JSONException
 * is only printed, and the partly filled object is returned.
 */
package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPMsgFactory {
	private static final String HEADER = "header";
	private static final String BODY = "body";
	private static final String ACTION = "action";
	private static final String BODY_LEN = "bodyLen";
	private static final String MODULE = "module";
	private static final String MODULE_FIND = "find";
	private static final String MODULE_BIND = "bind";
	private static final String MODULE_ACK = "ack";
	private static final String MODULE_CONFIG = "config";
	private static final String MODULE_TIMEZONE = "timezone";
	private static final String MSG_ID = "msg_id";
	private static final String EMAIL = "email";
	private static final String MOBILE = "mobile";
	private static final String IP_ADDRESS = "ip_addr";
	private static final String SEND_TO = "send_to";
	private static final String ACTION_GET = "GET";
	private static final String ACTION_SET = "SET";

	/**
	 * GET find request; the body carries the server string and app version 1.
	 */
	public static JSONObject createFindMsg(String devId, String server) {
		JSONObject jo = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put(ACTION, ACTION_GET);
			header.put(BODY_LEN, "0");
			header.put(MODULE, MODULE_FIND);
			header.put(MSG_ID, getMsgId());
			header.put(SEND_TO, devId);
			JSONObject body = new JSONObject();
            body.put("server",server);
            body.put("appver", 1);
			jo.put(HEADER, header);
			jo.put(BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * SET bind, with the device IP in the header.
	 */
	public static JSONObject createBindMsg(String ip, String devId,
			String account) {
		JSONObject jo = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put(ACTION, ACTION_SET);
			header.put(BODY_LEN, "0");
			header.put(MODULE, MODULE_BIND);
			header.put(MSG_ID, getMsgId());
			header.put(IP_ADDRESS, ip);
			header.put(SEND_TO, devId);
			JSONObject body = new JSONObject();
			if (account.contains("@"))//email
				body.put(EMAIL, account);
			else
				body.put(MOBILE, account);
			jo.put(HEADER, header);
			jo.put(BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * SET timezone. The body gives the local UTC offset, the default time zone id, the local
	 * date-time text and the epoch milliseconds as a double.
	 */
	public static JSONObject createSyncTime(String ip, String devId) {
		// A new SimpleDateFormat is created per call, so no formatter state is shared between
		// calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject jo = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put(ACTION, ACTION_SET);
			header.put(BODY_LEN, "0");
			header.put(MODULE, MODULE_TIMEZONE);
			header.put(MSG_ID, getMsgId());
			header.put(IP_ADDRESS, ip);
			header.put(SEND_TO, devId);
			JSONObject body = new JSONObject();
			body.put("GMT", getTimeZone());
			body.put("country", TimeZone.getDefault().getID());
			body.put("date", sdf.format(new Date()));
			// getTime() turned into text and parsed back gives the same milliseconds as a double.
			body.put("time", Double.parseDouble(new Date().getTime() + ""));
			jo.put(HEADER, header);
			jo.put(BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Same time fields as createSyncTime, plus server and appver; the header has no ip_addr.
	 */
	public static JSONObject createConfigMsg(String devId, String server) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject jo = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put(ACTION, ACTION_SET);
			header.put(BODY_LEN, "0");
			header.put(MODULE, MODULE_CONFIG);
			header.put(MSG_ID, getMsgId());
			header.put(SEND_TO, devId);
			JSONObject body = new JSONObject();
			body.put("GMT", getTimeZone());
			body.put("country", TimeZone.getDefault().getID());
			body.put("date", sdf.format(new Date()));
			body.put("time", Double.parseDouble(new Date().getTime() + ""));
			body.put("server", server);
			body.put("appver", 1);
			jo.put(HEADER, header);
			jo.put(BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Minimal reply with action resp and module ack. It carries no msg_id or send_to, and type
	 * names the module being acknowledged, which is "config" in Reciver.
	 */
	public static JSONObject createAckMsg(String type) {
		JSONObject jo = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put(ACTION, "resp");
			header.put(MODULE, MODULE_ACK);
			jo.put(HEADER, header);
			JSONObject body = new JSONObject();
			body.put("type", type);
			jo.put(BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Gives 32 lowercase hex digits: a random UUID with its four dashes removed.
	 */
	public static String getMsgId() {
		return UUID.randomUUID().toString().replaceAll("-", "");

	}

	/**
	 * Pattern "Z" gives the RFC 822 offset of the default zone, such as "+0800" or "-0500"; the
	 * StringBuffer only copies it.
	 */
	private static String getTimeZone() {
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		String z = sdf.format(new Date());
		StringBuffer sb = new StringBuffer();
		sb.append(z);
		return sb.toString();
	}
}
