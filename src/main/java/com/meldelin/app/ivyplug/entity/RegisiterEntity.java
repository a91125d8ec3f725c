package com.meldelin.app.ivyplug.entity;

/**
 * 注册参数：手机号或邮箱（UserName）、验证码与密码摘要
 */
public class RegisiterEntity {
	private String mobile;
	private String userName;
	private String SMSCode;
	private String pwd;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSMSCode() {
		return SMSCode;
	}

	public void setSMSCode(String SMSCode) {
		this.SMSCode = SMSCode;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
