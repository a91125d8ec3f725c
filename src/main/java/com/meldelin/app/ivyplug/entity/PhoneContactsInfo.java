package com.meldelin.app.ivyplug.entity;

/**
 * 手机通讯录联系人
 */
public class PhoneContactsInfo {
	/**
	 * ADD 已注册可添加授权，INVITE 未注册可短信邀请，HAVE_ADD 已经授权
	 */
	public enum OpType {
		ADD, INVITE, HAVE_ADD
	}

	private String name;
	private String mobile;
	private String pyname;
	private long photoId;
	private String profileId;
	private ContactsInfo familyAccount;
	private OpType op;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setFamilyAccount(ContactsInfo familyAccount) {
		this.familyAccount = familyAccount;
	}

	public OpType getOp() {
		return op;
	}

	public void setOp(OpType op) {
		this.op = op;
	}
}
