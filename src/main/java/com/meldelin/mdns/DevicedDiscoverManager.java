/*
 * Singleton that records mDNS services reported by MdnsHelper, keyed by device id and service
 * type, and announces each one with an ACTION_DISCOVER_DEVICE broadcast. It also receives
 * connectivity broadcasts and restarts discovery when the Wi-Fi SSID changes. init must run before
 * any discovery call, because it creates the Handler, registers the receiver and builds the
 * helper. Discovery runs only while Wi-Fi is connected and is stopped by a delayed Handler
 * message. Map reads and writes synchronize on the map itself.
 */
package com.meldelin.mdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ti.cc3x.android.utils.CC3XWifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备监听管理类，负责管理mdns
 * */
public class DevicedDiscoverManager extends BroadcastReceiver implements MdnsHelper.IMdnsCallback {
	
	private static final String TAG = DevicedDiscoverManager.class.getSimpleName();
	
	//发现设备的服务类型
	public static final String SERVICE_TYPE_ZNCZ = "_smart_plug._udp";
	public static final String ACTION_DISCOVER_DEVICE = "com.meldelin.creative.home.DiscoverDevice";
	public static final String KEY_DEV_ID = "devId";
	public static final String KEY_SERVER_TYPE = "serverType";
	public static final String KEY_SERVER_INFO = "serverInfo";
	private static final int DEFAULT_TIME_OUT = 60*1000;
	
	private static DevicedDiscoverManager instance;
	/**
	 * Keys are "devId-serverType", built by getKey; values are the last ServiceInfo reported for
	 * that key.
	 */
	private Map<String, ServiceInfo> deviceIpMap = new HashMap<String, ServiceInfo>();
	private Context mContext;
	// 用来判断当前是否是一个新的wifi
	private String currentSSID;

	private MdnsHelper mMdnsHelper;
	private CC3XWifiManager mWifiManager;
	private Handler mHandler;
	private static final int WHAT_STOP_DISCOVER = 1;

	private DevicedDiscoverManager() {
	}

	public static synchronized DevicedDiscoverManager getInstance() {
		if (instance == null) {
			instance = new DevicedDiscoverManager();
		}
		return instance;
	}

	public void init(Context context) {
		// The no-argument Handler binds to the Looper of the thread that calls init, so that
		// thread needs one. Discovery callbacks are replayed on that thread too.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_STOP_DISCOVER) {
					// 设备扫描超时
					new Thread() {
						public void run() {
							// stopDiscover runs on a new thread so the native call does not block
							// the Handler's thread.
							mMdnsHelper.stopDiscover();
						};
					}.start();
				}
			}
		};
		mContext = context;

		IntentFilter mIFilter = new IntentFilter();
		mIFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registers the singleton instance, which is this object only when init was called on the
		// instance from getInstance.
		context.registerReceiver(instance, mIFilter);

		mWifiManager = new CC3XWifiManager(mContext);

		mMdnsHelper = new MdnsHelper(this);
		mMdnsHelper.init();
	}
	
	private String getKey(String devId,String serverType){
		// For example, "plug01" and "_smart_plug._udp" give "plug01-_smart_plug._udp".
		return devId + "-" + serverType;
	}

	public void addDevice(String devId,String serverType, ServiceInfo serviceInfo) {
		synchronized (deviceIpMap) {
			Log.d(TAG, "addDevice == " + devId + " : " + serviceInfo.toString());
			deviceIpMap.put(getKey(devId,serverType), serviceInfo);
		}
	}

	public ServiceInfo getDeviceIpAnPort(String devId,String serverType) {
		synchronized (deviceIpMap) {
			ServiceInfo serviceInfo = deviceIpMap.get(getKey(devId,serverType));
			Log.d(TAG, "getDeviceIpAnPort == " + devId + " service ===" + serviceInfo);
			return serviceInfo;
		}
	}

	public void removeDeviceIpAnPort(String devId,String serverType) {
		synchronized (deviceIpMap) {
			Log.d(TAG, "removeDeviceIpAnPort == " + devId);
			deviceIpMap.remove(getKey(devId,serverType));
		}
	}
	
	/**获取在线的设备列表*/
	public List<ServiceInfo> getDeviceListIpAnPort(String serverType){
		synchronized (deviceIpMap) {
			Set<String> keySet=deviceIpMap.keySet();
			List<ServiceInfo>deviceList=new ArrayList<ServiceInfo>();
			if(keySet!=null){
				Iterator<String> it=keySet.iterator();
				if(it!=null){
					while(it.hasNext()){
						String key=it.next();
						if(key.contains(serverType)){
							deviceList.add(deviceIpMap.get(key));
						}
					}
				}
			}
			return deviceList;
		}
	}
	

	/**
	 * Does nothing unless Wi-Fi is connected. Clearing the map keeps only results from this round.
	 * Removing the pending stop message means a repeated call restarts the timeout. MdnsHelper
	 * ignores the start request while a discovery is still running, but the map is cleared anyway.
	 */
	public synchronized void startDiscoverDevice(int timeout) {

		Log.d(TAG, "startDiscoverDevice");
		if (mWifiManager.isWifiConnected()) {
			synchronized (deviceIpMap) {
				deviceIpMap.clear();
			}
			mMdnsHelper.startDiscover(SERVICE_TYPE_ZNCZ);
			currentSSID = CC3XWifiManager.getCurrentSSID(mContext);
			// 搜索时长
			mHandler.removeMessages(WHAT_STOP_DISCOVER);
			mHandler.sendEmptyMessageDelayed(WHAT_STOP_DISCOVER, timeout);
		}
	}

	public synchronized void stopDiscovery() {
		if(mMdnsHelper!=null){
			mMdnsHelper.stopDiscover();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (mWifiManager.isWifiConnected()) {
				Log.d(TAG, "currentSSID == " + currentSSID);
				String ssid = CC3XWifiManager.getCurrentSSID(mContext);
				// The first event after init only records the SSID. Discovery restarts only when a
				// known SSID changes to a different one.
				if (currentSSID != null) {
					if (!currentSSID.equals(ssid)) {
						startDiscoverDevice(DEFAULT_TIME_OUT);
					}
				}
				currentSSID = ssid;
			}
		}
	}

	@Override
	public void onDiscoverService(final ServiceInfo service) {
		Log.d(TAG, "service == " + service);
		// Posting moves the map update and the broadcast onto the Handler's thread, whichever
		// thread the native callback arrived on.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (deviceIpMap) {
					// The service name serves as the device id, and the type is always
					// SERVICE_TYPE_ZNCZ here.
					deviceIpMap.put(getKey(service.getName(),SERVICE_TYPE_ZNCZ), service);
				}
				String devId = service.getName();
				Bundle bundleInfo = new Bundle();
				bundleInfo.putString(KEY_DEV_ID, devId);
				bundleInfo.putString(KEY_SERVER_TYPE, SERVICE_TYPE_ZNCZ);
				bundleInfo.putSerializable(KEY_SERVER_INFO, service);
				Intent intent = new Intent();
				intent.setAction(ACTION_DISCOVER_DEVICE);
				if (bundleInfo != null) {
					intent.putExtras(bundleInfo);
				}
				mContext.sendBroadcast(intent);
			}
		});
	}

	@Override
	public void onLostService(String value) {
		Log.d(TAG, "onLostService " + value);
	}

	@Override
	public void onStopDiscoverService() {
		Log.d(TAG, "onStopDiscoverService");
	}

}
