package com.meldelin.app.ivyplug.entity;

/**
 * 添加亲情账号的请求
 */
public class ContactRequest {
	private String id;
	private String familyId;
	private String familyName;
	private String nickName;
	private int type;
	private long ctime;

	public void setId(String id) {
		this.id = id;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
