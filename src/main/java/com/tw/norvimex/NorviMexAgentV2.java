/*
 * Manages several tunnel sessions in one object, keyed by device UID, with one tracked port
 * mapping per UID. The first connect initializes the tunnel library. destroy stops all mappings,
 * closes all sessions and deinitializes the library, in that order. mapByUID connects on demand,
 * so a caller can map directly. The tunnel callback tears down every session on error -30006 and
 * then forwards each event to the optional listener.
 */
package com.tw.norvimex;

import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;
import com.meldelin.creative.library.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按UID管理多个连接和端口映射
 */
public class NorviMexAgentV2 {

	/**
	 * Logs的标签
	 */
	private static final String TAG = NorviMexAgentV2.class.getSimpleName();

	/**
	 * 传输模式
	 */
	private static final int CHANNEL_TYPE_FILE = 2;

	/* 用户名 */
	private String tunnelUserName;
	/* 密码 */
	private String tunnelPassword;

	/**
	 * 是否初始化
	 */
	private boolean isInint = false;
	/**
	 * Passed to NorviMex_SetBufSize for each new session id, both on connect and when the callback
	 * reports a changed session.
	 */
	private int BUFFER_SIZE = 512000;// 缓存大小

	private P2PTunnelAPIs mTunnelApis;
	private IP2PStatusChangeListener statusChangeListener;

	/**
	 * 构造
	 * 
	 * @param tunnelUserName 用户名
	 * @param tunnelPassword 密码
	 */
	public NorviMexAgentV2(String tunnelUserName, String tunnelPassword) {
		super();
		this.tunnelUserName = tunnelUserName;
		this.tunnelPassword = tunnelPassword;
		mTunnelApis = new P2PTunnelAPIs(p2p_callback);
	}

