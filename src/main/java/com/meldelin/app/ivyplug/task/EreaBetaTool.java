/*
 * Builds a six-character code from a server address string and stores it in the static CODE, which
 * the other methods read for the region, the variant and whether the server is beta.
 */
package com.meldelin.app.ivyplug.task;

import com.meldelin.app.ivyplug.R;

public class EreaBetaTool {
	public static String CODE = "011010";

	/**
	 * "net" gives 0110 and "com" gives 0216, with "net" checked first; e.g. a string containing
	 * "net" and "szcloud" gives 011002.
	 */
	public static String URL2Code(String requestServer) {
		StringBuffer sb = new StringBuffer();
		// 区域代码
		if (requestServer.contains("net")) { // 中国
			sb.append("01");
			sb.append("10");
		} else if (requestServer.contains("com")) // 国外
		{
			sb.append("02");
			sb.append("16");
		}

		if (requestServer.contains("uscloud") || requestServer.contains("szcloud")) { // beta
			sb.append("02");
		} else { // release
			sb.append("01");
		}

		CODE = sb.toString();

		return sb.toString();

	}

	/***
	 * 是否是beta版
	 */
	public static boolean isBeta() {
		// Reads the last two characters, so a two-character code with no region still works.
		return !CODE.substring(CODE.length() - 2, CODE.length()).equals("01");
	}

	/******
	 * 是否是10A版本
	 */
	public static boolean is10A() {
		return CODE.length() >= 6 && CODE.substring(2, 4).equals("10");

	}

	public static int getErea() {
		// A code shorter than six characters falls back to the China string.
		String erea = CODE.length() >= 6 ? CODE.substring(0, 2) : "";
		if (!erea.equals("01")) {
			if (erea.equals("02")) { // 海外正式
				return R.string.area_oversea; // 海外
			}
		}
		
		return R.string.area_china;// 国内
	}
}
