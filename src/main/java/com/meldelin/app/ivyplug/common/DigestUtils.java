package com.meldelin.app.ivyplug.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：服务器只保存和比较 MD5（32 位小写十六进制）
 */
public class DigestUtils {

	public static String encryptPassword(String pwd) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
