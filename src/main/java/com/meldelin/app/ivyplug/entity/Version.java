package com.meldelin.app.ivyplug.entity;

/**
 * annie/check.json 的返回：result_code 和 data（svn_version, download_url, note）
 */
public class Version {
	private int result_code;
	private Data data;

	public int getResult_code() {
		return result_code;
	}

	public static class Data {
		private long svn_version;
		private String download_url;
		private String note;
	}
}
