/*
 * Wraps the tunnel library for a single device in a process-wide singleton whose state is all
 * static except the session id. getInstance must run first, since it creates the instance, the
 * tunnel API object and the mapping list, and fixes the UID. Then connect opens a session, map
 * adds port mappings on it, unmap stops them, and disconnect closes the session and deinitializes
 * the library. The shared callback clears the connected state on error -30006 and reapplies the
 * buffer size when the session changes.
 */
package com.tw.norvimex;

import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用IOTC内部的UID方式，来做映射
 */
public class NorviMexAgent {

	/**
	 * Logs的标签
	 */
	private static final String TAG = "P2PTunnelAgent";

	/**
	 * 缓存大小
	 */
	private static int BUFFER_SIZE = 512000;

	private static P2PTunnelAPIs mTunnelApis;
	private static String mUID;

	/**
	 * Holds the mapping ids returned by map so that unmap can stop each one; it is null until
	 * getInstance runs.
	 */
	private static List<Integer> mMapList;

	private static NorviMexAgent sInstance = null;

	private static P2PTunnelAPIs.IP2PTunnelCallback p2p_callback = new P2PTunnelAPIs.IP2PTunnelCallback() {

		public void onTunnelStatusChanged(int nErrCode, int nSID) {
			log("onTunnelStatusChanged: SID=" + nSID + ",ErrorCode="
					+ nErrCode);
			// The connected flag and the session id are both cleared here.
			if (nErrCode == -30006) {
				isConnect = false;
				if (sInstance != null) {
					sInstance.mSID = -1;
				}
			}
		}

		public void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
			log("onTunnelSessionInfoChanged: sid= " + object.getSID() + ",ip="
					+ object.getRemoteIP());
			// A new non-negative session id gets the same buffer size that connect applies.
			if (object.getSID() >= 0) {
				setBufSize(object.getSID(), BUFFER_SIZE);
			}
		}
	};

	/**
	 * Holds -1 while no session is open, and map refuses to work at that value.
	 */
	private int mSID = -1;
	private static boolean isConnect = false;

	public static NorviMexAgent getInstance(String uid) {
		synchronized (NorviMexAgent.class) {
			if (sInstance == null) {
				sInstance = new NorviMexAgent(p2p_callback);
				// The UID is set only when the instance is first built; a later call with another
				// uid gets the existing instance unchanged.
				mUID = uid;
				mMapList = new ArrayList<Integer>();
			}
			return sInstance;
		}
	}

	public boolean isConnect() {
		return isConnect;
	}

	public String getVersion() {
		return verN2Str(P2PTunnelAPIs.NorviMex_Version());
	}

	private NorviMexAgent(P2PTunnelAPIs.IP2PTunnelCallback p2p_callback) {

		if (mTunnelApis == null) {
			mTunnelApis = new P2PTunnelAPIs(p2p_callback);
		}
	}

	private int init() {
		int result;
		result = mTunnelApis
				.NorviMexAgentInitialize(2);
		log("init = " + result);
		return result;
	}

	private void uninit() {
		mTunnelApis.NorviMexAgentDeInitialize();
		log("uninit");
	}

	public int connect() {
		// Stays 0 when already connected, so a repeat call returns 0 rather than the session id.
		int result = 0;
		if (!isConnect) {
			init();
			byte baAuthData[] = getAuthData().getBytes();
			int[] pnErrFromDeviceCB = new int[1];
			log("NorviMexAgent_Connect...");
			result = mTunnelApis.NorviMexAgent_Connect(mUID, baAuthData,
					baAuthData.length, pnErrFromDeviceCB);
			log("NorviMexAgent_Connect result = " + result);
			log("Error Message = " + pnErrFromDeviceCB[0]);

			// A non-negative result is the session id; a negative result leaves the agent
			// disconnected.
			if (result >= 0) {
				setBufSize(result, BUFFER_SIZE);
				mSID = result;
				isConnect = true;
			}
		}
		return result;
	}

	public int disconnect() {

		int result = -1;
		if (isConnect && mSID >= 0) {
			log("start disconnect mSID=" + mSID);
			result = mTunnelApis.NorviMexAgent_Disconnect(mSID);
			log("end disconnect = " + result);
			if (result == 0) {
				mSID = -1;
				isConnect = false;
			}
		}
		// Deinitialization runs even when nothing was connected or the disconnect returned
		// non-zero, in which case the flags stay as they were.
		uninit();
		return result;
	}

	public int map(int localPort, int remotePort) {
		int result = -1;
		if (mSID >= 0) {
			result = mTunnelApis.NorviMexAgent_PortMapping(mSID, localPort,
					remotePort);
			if (result >= 0) {
				log("map ok:(" + localPort + "," + remotePort + ")=" + result);
				mMapList.add(result);
			} else {
				log("map fail:(" + localPort + "," + remotePort + ")=" + result);
			}
		} else {
			log("not connect");
		}
		return result;
	}

	public void unmap() {
		for (Integer mapId : mMapList) {
			mTunnelApis.NorviMexAgent_StopPortMapping(mapId);
			log("unmap :" + mapId);
		}
		mMapList.clear();
	}

	private String getAuthData() {
		String userName = "YOUR_TUNNEL_USERNAME";
		String password = "YOUR_TUNNEL_PASSWORD";
		// userName和password必须为64byte,不足补0
		if (userName.length() < 64) {
			for (int i = 0; userName.length() < 64; i++) {
				userName += "\0";
			}
		}
		if (password.length() < 64) {
			for (int i = 0; password.length() < 64; i++) {
				password += "\0";
			}
		}
		return userName + password;
	}

	private static int setBufSize(int sid, int size) {
		int result;
		result = mTunnelApis.NorviMex_SetBufSize(sid, size);
		log("setBufSize result= " + result);
		return result;
	}

	private String verN2Str(long nVer) {
		String strVer = String.format("%d.%d.%d.%d", (nVer >> 24) & 0xff,
				(nVer >> 16) & 0xff, (nVer >> 8) & 0xff, (nVer >> 0) & 0xff);
		return strVer;
	}

	public static void log(Object o) {
		LogUtil.d(TAG, o + "");
	}
}
