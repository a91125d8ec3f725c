/*
 * Encodes a hex device id, plus the security type, password and SSID, as a sequence of dotted
 * triples. Each triple later becomes a 224.x.y.z multicast address. The constructor splits the id
 * into bytes, then packs the credentials and DES-encodes them into datas. createMsg steps a
 * counter-driven state machine that emits one triple per call, and getMsgs collects one full
 * round. An instance yields one round only, because getMsgs stops once flagCount is nonzero and
 * nothing lowers it again.
 */
package com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink;

import android.util.Log;

import com.meldelin.app.ivyplug.manager.addDevice.DesUtil;
import com.meldelin.creative.library.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IpMsgUtils {
	private static final String tag = IpMsgUtils.class.getSimpleName();
	private String devId;
	/**
	 * Device id bytes taken from the end of the hex string, so "A1B2C3" gives [195, 178, 161].
	 */
	private List<Integer> ids;
	/**
	 * Holds the plain payload code points until encoding, then the DES output as unsigned values
	 * 0..255.
	 */
	private List<Integer> datas;
	/**
	 * Call counter within a round; every call where index % 4 == 0 sends a B message.
	 */
	private int index = 0;
	private int flagB = 0;
	/**
	 * Starts at 1 because id pair 0 is already carried by every B message.
	 */
	private int flagI = 1;
	private int flagL = 0;
	private int flagD = 0;
	private int flagCount = 0;
	private int ivFlag = 0;
	private int dataLength;

	public IpMsgUtils(String Id, String ssid, String pwd, String type) {
		this.devId = Id;
		this.ids = new ArrayList<Integer>();
		// 解析设备Id
		int length = devId.length();
		// Reads two hex digits per step from the end, so the id must have even length; otherwise
		// substring gets a negative start.
		for (int i = length; i > 0; i -= 2) {
			String str = devId.substring(i - 2, i);
			ids.add(Integer.parseInt(str, 16));
		}
		// 解析名字,密码内容
		parse2Content(ssid, pwd, type);
	}

	private void parse2Content(String ssid, String pwd, String type) {
		int typeInt = 0;
		int length = 0;
		// Any type other than "wpa" or "wep" leaves typeInt at 0, and then the password is not
		// packed at all.
		if (type.equals("wpa")) {
			typeInt = 2;
		}
		if (type.equals("wep")) {
			typeInt = 1;
		}
		datas = new ArrayList<Integer>();
		// Plain layout is 1, type, [password byte count, password chars], SSID byte count, SSID
		// chars. For example, an open network "ab" gives 1, 0, 2, 97, 98.
		datas.add(1);
		datas.add(typeInt);
		if (typeInt != 0) {
			char[] charArray1 = pwd.toCharArray();
			int pwdnum = 0;
			for (int i = 0; i < charArray1.length; i++) {
				int charCode = charArray1[i];
				// Counts the UTF-8 length of each char: 1 byte up to 127, 2 up to 0x7FF, otherwise
				// 3.
				if (charCode > 0x7FF) {
					pwdnum = pwdnum + 3;
				} else if (charCode > 127) {
					pwdnum = pwdnum + 2;
				} else {
					pwdnum = pwdnum + 1;
				}
			}
			datas.add(pwdnum);
			char[] charArray = pwd.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				int charCode = charArray[i];
				datas.add(charCode);
			}
		}
		int ssidnum = 0;
		char[] chars1 = ssid.toCharArray();
		for (int i = 0; i < chars1.length; i++) {
			int charCode = chars1[i];
			if (charCode > 0x7FF) {
				ssidnum = ssidnum + 3;
			} else if (charCode > 127) {
				ssidnum = ssidnum + 2;
			} else {
				ssidnum = ssidnum + 1;
			}
		}
		datas.add(ssidnum);
		char[] chars = ssid.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int charCode = chars[i];
			datas.add(charCode);
		}

		// Sizes the byte array by the same UTF-8 rule applied to every datas entry, including the
		// two counts.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i) > 0x7FF) {
				length = length + 3;
			} else if (datas.get(i) > 127) {
				length = length + 2;
			} else {
				length = length + 1;
			}

		}

		byte[] d = new byte[length];
		int j = 0;
		for (int i = 0; i < datas.size(); i++) {
			int temp = datas.get(i);
			// Values above 127 are written as the UTF-8 bytes of that char, so 233 takes two
			// bytes; smaller values take one byte.
			if (temp > 127) {
				char ch = (char) temp;
				String ch1 = new StringBuilder(String.valueOf(ch)).toString();
				try {
					byte[] getb_arr = ch1.getBytes("UTF-8");
					for (int k = 0; k < getb_arr.length; k++) {
						d[j] = getb_arr[k];
						j++;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			else {
				d[j] = datas.get(i).byteValue();
				j++;
			}

		}
		byte[] dec = null;
		LogUtil.d("smartlink", "devId="+devId);
		try {
			// The key is the lowercased getDeviceIdSub of the device id, and the IV choice also
			// comes from the id.
			dec = DesUtil
					.encode(DesUtil.getDeviceIdSub(devId).toLowerCase(), d,DesUtil.getIVFlagByDevId(devId));
			for (int i = 0; i < dec.length; i++) {
				LogUtil.d("encode", "cache[i]=" + dec[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		datas.clear();
		for (int i = 0; i < dec.length; i++) {
			datas.add((dec[i] & 0xff));
		}
		// dataLength is the number of two-byte D messages, rounded up, so 17 encoded bytes give 9.
		if (datas.size() % 2 == 0) {
			dataLength = datas.size() / 2;
		} else {
			dataLength = datas.size() / 2 + 1;
		}

	}

	public String createMsg() {
		int idSize = ids.size();
		int flagIMax;
		int flagDMax;
		String msg;
		if (idSize % 2 == 0)
			// 2为单位有几个重复消息
			flagIMax = idSize / 2;
		else
			flagIMax = idSize / 2 - 1;
		int dataSize = datas.size();
		if (dataSize % 2 == 0)
			// 2为单位有几个重复消息
			flagDMax = dataSize / 2;
		else
			flagDMax = dataSize / 2 + 1;
		// A round for 6 id bytes runs B, I1, I2, L, B, D0, D1, D2, B and so on, with a B on every
		// fourth call. A closing L then bumps flagCount and resets the counters.
		if (index % 4 == 0) {
			System.out.println("发送b消息");
			Log.d(tag, "发送b消息");
			msg = createBMsg();
			Log.e(tag, "b-msg : " + msg);
		} else if (flagI <= flagIMax - 1) {
			System.out.println("flagI = " + flagI + " flagIMax = " + flagIMax);
			msg = createIMsg();
			Log.e(tag, "i-msg : " + msg);
		} else if (flagL == 0) {
			System.out.println("devId消息发完毕,发送contant-------");
			Log.d(tag, "devId消息发完毕,发送contant-------");
			msg = createLMsg();
			Log.e(tag, "l-msg : " + msg);
		} else if (flagL == 1 && flagD < flagDMax) {
			msg = createDMsg();
			Log.e(tag, "d-msg : " + msg);
		} else {
			Log.d(tag, "发送contant完毕-------");
			System.out.println("发送contant完毕-------");
			msg = createLMsg();
			System.out.println("------------------发送完毕,进入下一轮");
			Log.d(tag, "l-msg : " + msg);
			Log.d(tag, "------------------发送完毕,进入下一轮");
			flagCount += 1;
			resetFlag();
		}
		index++;
		return msg;
	}

	public List<String> getMsgs() {
		List<String> msgs = new ArrayList<String>();
		// Loops until the closing L of the first round, and prefixes each triple with 224 so it
		// reads as a multicast address.
		while (flagCount == 0) {
			String msg = createMsg();
			msg = "224." + msg;
			msgs.add(msg);
		}
		return msgs;
	}

	public int getFlagCount() {
		return flagCount;
	}

	private String createBMsg() {
		flagB += 1;
		// Needs at least two id bytes.
		int first = ids.get(0);
		int second = ids.get(1);
		String msg = 120 + "." + first + "." + second;
		return msg;
	}

	private String createDMsg() {
		int first;
		int second;
		System.out.println("size: " + datas.size() + " flagD: " + (flagD * 2));
		// With an odd byte count, the last D message is padded with 0.
		if (flagD * 2 + 1 == datas.size()) {
			first = datas.get(flagD * 2);
			second = 0;
		} else {
			first = datas.get(flagD * 2);
			second = datas.get(flagD * 2 + 1);
		}
		// flagD + 0 is added as integers before concatenation, so D messages are numbered 0, 1, 2
		// in the first octet.
		String msg = flagD + 0 + "." + first + "." + second;
		flagD++;
		return msg;
	}

	private String createIMsg() {
		int first = ids.get(flagI * 2);
		int second = ids.get(flagI * 2 + 1);
		// flagI + 120 is summed first, so pair 1 gives 121.x.y.
		String msg = flagI + 120 + "." + first + "." + second;
		flagI++;
		return msg;
	}

	private String createLMsg() {
		flagL++;
		// The 119.255 prefix marks a length message; the third octet is dataLength.
		String msg = 119 + "." + 255 + "." + dataLength;
		return msg;
	}

	private void resetFlag() {
		index = 0;
		flagB = 0;
		flagD = 0;
		flagI = 0;
		flagL = 0;
	}

	public String getRandomStr(int len) {
		Random random = new Random();
		byte[] bs = new byte[len];
		for (int i = 0; i < len; i++) {
			// Produces only digits '0' to '8' (48 + 0..8); ivFlag keeps the numeric value of the
			// first digit.
			int num = random.nextInt(9) + 48;
			if (i == 0) {
				ivFlag = num - 48;
			}
			bs[i] = (byte) num;
		}
		return new String(bs);
	}
}
