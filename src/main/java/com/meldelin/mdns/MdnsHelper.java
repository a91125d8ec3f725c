/*
 * Java side of a native mDNS library, loaded from "mdns-jni" when the class loads. A load failure
 * is only printed, so later native calls would throw UnsatisfiedLinkError. The native layer calls
 * the public on* methods, which parse the data and forward it to the IMdnsCallback. isDiscovering
 * prevents a second start while a discovery is running.
 */
package com.meldelin.mdns;

import android.util.Log;

public class MdnsHelper {
	
	private final static String TAG=MdnsHelper.class.getSimpleName();
	
	static
	{
		try
		{
			System.loadLibrary("mdns-jni");
			System.out.println("load mdns-jni ok");
		}
		catch (UnsatisfiedLinkError ule)
		{
			System.out.println("loadLibrary(mdns-jni)," + ule.getMessage());
		}
	}
	
	public interface IMdnsCallback{
		
		public void onDiscoverService(ServiceInfo info);
		
		public void onLostService(String info);
		
		public void onStopDiscoverService();
	}
	
	/**
	 * Set by startDiscover and cleared only when the native layer calls onStopDiscoverService;
	 * stopDiscover itself leaves it set.
	 */
	private boolean isDiscovering=false;
	private IMdnsCallback callback;
	public MdnsHelper(IMdnsCallback obj){
		callback=obj;
	}
	
	public void startDiscover(String serviceType){
		if(!isDiscovering){
			isDiscovering=true;
			discoverService(serviceType);
		}
	}
	
	public void stopDiscover(){
		if(isDiscovering){
			stopDiscoverService();
		}
	}
	
	// 由native层回调，value格式为四段以冒号分隔的服务信息
	public void onDiscoverService(String value){
		Log.d(TAG,"value == " +value);
		// "a:b:c:d" becomes ServiceInfo("a","b","c","d") in that order. Values with any other
		// number of colon-separated parts are dropped without a callback.
		String []lines=value.split(":");
		if(lines!=null&&lines.length==4){
			ServiceInfo sInfo=new ServiceInfo(lines[0],lines[1],lines[2],lines[3]);
			Log.d(TAG,"service == "+sInfo);
			if(callback!=null){
				callback.onDiscoverService(sInfo);
			}
		}
	}
	
	public void onLostService(String value){
		if(callback!=null){
			callback.onLostService(value);
		}
	}
	
	public void onStopDiscoverService(){
		isDiscovering=false;
		if(callback!=null){
			callback.onStopDiscoverService();
		}
	}
	
	public native void init();
	private native String discoverService(String type);
	
	private native String stopDiscoverService();
}