	private P2PTunnelAPIs.IP2PTunnelCallback p2p_callback = new P2PTunnelAPIs.IP2PTunnelCallback() {

		public void onTunnelStatusChanged(int nErrCode, int nSID) {
			log("onTunnelStatusChanged: SID=" + nSID + ",ErrorCode=" + nErrCode);
			/* -30006时断开所有连接 */
			if (nErrCode == -30006) {
				// The key set is copied to an array first because disconnectByUID removes entries
				// from the map while it walks the UIDs.
				disconnectByUID(connectResultMap.keySet().toArray(
						new String[] {}));
			}

			// The listener hears about the event only after the internal handling above; its
			// return value is ignored.
			if (statusChangeListener != null) {
				statusChangeListener.onTunnelStatusChanged(nErrCode, nSID);
			}
		}

		public void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
			log("onTunnelSessionInfoChanged: sid= " + object.getSID() + ",ip="
					+ object.getRemoteIP());
			if (object.getSID() >= 0) {
				setBufSize(object.getSID(), BUFFER_SIZE);
			}
			if (statusChangeListener != null) {
				statusChangeListener.onTunnelSessionInfoChanged(object.getSID());
			}
		}
	};

	/**
	 * 连接池
	 */
	private Map<String, Integer> connectResultMap = new HashMap<String, Integer>();
	/**
	 * 映射池
	 */
	private Map<String, Integer> portMap = new HashMap<String, Integer>();

	public void setStatusChangeListener(IP2PStatusChangeListener statusChangeListener) {
		this.statusChangeListener = statusChangeListener;
	}

	/**
	 * 是否联通
	 */
	public boolean isConnect(String uid) {
		boolean isConnected = false;
		// Before initialization, or after destroy, every UID reads as disconnected even if entries
		// remain in the map.
		if (isInint) {
			Integer connectRetcode = connectResultMap.get(uid);
			if (connectRetcode != null && connectRetcode >= 0) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		return verN2Str(P2PTunnelAPIs.NorviMex_Version());
	}

	/**
	 * 销毁对象
	 */
	public void destroy() {
		log("destroy start, mapList: " + portMap + ", connectResult: "
				+ connectResultMap);
		// Mappings are stopped before their sessions are closed, and the library is deinitialized
		// last.
		unmapByUID(portMap.keySet().toArray(new String[] {}));
		disconnectByUID(connectResultMap.keySet().toArray(new String[] {}));
		uninitSession();
		log("destroy end, mapList: " + portMap + ", connectResult: "
				+ connectResultMap);
	}

	/**
	 * 初始化IOTC session
	 */
	private int initSession() {
		int result;
		log("init begin(NorviMexAgentInitialize).");
		result = mTunnelApis.NorviMexAgentInitialize(CHANNEL_TYPE_FILE);
		log("init end, result: " + result);
		return result;
	}

	private void uninitSession() {
		log("uninit begin(NorviMexAgentDeInitialize), isInint: " + isInint);
		LogUtil.w("NorviMexAgentDeInitialize[Bug]");
		// The flag lets repeated calls skip deinitialization and lets the next connectByUID
		// initialize the library again.
		if (isInint) {
			mTunnelApis.NorviMexAgentDeInitialize();
			isInint = false;
		}
		log("uninit end.");
	}

	/*
	 * 连接远程用户
	 */
	public int connectByUID(String uid) {
		int result = P2PStatusCode.P2P_STATUS_OK;

		if (isConnect(uid)) {
			log("it it connection already, uid: " + uid);
			// An existing session returns its stored id without a new connect call.
			result = connectResultMap.get(uid);
		} else {
			if (!isInint) {
				// A negative init result leaves the flag false, so initialization is tried again
				// on the next connect.
				isInint = (initSession() >= 0);
			}
			if (!isInint) {
				// P2P_ERROR_ is 0, so this returns -30000.
				result = P2PStatusCode.P2P_ERROR_ - 30000;// 尚未初始化
			} else {
				log("connect begin, uid: " + uid);
				// obtain user authentication information
				// authentication data is defined by developer,
				// we packet authticate inforation as code below
				byte baAuthData[] = getAuthData().getBytes();
				int[] pnErrFromDeviceCB = new int[1];
				log("connect begin(NorviMexAgent_Connect).");
				// call NorviMexAgent API to do connect check
				result = mTunnelApis.NorviMexAgent_Connect(uid, baAuthData,
						baAuthData.length, pnErrFromDeviceCB);
				log("NorviMexAgent_Connect result = " + result);
				log("Error Message = " + pnErrFromDeviceCB[0]);

				if (result >= 0) {
					setBufSize(result, BUFFER_SIZE);
					// Only successful connects are stored; a failure returns the negative code and
					// leaves the map unchanged.
					connectResultMap.put(uid, result);
				}
				log("connect end, connectResult: " + result + ", uid: " + uid);
			}
		}
		return result;
	}

	/**
	 * 断开远程用户
	 */
	public int disconnectByUID(String... uidList) {
		// With several UIDs the return value is that of the last disconnect attempted, or -1 if
		// none of them had a session; a UID whose disconnect fails stays in the map.
		int result = -1;
		log("disconnect begin(NorviMexAgent_Disconnect), connectResult: "
				+ connectResultMap);
		for (String uid : uidList) {
			Integer connectRetcode = connectResultMap.get(uid);

			if (connectRetcode != null && connectRetcode >= 0) {
				// call NorviMexAgent API to disconnect
				result = mTunnelApis.NorviMexAgent_Disconnect(connectRetcode);
				log("disconnect: " + result + ", uid: " + uid);
				if (result == P2PStatusCode.P2P_STATUS_OK) {
					connectResultMap.remove(uid);
				}
			}
		}
		return result;
	}

	public int mapByUID(String uid, int localPort, int remotePort) {
		log("map begin(NorviMexAgent_PortMapping), connectResult: "
				+ connectResultMap + ", localPort: " + localPort
				+ ", remotePort: " + remotePort + ", uid: " + uid);

		int result = -1;
		boolean isConnect = isConnect(uid);
		if (!isConnect) {
			// An unconnected UID is connected here first, and the second isConnect check decides
			// whether that worked.
			connectByUID(uid);
		}
		if (isConnect(uid)) {
			Integer connectRetcode = connectResultMap.get(uid);
			if (portMap.containsKey(uid)) {
				LogUtil.w(
						TAG,
						"mapByUID WARN, res is maped alread, mapResult: "
								+ portMap.get(uid)
								+ ", it will be map again.");
			}
			// Mapping again for the same UID replaces the stored id, so unmapByUID will stop only
			// the newest mapping.
			result = mTunnelApis.NorviMexAgent_PortMapping(connectRetcode,
					localPort, remotePort);
			if (result >= 0) {
				log("map ok:(" + localPort + "," + remotePort + ")=" + result);
				portMap.put(uid, result);
			} else {
				log("map fail:(" + localPort + "," + remotePort + ")=" + result);
			}
		} else {
			log("map fail,not connect");
		}
		log("map end, result: " + result);
		return result;
	}

	public void unmapByUID(String... uidList) {
		log("unmap begin(NorviMexAgent_StopPortMapping), map list: " + portMap);
		for (String uid : uidList) {
			Integer mapRetcode = portMap.get(uid);
			if (mapRetcode != null) {
				mTunnelApis.NorviMexAgent_StopPortMapping(mapRetcode);
				log("unmap result: " + mapRetcode + ", uid: " + uid);
				// Only non-negative ids are ever stored, so each found entry is removed; the
				// result of the stop call is not checked.
				if (mapRetcode >= 0) {
					portMap.remove(uid);
				}
			}
		}
		log("unmap end");
	}

	public void setUsername(String username) {
		this.tunnelUserName = username;
	}

	public void setPassword(String password) {
		this.tunnelPassword = password;
	}

	private String getAuthData() {
		// userName和password必须为64byte,不足补0
		if (tunnelUserName.length() < 64) {
			for (int i = 0; tunnelUserName.length() < 64; i++) {
				tunnelUserName += "\0";
			}
		}
		if (tunnelPassword.length() < 64) {
			for (int i = 0; tunnelPassword.length() < 64; i++) {
				tunnelPassword += "\0";
			}
		}
		return tunnelUserName + tunnelPassword;
	}

	/**
	 * 设置缓存大小
	 */
	private int setBufSize(int sid, int size) {
		log("setBufSize begin(NorviMex_SetBufSize), sid: " + sid + ", size: "
				+ size);
		int result;
		result = mTunnelApis.NorviMex_SetBufSize(sid, size);
		log("setBufSize end, result= " + result);
		return result;
	}

	/**
	 * 版本
	 */
	private String verN2Str(long nVer) {
		// Each byte of the low 32 bits becomes one decimal part, high byte first.
		String strVer = String.format("%d.%d.%d.%d", (nVer >> 24) & 0xff,
				(nVer >> 16) & 0xff, (nVer >> 8) & 0xff, (nVer >> 0) & 0xff);
		return strVer;
	}

	private void log(String log) {
		LogUtil.d(TAG, log);
	}

}
