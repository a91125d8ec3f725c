package com.meldelin.app.lib.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelin.app.lib.common.util.MyApplication;

/** 库自己的配置（服务器地址、登录 token、用户名） */
public class MySharedPreference {

	public final static String SHAREDPREFERENCE_NAME = "lib_common_set";
	private static MySharedPreference instance = null;
	private SharedPreferences sharedPreferences;

	private MySharedPreference(Context context) {
		sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized MySharedPreference getInstance() {
		if (instance == null) {
			instance = new MySharedPreference(MyApplication.getInstance());
		}
		return instance;
	}

	public String getStringValue(String key) {
		return sharedPreferences.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public int getIntValue(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	public void setIntValue(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}
}
