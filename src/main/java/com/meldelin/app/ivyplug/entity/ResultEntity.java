package com.meldelin.app.ivyplug.entity;

/**
 * 服务器通用应答：result_code（0 成功）与 result_msg
 */
public class ResultEntity {
	private int result_code;
	private String result_msg;

	public int getResult_code() {
		return result_code;
	}

	public String getResult_msg() {
		return result_msg;
	}
}
