/*
 * Builds request entities, each a header plus a body, for device binding exchanges: profile setup,
 * the two acknowledgements, bind and find. Each factory method fills a fresh Body and Header and
 * wraps them in a new ReqEntity. Only the profile, bind and find requests draw a message id from
 * Utils.getMsgId; the acknowledgements leave the id and recipient unset.
 */
package com.meldelin.app.ivyplug.msg.bind;

import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.entity.Header;
import com.meldelin.creative.library.entity.ReqEntity;

public class BindMsgFactory {

	/**
	 * sendTo fills both the device id and send-to header fields, the password is stored in the
	 * body's key field, and appver is fixed at 1.
	 */
	public static ReqEntity createProfileMsg(String ssid, String type,
			String pwd, String server, String sendTo) {

		Body body = new Body();
		body.setSsid(ssid);
		body.setType(type);
		body.setKey(pwd);
		body.setServer(server);
		body.setAppver(1);
		body.setIp_addr("192.168.1.1");
		Header header = new Header();
		header.setMsg_id(Utils.getMsgId());
		header.setDev_id(sendTo);
		header.setSend_to(sendTo);
		header.setModule("profile");
		header.setAction("SET");
		ReqEntity reqEntity = new ReqEntity(header, body);
		return reqEntity;

	}

	public static ReqEntity createAckProfile() {

		Body body = new Body();
		body.setType("profile");
		body.setIp_addr("192.168.1.1");
		Header header = new Header();
		header.setModule("ack");
		header.setAction("resp");
		ReqEntity entity = new ReqEntity(header, body);

		return entity;
	}

	public static ReqEntity createAckBind(String ip) {

		Body body = new Body();
		body.setIp_addr(ip);
		body.setType("bind");
		Header header = new Header();
		header.setModule("ack");
		header.setAction("resp");
		ReqEntity entity = new ReqEntity(header, body);

		return entity;
	}

	public static ReqEntity createBind(String name, String sendTo, String ip) {

		Body body = new Body();
		if (name.contains("@")) {
			body.setEmail(name);
		} else {
			body.setMobile(name);
		}
		// The ip is written into both the body and the header.
		body.setIp_addr(ip);
		Header header = new Header(Utils.getMsgId(), sendTo, "bind", "0", "SET");
		header.setIp_addr(ip);
		ReqEntity entity = new ReqEntity(header, body);

		return entity;
	}

	public static ReqEntity createFind(String devId) {

		// The find request carries an empty body, so the device id travels only in the header.
		Body body = new Body();

		Header header = new Header(Utils.getMsgId(), devId, "find", "0", "GET");
		ReqEntity entity = new ReqEntity(header, body);

		return entity;
	}

}
