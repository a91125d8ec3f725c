/*
 * Answers from the Android ConnectivityManager whether a network is usable at all, and whether
 * that connection is wifi.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {
	
	/**
	 * 判断网络是否整体连通
	 */
	public static boolean isNetConnect(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
        // True only when an active network exists and reports itself available.
        return activeNetwork!=null&&activeNetwork.isAvailable();
	}
	
	/**
	 * 判断网络是否已经建立起的是wifi链接
	 */
	public static boolean isNetWifi(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo.State wifiState = wifi != null ? wifi.getState() : null;
	    // Also requires the wifi NetworkInfo to be CONNECTED; if no wifi info exists, the state is
	    // null and the result is false.
	    return activeNetwork!=null&&activeNetwork.isAvailable()&&NetworkInfo.State.CONNECTED ==wifiState;
	}
	
}
