/*
 * Wraps one private SharedPreferences file, opened through a lazily created singleton built from
 * the application instance. Each setter opens an editor, writes one value and commits it
 * synchronously, and each getter supplies its own default for a missing key. Most keys are fixed
 * constants, but tokens, token times, device SSIDs, Wi-Fi passwords, profile flags, shared power
 * and firmware data are stored under keys built from a user name, device id, SSID or number.
 * Because of that, all of them share one key space with the fixed keys, and remove can delete any
 * of them.
 */
package com.meldelin.app.ivyplug.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.entity.SharedPowerEntity;

import java.util.Date;

public class MySharedPreference {
	private SharedPreferences sharedPreferences;
	public final static String KEY_USER_N = "username";
	public final static String KEY_REMBERPWD = "remeberpwd";
	public final static String KEY_AUTOLOGIN = "autologin";
	public final static String KEY_CLIENTID = "clientid";
	public final static String SHAREDPREFERENCE_NAME = "zncz_set";
	public final static String KEY_TOKEN = "token";
	public final static String KEY_SMART = "smart";
	public final static String KEY_HOME = "outhome";
	public final static String KEY_ISFIRST = "isfirst";
	public final static String KEY_FIRST_TIME_VERSION = "firsttime_version";
	public final static String KEY_TOKEN_TIME = "tokenTime";
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static MySharedPreference instance = null;
	private Context mContext;
	//开始时间和停止时间
	public final static String KEY_START_TIME = "starttime";
	public final static String KEY_END_TIME = "endtime";
	
	public final static String KEY_SHARE_POWER = "sharePower";
	
	public final static String KEY_MONEY_PER_KW = "moneyPerKW";
	
	public final static String KEY_SSID = "ssid";
	
	public final static String KEY_PROFILE = "profile";
	
	public final static String KEY_FIRM_VERSION = "firm_version";
	
	public final static String KEY_FIRM_FIRST = "firm_FIRST";
	
	public final static String KEY_APP_NEW = "app_version";
	
	public final static String KEY_MAIN_TIP_HAND = "tip_hand";
	
	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private MySharedPreference(Context context) {
		this.mContext = context;
		sharedPreferences = mContext.getSharedPreferences(
				SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static MySharedPreference getInstance() {
		if (instance == null) {
			instance = new MySharedPreference(ZNCZApplication.getInstance_2());
		}
		return instance;
	}

	/**
	 * Defaults to true, so a fresh install counts as first run until setIsFirst(false) is called.
	 */
	public boolean getIsFirst() {
		boolean result = sharedPreferences.getBoolean(KEY_ISFIRST, true);
		return result;
	}

	public void setIsFirst(boolean isFirst) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_ISFIRST, isFirst);
		// commit writes to storage before returning. The boolean it returns is ignored, so a
		// failed write goes unnoticed here.
		editor.commit();
	}

	public long getIsFristVersion() {
		long result = sharedPreferences.getLong(KEY_FIRST_TIME_VERSION, 0);
		return result;
	}

