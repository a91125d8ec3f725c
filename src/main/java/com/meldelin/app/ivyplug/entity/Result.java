package com.meldelin.app.ivyplug.entity;

/**
 * 结果码与说明；两个结果码相同即相等
 */
public class Result {
	private final int resultCode;
	private final String resultMsg;

	public Result(int resultCode, String resultMsg) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Result && ((Result) o).resultCode == resultCode;
	}

	@Override
	public int hashCode() {
		return resultCode;
	}
}
