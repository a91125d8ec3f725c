package com.meldelin.app.ivyplug.manager.addDevice;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import java.util.Arrays;

/**
 * SmartLink credential block: DES/CBC/PKCS5Padding. Key = the last 8 characters of the device id (lower-cased
 * by the caller), as ASCII, zero-padded to 8 bytes; IV flag = the code of the id's last character mod 9;
 * IV = the 8 bytes flag, flag+1, ..., flag+7.
 */
public class DesUtil {

	public static String getDeviceIdSub(String devId) {
		return devId.length() > 8 ? devId.substring(devId.length() - 8) : devId;
	}

	public static int getIVFlagByDevId(String devId) {
		return devId.charAt(devId.length() - 1) % 9;
	}

	public static byte[] encode(String key, byte[] data, int ivFlag) throws Exception {
		byte[] iv = new byte[8];
		for (int i = 0; i < iv.length; i++) {
			iv[i] = (byte) (ivFlag + i);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(Arrays.copyOf(key.getBytes("US-ASCII"), 8))), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
