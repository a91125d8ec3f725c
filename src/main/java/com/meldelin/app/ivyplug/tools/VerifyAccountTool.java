package com.meldelin.app.ivyplug.tools;

import com.meldelin.creative.library.util.RegularExpressionUtil;

/**
 * 账号格式校验：邮箱或手机号（1 开头的 11 位数字）
 */
public class VerifyAccountTool {

	public static boolean isEmail(String account) {
		return RegularExpressionUtil.checkStringisEmail(account);
	}

	public static boolean isCellphone(String account) {
		return account.matches("^1\\d{10}$");
	}
}
