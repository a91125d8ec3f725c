package com.meldelin.app.ivyplug.entity;

/**
 * 当前登录账号的信息
 */
public class AccountInfo {
	private String account;
	private String token;
	private String pwd;
	private String clientID;
	private long expire;
	private ContactsInfo contact;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getClientID() {
		return clientID;
	}

	public long getExpire() {
		return expire;
	}

	public void setContact(ContactsInfo contact) {
		this.contact = contact;
	}
}
