/*
 * Declares how a smart-plug add is started from a Wi-Fi ssid, bssid, password and device type. It
 * also declares the listener that receives state, progress, error and success callbacks, and two
 * tables of int codes used with them. State codes run from 101 to 118 and error codes from 201 to
 * 210, each being its base plus an offset, so a code from one range never equals a code from the
 * other.
 */
package com.meldelin.app.ivyplug.task;

public interface IAddTask {

	void start(String ssid, String bssid, String password, String devType);

	/**
	 * 添加智能插座回调接口
	 */
	public interface AddSmartPlugTaskListener {

		void onState(int what);

		void onProgress(int precent);

		void onError(int error, String errorMsg);

		void onAddSucess();
	}

	/**
	 * Each code is ERR_BASE plus an offset; for example ERR_HAVE_BIND is 200 + 6 = 206. A new code
	 * should take the next unused offset so that codes stay unique.
	 */
	public interface ErrorType {
		// add错误编号
		int ERR_BASE = 200;
		// 没有查找到智能插座
		int ERR_FIND = ERR_BASE + 1;
		// 手机的wifi连接不上
		int ERR_WIFI_DISABLE = ERR_BASE + 2;
		// UDP连接错误
		int ERR_UDP_ERR = ERR_BASE + 3;
		// UDP响应超时
		int ERR_UDP_TIME_OUT = ERR_BASE + 4;
		// 等待手机切换wifi信号超时，即设备切换到手机所在的路由上失败
		int ERR_CHANAGE_WIFI_TIME_OUT = ERR_BASE + 5;
		// 此设备已经被添加到服务器
		int ERR_HAVE_BIND = ERR_BASE + 6;
		// 绑定错误
		int ERR_BIND_ERROR = ERR_BASE + 7;
		// 添加超时
		int ERR_ADD_TIME_OUT = ERR_BASE + 8;
		// 插入数据库错误
		int ERR_INSERT_DB_ERROE = ERR_BASE + 9;
		// 参数不合法
		int ERR_PARAMETER_ILLEGAL = ERR_BASE + 10;
	}

	/**
	 * 添加过程的状态
	 */
	public interface State {
		// 基础编号
		int WHAT_BASE = 100;
		// 等待开启智能插座
		int WHAT_FIND = WHAT_BASE + 1;
		// 连接插座的AP
		int WHAT_CONNECT_PLUG_AP = WHAT_BASE + 2;
		// 更改插座连接的Ap
		int WHAT_CONNECT_AP = WHAT_BASE + 3;
		// udp组网中
		int WHAT_PROFILE = WHAT_BASE + 4;
		// 插座连接上指定的AP成功
		int WHAT_ACK_PROFILE = WHAT_BASE + 5;
		// 插座连接上指定的AP成功之后再扫描设备
		int WHAT_FIND_AFTER_PROFILE = WHAT_BASE + 6;
		// 绑定到服务器
		int WHAT_BIND = WHAT_BASE + 7;
		// 绑定成功
		int WHAT_ACK_BIND = WHAT_BASE + 8;
		// 同步时间
		int WHAT_SYNC_TIME = WHAT_BASE + 9;
		// 手机的wifi切换到设备所在的wifi
		int WHAT_WIFI_CHANAGE = WHAT_BASE + 10;
		// 解析搜索的数据
		int WHAT_PARSE_FIND = WHAT_BASE + 11;
		// 解析配网数据
		int WHAT_PARSE_PROFILE = WHAT_BASE + 12;
		// 解析绑定数据
		int WHAT_PARSE_BIND = WHAT_BASE + 13;
		// 解析同步时间
		int WHAT_PARSE_SYNC_TIME = WHAT_BASE + 14;
		// 更新进度
		int WHAT_UPDATE_PROGRESS = WHAT_BASE + 15;
		// 添加到服务器成功
		int WHAT_PARSE_BIND_SERVER = WHAT_BASE + 16;
		// 关闭手机Wifi
		int WHAT_CLOSE_WIFI = WHAT_BASE + 17;
		// 移除插座的AP
		int WHAT_REMOVE_PLUG_AP = WHAT_BASE + 18;
	}

}