	public void setIsFirstVersion(long time) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_FIRST_TIME_VERSION, time);
		editor.commit();
	}

	public void setUserNP(String user_n) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_USER_N, user_n);
		editor.commit();
	}

	public String getUserN() {
		return sharedPreferences.getString(KEY_USER_N, "");
	}

	public void setRemeberPwd(boolean isLogin) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_REMBERPWD, isLogin);
		editor.commit();
	}

	public boolean isRemebberPwd() {
		return sharedPreferences.getBoolean(KEY_REMBERPWD, false);
	}

	public void setAutoLogin(boolean isautologin) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_AUTOLOGIN, isautologin);
		editor.commit();
	}

	public boolean isAutoLogin() {
		return sharedPreferences.getBoolean(KEY_AUTOLOGIN, false);
	}

	public void setClientId(String clientId) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CLIENTID, clientId);
		editor.commit();
	}

	public void setToken(String username, String token) {
		Editor editor = sharedPreferences.edit();
		// Tokens are kept per account under the user name plus "_u", so several accounts can each
		// keep a token in the same file.
		editor.putString(username + "_u", token);
		editor.commit();
	}
	public void setTokenTime(String username) {
		Editor editor = sharedPreferences.edit();
		long time = new Date().getTime();
		editor.putLong(username + "_t", time);
		editor.commit();
	}
	public long getTokenTime(String username) {
		// A missing entry returns the current time, so an account with no saved time looks as if
		// its token was saved just now.
		return sharedPreferences.getLong(username + "_t", new Date().getTime());
	}

	public String getToken(String username) {
		return sharedPreferences.getString(username + "_u", "");
	}

	public String getClientId() {
		return sharedPreferences.getString(KEY_CLIENTID, "");
	}

	public boolean getPreferenceIsSmart() {

		return sharedPreferences.getBoolean(KEY_SMART, false);
	}

	public void setPrefercenceSmart(boolean is) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_SMART, is);
		editor.commit();
	}

	public boolean getPreferenceIsHome() {
		return sharedPreferences.getBoolean(KEY_HOME, false);
	}

	public void setPrefercenceHome(boolean is) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_HOME, is);
		editor.commit();
	}

	public void setStartTime(long startTime) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_START_TIME, startTime);
		editor.commit();
	}

	public void setEndTime(long endTime) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_END_TIME, endTime);
		editor.commit();
	}

	public long getStartTime() {
		return sharedPreferences.getLong(KEY_START_TIME, 0);
	}

	public long getEndTime() {
		return sharedPreferences.getLong(KEY_END_TIME, 0);
	}
	//保存设备的ssid
	public void setSSID(String devid, String ssid) {
		Editor editor = sharedPreferences.edit();
		// Stored under the raw device id with no prefix, so an id that equals another key in this
		// file would overwrite that entry.
		editor.putString(devid, ssid);
		editor.commit();
	}
	
	public String getDevSSID(String devid) {
		return sharedPreferences.getString(devid, "");
	}
	//分享的功率
	public void setSharedPower(SharedPowerEntity entity,String devid) {
		Editor editor = sharedPreferences.edit();
		// Serialized to JSON with the application's Gson and stored as "sharePower_" plus the
		// device id.
		String json = ZNCZApplication.getInstance_2().getGson().toJson(entity);
		editor.putString(KEY_SHARE_POWER+"_"+devid, json);
		editor.commit();
	}

	public SharedPowerEntity getSharedPower(String deviceID) {
		String json =sharedPreferences.getString(KEY_SHARE_POWER+"_"+deviceID, null);
		// A missing key (null default) or empty string returns null without parsing.
		if (!TextUtils.isEmpty(json)) {
			return ZNCZApplication.getInstance_2().getGson().fromJson(json, SharedPowerEntity.class);
		}
		return null;
	}
	
	public void setMoneyPerKW(float f) {
		Editor editor = sharedPreferences.edit();
		editor.putFloat(KEY_MONEY_PER_KW, f);
		editor.commit();
	}
	
	public float getMoneyPerKW() {
		return sharedPreferences.getFloat(KEY_MONEY_PER_KW, 0);
	}
	
	 //保存ssid
	public void setSSID(String ssid) {
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SSID, ssid);
		editor.commit();
	}
	
	public String getSSID() {
		return sharedPreferences.getString(KEY_SSID, "");
	}

	public void setWIFIPWD(String ssid,String pwd) {
		Editor editor = sharedPreferences.edit();
		// Stored under the SSID itself with no prefix, in the same key space as device ids and the
		// fixed keys.
		editor.putString(ssid, pwd);
		editor.commit();
	}

	public String getWIFIPWD(String ssid) {
		return sharedPreferences.getString(ssid, "");
	}

	public boolean isPorfile(String user) {
		// The key is the user string joined directly to "profile" with no separator; a missing key
		// means false.
		return sharedPreferences.getBoolean(user+KEY_PROFILE, false);
	}
	
	public void setProfile(String user,boolean prolile) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(user+KEY_PROFILE, prolile);
		editor.commit();
	}
	
	public void setFirmVersion(String num,String json) {
		Editor editor = sharedPreferences.edit();
		// Keyed as "firm_version_" plus the given number; getFirmCurrentVersion returns an empty
		// string when nothing is saved.
		editor.putString(KEY_FIRM_VERSION+"_"+num, json);
		editor.commit();
	}
	
	public String getFirmCurrentVersion(String num) {
		return sharedPreferences.getString(KEY_FIRM_VERSION+"_"+num, "");
	}
	public void setAPPNew(boolean b) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_APP_NEW, b);
		editor.commit();
		
	}
	public boolean getAPPNew() {
		return sharedPreferences.getBoolean(KEY_APP_NEW, false);
	}
	public void setHandTip(boolean tip) {
	    Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_MAIN_TIP_HAND, tip);
		editor.commit();
	}
	
	public boolean getHandTip() {
	   // Defaults to true, so the tip shows until setHandTip(false) is stored.
	   return sharedPreferences.getBoolean(KEY_MAIN_TIP_HAND, true);
	}
	public boolean getFirmFirst(String num) {
		   // Defaults to true for any number that has never been set.
		   return sharedPreferences.getBoolean(KEY_FIRM_FIRST+"_"+num, true);
	}
	
	public void setFirmFirst(String num,boolean flag) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_FIRM_FIRST+"_"+num, flag);
		editor.commit();
	}

	/**
	 * Deletes exactly the key given, so callers must pass a composed key (for example a user name
	 * plus "_u") to clear a per-user entry.
	 */
	public void remove(String key) {
		Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
}
