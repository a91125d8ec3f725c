/*
 * Describes one contact, either a person (family or friend) or a device, as a Serializable bean
 * that Gson can fill, with the profile_id key mapped to profileId. The display name comes from the
 * type: getName prefers a non-empty markName, then fixed labels for device types 2 to 4, then
 * nick_name. getNickName does the same without the markName step. isDevice treats every type other
 * than FAMILY and FRIEND as a device, and the nested interfaces hold the type codes.
 */
package com.meldelin.app.ivyplug.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.device.entity.device.AuthorityStatus;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
	/**
	 * Fixed so that stored serialized instances stay readable while the field layout is
	 * compatible; changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -5373687863953748605L;

	@SerializedName("profile_id")
	private String profileId;
	private String id;// 用户ID
	private String nick_name;// 用户自定义名称
	private String photoUrl;// 头像地址
	private int gender;// 性别
	private int type;// 类型，见 ContactType
	private String mobile;// 手机号码
	private String location;// 位置信息
	private AuthorityStatus authStatus;
	private String deviceInfo;
	private boolean select;// 是否选中
	
	private String signature;// 个性签名
	private String markName;// 备注名称
	private String familyId;// 所属Family ID
	
	public String getProfileId() {
		return profileId;
	}

	public AuthorityStatus getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(AuthorityStatus authStatus) {
		this.authStatus = authStatus;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getID() {
		return id;
	}

	public void setID(String iD) {
		this.id = iD;
	}

	

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String headUrl) {
		this.photoUrl = headUrl;
	}

	/**
	 * Example: with markName empty and type 3 this returns the fixed outlet label; with markName
	 * "Home" and any type it returns "Home"; with type 0 and no markName it returns nick_name,
	 * which may be null.
	 */
	public String getName() {
		if (!TextUtils.isEmpty(markName)) {
			return markName;
		} else {
			// Cases 2, 3 and 4 match DEVICE_LLY, DEVICE_OUTLET and DEVICE_IPC; DEVICE_SENSOR (5)
			// is not listed, so it falls to nick_name.
			switch (type) {
			case 2:
				return "玲珑云";
			case 3:
				return "智能插座";
			case 4:
				return "智能摄像头";
			default:
				return nick_name;
			}
		}

	}
	/**
	 * Uses the same label mapping as getName but ignores markName, so a device with a remark name
	 * still reports its fixed type label here.
	 */
	public String getNickName(){
		switch (type) {
		case 2:
			return "玲珑云";
		case 3:
			return "智能插座";
		case 4:
			return "智能摄像头";
		default:
			return nick_name;
		}
	}
	
	public void setNickName(String nickName) {
		this.nick_name = nickName;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDevice() {
		// Type 5 and any unlisted code, negatives included, count as devices; a fresh object has
		// type 0, which is FAMILY, so it is not a device.
		return !(type == ContactType.FAMILY || type == ContactType.FRIEND);
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public String toString() {
		// profileId, authStatus and deviceInfo are not printed.
		return "ContactsInfo [familyId=" + familyId + ", id=" + id + ", nickName=" + nick_name + ", photoUrl=" + photoUrl
				+ ", markName=" + markName + ", " + "signature=" + signature + ", location=" + location + ", gender="
				+ gender + ", type=" + type + ", mobile=" + mobile + ", select=" + select + "]";
	}

	/**
	 * These are the int codes stored in the type field and tested by getName, getNickName and
	 * isDevice.
	 */
	public interface ContactType {
		public static final int FAMILY = 0;
		public static final int FRIEND = 1;
		public static final int DEVICE_LLY = 2;
		public static final int DEVICE_OUTLET = 3;
		public static final int DEVICE_IPC = 4;
		public static final int DEVICE_SENSOR = 5;
	}

	public interface DeviceType {
		public static final String SOCKET = "00010001";
		public static final String LLY = "lly";
	}
}
