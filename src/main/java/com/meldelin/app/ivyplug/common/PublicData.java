/*
 * Holds process-wide login state in static fields and persists it as one JSON object in the file
 * "OpenGenius/loginInfo" under the app's internal files directory. setLoginInfoToFile reads the
 * whole object, puts one key and writes it all back, so other keys are kept. getLoginInfoFromFile
 * reads a single key. updataLoginInfoFromFile refreshes all six static fields from the file. It
 * also offers device model and OS version lookups and a check of whether the app's process is
 * ranked as background.
 */
package com.meldelin.app.ivyplug.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.meldelin.creative.library.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class PublicData {
	
	/**
	 * In-memory copies of the file's values; null until updataLoginInfoFromFile runs, or when a
	 * key is absent.
	 */
	public static String userName = null;
	public static String passWord = null;
	public static String accessToken = null;
	public static String baiduUid = null;
	public static String clientId = null;
	public static String forceLogout = null;
	

	public static final String CURRENT_DEV_ID = "";// 当前操作设备的ID

	public static final String BROAD_CAST_ADDRESS = "255.255.255.255";
	public static final int BROAD_CAST_PORT = 7828;
	public static int APP_SVN_VER = 58714;//svn version
	public static String APP_VERSION_DISPLAY = null;//display version
	public static String APP_VERSION_NAME;//real version name
	public static int APP_VERSION_CODE;//real version code
	
	public static int APP_DOWNLOAD_FLAG = 0;
	
	public static int BAIDU_PUSH_MSG_FLAG=0;
	
	/**
	 * Keys used inside the JSON login file.
	 */
	public static final String PASS_WORD = "password";
	public static final String USER_NAME = "username";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String BAIDU_USERID = "baidu_uid";
	public static final String CLIENT_ID = "client_id";
	public static final String FORCE_LOG_OUT = "force_logout";
	/**
	 * Relative directory under the FileUtils base; it needs its trailing slash because paths are
	 * built by concatenation.
	 */
	public static final String PRE_FILEPATH = "OpenGenius/";
	public static final String ACTION_INTENT_NET_ALERT = "com.meldelin.opengenius.net.broadcast.netalarm";
	public static final String ACTION_INTENT_NET_DOWNLOAD = "com.meldelin.opengenius.net.broadcast.download";	
	//mobile information
	public static final int MOBILE_INFO_MODEL = 0;
	public static final int MOBILE_INFO_SYS_VER = 1;
	
	public static void setLoginInfoToFile(String key,String contant,Context mContext) {
		try {
			String buftmp = null;
			FileUtils fu = new FileUtils(mContext);
			byte[] buff = fu
					.readBytesFromFile(PRE_FILEPATH, "loginInfo");
			if (buff != null) {
				buftmp = new String(buff, "UTF-8");
			}
			JSONObject jsObject = null;
			// An empty or unreadable file starts a fresh object; content that is not valid JSON
			// throws, which is caught, and the file is then left unchanged.
			if (buftmp != null && !buftmp.equals("")) {
				jsObject = new JSONObject(buftmp);
			} else {
				jsObject = new JSONObject();
			}

			// put replaces any existing value for the key, and a null contant removes the key from
			// the object.
			jsObject.put(key, contant);

			fu.write2SDCARDFromBytes(PRE_FILEPATH, "loginInfo", jsObject
					.toString().getBytes("UTF8"));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String getLoginInfoFromFile(String key,Context mContext) {
		String retStr = null;
		FileUtils fu = new FileUtils(mContext);
		try {

			byte[] buff = fu
					.readBytesFromFile(PRE_FILEPATH, "loginInfo");

			// A null buffer means the file could not be read, so there is nothing to look up.
			if (buff == null) {
				return null;
			} else {
				String sourceStr = new String(buff, "UTF-8");
				JSONObject jsObject = new JSONObject(sourceStr);
				// getString throws when the key is missing; that is caught and logged, and null is
				// returned.
				retStr = jsObject.getString(key);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("zp", "key="+key);
		}

		return retStr;
	}
	
	/**
	 * Each key costs a separate file read and JSON parse.
	 */
	public static void updataLoginInfoFromFile(Context mContext ){
		
		userName = getLoginInfoFromFile(USER_NAME, mContext);
		passWord = getLoginInfoFromFile(PASS_WORD, mContext);
		accessToken = getLoginInfoFromFile(ACCESS_TOKEN, mContext);
		baiduUid = getLoginInfoFromFile(BAIDU_USERID,mContext);
		clientId = getLoginInfoFromFile(CLIENT_ID,mContext);
		forceLogout = getLoginInfoFromFile(FORCE_LOG_OUT, mContext);
	}
	
	public static String getMobileInfo(int type){
		String retStr = null;
		// Unknown types fall back to the model, e.g. type 5 returns Build.MODEL.
		switch (type) {
		case MOBILE_INFO_MODEL:
			retStr = new String(android.os.Build.MODEL);
			break;
        case MOBILE_INFO_SYS_VER:
            retStr = new String( android.os.Build.VERSION.RELEASE);
			break;
		default:
			retStr = new String(android.os.Build.MODEL);
			break;
		}
		return retStr;
	}
	
	/**
	 * 判断是否处于后台
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		
		boolean currentBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Only the first process named like the package is checked, and only the exact
		// IMPORTANCE_BACKGROUND level counts; any other level, or no matching process, gives
		// false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					currentBackground = true;
				}
				break;
			}
		}
		return currentBackground;
	}
}
