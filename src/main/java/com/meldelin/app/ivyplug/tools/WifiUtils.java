package com.meldelin.app.ivyplug.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 操作：当前网络、扫描结果、加密方式、添加并连接网络
 */
public class WifiUtils {

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private final Context mContext;
	private final WifiManager mWifiManager;

	public WifiUtils(Context context) {
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * @return 当前连接的 wifi 名字（无引号），未连接时为 null
	 */
	public static String getCurrentSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
			return null;
		}
		String ssid = removeSSIDQuotes(info.getSSID());
		return ssid.length() == 0 ? null : ssid;
	}

	public static String removeSSIDQuotes(String ssid) {
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public String dealSsid(String ssid) {
		return removeSSIDQuotes(ssid);
	}

	public WifiManager getWifi() {
		return mWifiManager;
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** @return 扫描结果，不为 null */
	public List<ScanResult> getScanResult() {
		List<ScanResult> results = mWifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	public ScanResult getScanResult(String ssid) {
		for (ScanResult result : getScanResult()) {
			if (result.SSID != null && result.SSID.equals(ssid)) {
				return result;
			}
		}
		return null;
	}

	/** @return 已保存的同名网络，没有则为 null */
	public WifiConfiguration isExsits(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null && ssid != null) {
			for (WifiConfiguration config : configs) {
				if (ssid.equals(removeSSIDQuotes(config.SSID))) {
					return config;
				}
			}
		}
		return null;
	}

	/** 保存（未保存时）并连接该网络 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = config.networkId != -1 ? config.networkId : mWifiManager.addNetwork(config);
		if (netId == -1) {
			return false;
		}
		config.networkId = netId;
		return mWifiManager.enableNetwork(netId, true);
	}

	/** 手机当前是否连在该网络上 */
	public boolean checkCurrentWifi(WifiConfiguration config) {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null && info.getNetworkId() != -1 && info.getNetworkId() == config.networkId) {
			return true;
		}
		String current = getCurrentSSID(mContext);
		return current != null && current.equals(removeSSIDQuotes(config.SSID));
	}

	public WifiCipherType getSecurity(ScanResult result) {
		String cap = result.capabilities == null ? "" : result.capabilities;
		if (cap.contains("WEP")) {
			return WifiCipherType.WIFICIPHER_WEP;
		}
		if (cap.contains("PSK") || cap.contains("SAE") || (cap.contains("WPA") && !cap.contains("EAP"))) {
			return WifiCipherType.WIFICIPHER_WPA;
		}
		if (cap.contains("EAP")) {
			return WifiCipherType.WIFICIPHER_INVALID;
		}
		return WifiCipherType.WIFICIPHER_NOPASS;
	}

	/** @return 扫描结果中该网络的加密方式，找不到时为 WIFICIPHER_INVALID */
	public WifiCipherType getSecurity(String ssid) {
		ScanResult result = getScanResult(ssid);
		return result == null ? WifiCipherType.WIFICIPHER_INVALID : getSecurity(result);
	}

	/** @return "wpa"、"wep" 或 "none" */
	public String getWifiEncryptType(String ssid) {
		switch (getSecurity(ssid)) {
			case WIFICIPHER_WPA:
				return "wpa";
			case WIFICIPHER_WEP:
				return "wep";
			default:
				return "none";
		}
	}

	/** 2.4G 网络：扫描到的频率在 2400-2500MHz；扫描不到时不作判断 */
	public boolean is24GWifi(String ssid) {
		boolean found = false;
		for (ScanResult result : getScanResult()) {
			if (result.SSID != null && result.SSID.equals(ssid)) {
				if (result.frequency >= 2400 && result.frequency <= 2500) {
					return true;
				}
				found = true;
			}
		}
		return !found;
	}

	/** @param type 1 无密码，2 WEP，3 WPA */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
		return createWifiInfo(ssid, pwd, type == 1 ? WifiCipherType.WIFICIPHER_NOPASS
				: type == 2 ? WifiCipherType.WIFICIPHER_WEP : WifiCipherType.WIFICIPHER_WPA);
	}

	public WifiConfiguration createWifiInfo(String ssid, String pwd, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == WifiCipherType.WIFICIPHER_WEP) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** @return 当前 wifi 的 IP 地址，如 192.168.1.5 */
	public String getCurrentIpAddressConnected() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** @return true 表示没有定位权限（扫描结果与 wifi 名字需要它） */
	public boolean checkPermissionLocation() {
		return mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
	}
}
