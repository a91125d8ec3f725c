package com.meldelin.creative.library.entity;

import java.io.Serializable;

/**
 * 消息对象: the JSON message that the app and the plug exchange, {"header":{...},"body":{...}}.
 */
public class ReqEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Header header;
	private Body body;

	public ReqEntity(Header header, Body body) {
		this.header = header;
		this.body = body;
	}

	public Header getHeader() {
		return header;
	}

	public Body getBody() {
		return body;
	}
}
