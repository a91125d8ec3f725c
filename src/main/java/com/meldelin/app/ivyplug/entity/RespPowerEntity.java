/*
 * Holds a response with a result code and message, both strings, and a list of Power records. The
 * no-argument constructor leaves every field null for a deserializer or setters to fill. The
 * three-argument constructor stores the list reference it is given.
 */
package com.meldelin.app.ivyplug.entity;

import com.meldelin.app.ivyplug.storage.db.entity.Power;

import java.util.List;

public class RespPowerEntity {
	private String result_code;
	private String result_msg;
	private List<Power> power_list;
	public RespPowerEntity(){}
	
	public RespPowerEntity(String result_code, String result_msg, List<Power> power_list) {
		super();
		this.result_code = result_code;
		this.result_msg = result_msg;
		this.power_list = power_list;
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
	public void setResult_msg(String result_msg) {
		this.result_msg = result_msg;
	}
	public List<Power> getPower_list() {
		return power_list;
	}
	public void setPower_list(List<Power> power_list) {
		this.power_list = power_list;
	}

	@Override
	public String toString() {
		// The list is printed through its own toString, so a long power_list makes a long string.
		return "RespPowerEntity [result_code=" + result_code + ", result_msg=" + result_msg + ", power_list="
				+ power_list + "]";
	}
	
	
	
}
