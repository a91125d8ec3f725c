/*
 * Keeps one shared server address (protocol, host, port and a server type name) and builds every
 * backend request URL from it. The address is read from MySharedPreference when the class loads;
 * if protocol or host is empty or the port is 0, a preset is chosen from the stored type instead.
 * reloadServeconfig switches between presets by type name, and setServerPrefix stores a custom
 * address under the type "define"; both write the result back to preferences. Each URL method
 * calls getServerPrefix at call time and appends a path and query string, so a server change
 * affects every URL built after it.
 */
package com.meldelin.app.ivyplug.net;

import android.text.TextUtils;

import com.meldelin.app.lib.common.service.MySharedPreference;

import java.text.MessageFormat;

public final class RequestAddress {
	protected static final String TAG = RequestAddress.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so the constructor reads preferences at that moment;
	 * MySharedPreference must already be usable before the first call to getInstance.
	 */
	private static RequestAddress inst = new RequestAddress();

	private String serverProtocol;

	private String serverIP;

	private int serverPort;

	private String serverType;

	public String getServerProtocol() {
		return serverProtocol;
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public static RequestAddress getInstance() {
		return inst;
	}

	private RequestAddress() {
		loadServerConfig();
	}

	/**
	 * 读取服务器配置
	 */
	private void loadServerConfig() {
		serverProtocol = MySharedPreference.getInstance().getStringValue(
				"server_protocol");
		serverIP = MySharedPreference.getInstance()
				.getStringValue("server_ip");
		serverPort = MySharedPreference.getInstance()
				.getIntValue("server_port");
		serverType = MySharedPreference.getInstance().getStringValue(
				"server_type");
		// This covers a first run with nothing stored: the stored type is then usually null, so
		// reloadServeconfig falls to its last branch and stores the Cloud_server preset. If the
		// stored type is "define", the reload reads the same preferences again and the fields stay
		// as they were.
		if (TextUtils.isEmpty(serverProtocol) || TextUtils.isEmpty(serverIP)
				|| 0 == serverPort) {
			reloadServeconfig(serverType);
		}
	}

	public String getServerType() {
		return this.serverType;
	}

	/**
	 * 设置服务器配置
	 * 
	 * @param type
	 *            服务器类型
	 */
	public void reloadServeconfig(String type) {
		// Assigned before branching so the stored type matches the request; the final else branch
		// overwrites it when the name is unknown.
		this.serverType = type;
		boolean isDefine = false;
		// The literal is the receiver of equalsIgnoreCase, so a null type does not throw and ends
		// up in the final else branch.
		if ("Cloud_server".equalsIgnoreCase(type)) {
			this.serverProtocol = "https";
			this.serverIP = "api.service.example";
			this.serverPort = 4443;
		} else if ("Hongkong_server".equalsIgnoreCase(type)) {
			this.serverProtocol = "https";
			this.serverIP = "203.0.113.10";
			this.serverPort = 4443;
		} else if ("Local_server".equalsIgnoreCase(type)) {
			this.serverProtocol = "http";
			this.serverIP = "172.16.0.11";
			this.serverPort = 453;
		} else if ("Local_server_https".equalsIgnoreCase(type)) {
			this.serverProtocol = "https";
			this.serverIP = "172.16.0.11";
			this.serverPort = 453;
		} else if ("define".equalsIgnoreCase(type)) {
			// Marks that values came from preferences, so the write-back below skips them and
			// keeps the custom address exactly as stored.
			isDefine = true;
			this.serverProtocol = MySharedPreference.getInstance()
					.getStringValue("server_protocol");
			this.serverIP = MySharedPreference.getInstance().getStringValue(
					"server_ip");
			this.serverPort = MySharedPreference.getInstance().getIntValue(
					"server_port");
		} else {
			// Any unrecognised or null type is normalised to Cloud_server, so the type saved below
			// always names one of the branches.
			this.serverType = "Cloud_server";
			this.serverProtocol = "https";
			this.serverIP = "api.service.example";
			this.serverPort = 4443;
		}
		// 保存服务器地址信息到sharepreference
		MySharedPreference.getInstance().setStringValue("server_type", this.serverType);
		// Preset values are persisted so the next constructor finds a nonempty protocol, host and
		// nonzero port and skips the fallback.
		if (!isDefine) {
			MySharedPreference.getInstance().setStringValue(
					"server_protocol", this.serverProtocol);
			MySharedPreference.getInstance().setStringValue(
					"server_ip", this.serverIP);
			MySharedPreference.getInstance().setIntValue(
					"server_port", this.serverPort);
		}
	}

	/**
	 * 获取服务器地址 前缀
	 * 
	 * @return 类似： “HTTP://xxx.xxx.xxx.xxx:xxx”
	 */
	public String getServerPrefix() {
		return MessageFormat.format("{0}://{1}:{2}", this.serverProtocol,
				this.serverIP, String.valueOf(this.serverPort));
	}

	/**
	 * 客户定义一个服务器地址
	 * 
	 * @param protocol
	 *            协议
	 * @param ip
	 *            服务器ip地址
	 * @param port
	 *            服务器端口号
	 */
	public void setServerPrefix(String protocol, String ip, int port) {
		// Values are stored without checks; an empty host or port 0 only triggers the preset
		// fallback the next time the constructor runs. Because the type becomes "define", a later
		// reloadServeconfig("define") restores exactly these values.
		this.serverProtocol = protocol;
		this.serverIP = ip;
		this.serverPort = port;
		this.serverType = "define";
		// 保存服务器地址信息到sharepreference
		MySharedPreference.getInstance().setStringValue(
				"server_protocol", this.serverProtocol);
		MySharedPreference.getInstance().setStringValue("server_ip",
				this.serverIP);
		MySharedPreference.getInstance().setIntValue("server_port",
				this.serverPort);
		MySharedPreference.getInstance().setStringValue("server_type",
				this.serverType);
	}

	/**
	 * 获取设备列表请求地址
	 * 
	 * @return 服务器请求地址
	 */
	public String getDeviceListUrl(String userToken, String deviceType) {
		// Arguments are inserted as given, with no URL encoding; a null argument appears as the
		// text "null" in the result.
		return MessageFormat
				.format("{0}/monica/dev_list.json?token={1}&dev_type={2}",
						getServerPrefix(), userToken, deviceType);
	}

	/**
	 * 获取手机验证码URL
	 * 
	 * @return 服务器请求地址
	 */
	public String getMobileCodeUrl() {
		return MessageFormat.format("{0}/victoria/mobile_code.json",
				getServerPrefix());
	}

	/**
	 * 获取解除设备绑定URL
	 * 
	 * @return 服务器请求地址
	 */
	public String getUnBindDeviceUrl() {
		return MessageFormat.format("{0}/monica/dev_owner.json",
				getServerPrefix());
	}

	/**
	 * 获取设置设备别名URL
	 * 
	 * @return 服务器请求地址
	 */
	public String getUpdateDeviceAliasUrl() {
		return MessageFormat.format("{0}/monica/dev_name.json",
				getServerPrefix());
	}

	/**
	 * 获取设置设备报警URL
	 * 
	 * @return 服务器请求地址
	 */
	public String getUpdateDeviceAlarmUrl() {
		return MessageFormat.format("{0}/monica/alarm_period.json",
				getServerPrefix());
	}

	/**
	 * 获取文件列表请求URL
	 * 
	 * @param userToken
	 *            用户认证Token
	 * @param deviceID
	 *            设备ID
	 * @param filePath
	 *            文件路径
	 * @param rowCount
	 *            获取结果条数
	 * @return 服务器请求地址
	 */
	public String getRequestFileListUrl(String userToken, String deviceID,
			String filePath, String rowCount) {
		// rowCount is taken as a String, so it is inserted verbatim without number formatting.
		return MessageFormat
				.format("{0}/monica/file.json?token={1}&dev_id={2}&path={3}&limit={4}",
						getServerPrefix(), userToken, deviceID, filePath,
						rowCount);
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @param userToken
	 *            用户认证Token
	 * @return 服务器请求地址
	 */
	public String getUserInfoUrl(String userToken) {
		return MessageFormat.format("{0}/monica/profile.json?token={1}",
				getServerPrefix(), userToken);
	}

	/**
	 * 获取修改用户个人信息
	 * 
	 * @return 服务器请求地址
	 */
	public String getUpdateUserInfoUrl() {
		return MessageFormat.format("{0}/monica/profile.json",
				getServerPrefix());
	}

	/**
	 * 向服务器登记Push消息接收服务
	 * 
	 * @return 服务器请求地址
	 */
	public String getRegisterPushUrl() {
		// Returns the same address as getUnRegisterPushUrl; both share one endpoint.
		return MessageFormat
				.format("{0}/emily/push_info.json", getServerPrefix());
	}

	/**
	 * 向服务器注销Push消息接收服务
	 * 
	 * @return 服务器请求地址
	 */
	public String getUnRegisterPushUrl() {
		return MessageFormat
				.format("{0}/emily/push_info.json", getServerPrefix());
	}

	/**
	 * 修改app端密碼
	 * 
	 * @return
	 */
	public String updatePasswordUrl() {
		return MessageFormat.format("{0}/victoria/updatepwd.json",
				getServerPrefix());
	}

	/**
	 * 获取设备最新版本的固件Url
	 * 
	 * @param devId
	 *            设备ID
	 * @param user_token
	 *            用户认证Token
	 * @return
	 */
	public String getCameraVersionUrl(String devId, String user_token) {
		return MessageFormat.format(
				"{0}/monica/dev_version.json?dev_id={1}&token={2}",
				getServerPrefix(), devId, user_token);
	}

	/**
	 * 获取录像记录请求Url
	 * 
	 * @return
	 */
	public String getRecordListUrl(String userToken, String deviceId,
			String date) {
		return MessageFormat.format(
				"{0}/monica/video_list.json?token={1}&dev_id={2}&date={3}",
				getServerPrefix(), userToken, deviceId, date);
	}

	/**
	 * 授权用户列表
	 * 
	 * @param userToken
	 * @param deviceID
	 * @return
	 */
	public String getAuthUserList(String userToken, String deviceID) {
		return MessageFormat.format(
				"{0}/monica/dev_user.json?token={1}&dev_id={2}",
				getServerPrefix(), userToken, deviceID);
	}

	/**
	 * 撤销用户授权
	 * 
	 * @return
	 */
	public String getRecoverAuthUser() {
		return MessageFormat
				.format("{0}/monica/dev_user.json", getServerPrefix());
	}

	/**
	 * 赠送用户权限
	 * 
	 * @return
	 */
	public String getGiveAuthUser() {
		return MessageFormat
				.format("{0}/monica/invite.json", getServerPrefix());
	}

	/**
	 * 列出用户赠送他人或接收他人赠送的设备
	 * 
	 * @return
	 */
	public String getInviteEventList(String token, String identity) {
		return MessageFormat.format(
				"{0}/monica/invite.json?token={1}&identity={2}",
				getServerPrefix(), token, identity);
	}
	
	
	/**
	 * 响应用户赠送事件
	 * 
	 * @return
	 */
	public String getResponseAuthAction() {
		return MessageFormat
				.format("{0}/monica/invite.json", getServerPrefix());
	}
	
	
	/**
	 * 检查摄像机是否需要更新的服务器请求地址
	 */
	public String getCameraNewVersionUrl() {
		return MessageFormat
				.format("{0}/annie/check.json", getServerPrefix());
	}
	
	
	/**
	 * 检查固件是否为最新版本
	 * 
	 * @return
	 */
	public String checkCameraIsNew(int svnVer,long softId,String platform) {
		// Note the mapping: software_id comes from softId and svn_version from svnVer, although
		// svnVer is the first parameter. Both are converted to String so large values are not
		// split by locale digit grouping.
		return MessageFormat
				.format("{0}/annie/check.json?software_id={1}&svn_version={2}&platform={3}",
						getServerPrefix(), String.valueOf(softId), String.valueOf(svnVer),platform);
	}
	
	

	/**
	 * 设备存储信息
	 * 
	 * @return
	 */
	public String getDeviceStoreInfo(String userToken, String deviceID) {
		return MessageFormat.format(
				"{0}/monica/storage.json?token={1}&dev_id={2}",
				getServerPrefix(), userToken, deviceID);
	}

	public String getAddTask() {
		return MessageFormat.format("{0}/monica/task.json", getServerPrefix());
	}

	public String getUpdateTask() {
		return MessageFormat.format("{0}/monica/task.json", getServerPrefix());
	}

	public String getDeleteAuthSelf() {
		return MessageFormat
				.format("{0}/monica/dev_user.json", getServerPrefix());
	}

	public String getFormatSD() {
		return MessageFormat
				.format("{0}/monica/storage.json", getServerPrefix());
	}

	public String getTaskList(String userToken, String devID) {
		return MessageFormat.format("{0}/monica/task.json?token={1}&dev_id={2}",
				getServerPrefix(), userToken, devID);
	}

	public String getDeleteFile() {
		return MessageFormat.format("{0}/monica/file.json", getServerPrefix());
	}

	/**
	 * 设备报警信息
	 * 
	 * @param userToken
	 * @param deviceID
	 * @return
	 */
	public String getDeviceAlarmInfo(String userToken, String deviceID) {
		return MessageFormat.format(
				"{0}/monica/alarm_period.json?token={1}&dev_id={2}",
				getServerPrefix(), userToken, deviceID);
	}

	/**
	 * 升级固件
	 * 
	 * @return
	 */
	public String UpdateFirmwareUrl() {
		return MessageFormat.format("{0}/monica/dev_update.json",
				getServerPrefix());
	}

	/**
	 * 下载云端通信录
	 * 
	 * @return
	 */
	public String getUploadContact() {
		// The query already contains method=get, so callers add no further parameters to this URL.
		return MessageFormat.format(
				"{0}/monica/registered_user.json?method=get",
				getServerPrefix());
	}

	/**
	 * 上传百度推送id
	 * 
	 * @return
	 */
	public String getReportBaiduId() {
		return MessageFormat.format("{0}/monica/baidu_id.json",
				getServerPrefix());
	}

	/**
	 * 更新时区
	 * 
	 * @return
	 */
	public String getUpdateTimeZone() {
		return MessageFormat.format("{0}/monica/timezone.json",
				getServerPrefix());
	}

	/**
	 * 获取登录URL
	 * 
	 * @param name
	 *            用户名
	 * @param md5password
	 *            用户密码
	 * @return
	 */
	public String getLoginUrl(String name, String md5password) {
		// Name and password value go into the query string unencoded, so characters such as & or =
		// in them would change the query.
		return MessageFormat.format(
				"{0}/victoria/token.json?mobile={1}&pwd={2}",
				getServerPrefix(), name, md5password);
	}

	/**
	 * 
	 * @Description: 重设密码验证码
	 * @param mobile
	 * @param type
	 * @return String
	 */
	public String getFindPwdSmsCode(String mobile, String type) {
		return MessageFormat.format(
				"{0}/victoria/mobile_code.json?mobile={1}&type={2}",
				getServerPrefix(), mobile, type);
	}

	/**
	 * 注册 获取验证码
	 * 
	 * @param mobile
	 * @param type
	 * @return String
	 */
	public String getregistrationSmsCode(String mobile, String type) {
		return MessageFormat.format(
				"{0}/victoria/mobile_code.json?mobile={1}&type={2}",
				getServerPrefix(), mobile, type);
	}

	/**
	 * 获取注册URL
	 * 
	 * @return
	 */
	public String getRegisterUrl() {
		return MessageFormat.format("{0}/victoria/register.json",
				getServerPrefix());
	}

	/**
	 * 获取重置密码URL
	 * 
	 * @return
	 */
	public String getResetUserPwdUrl() {
		return MessageFormat.format("{0}/victoria/forgetpwd.json",
				getServerPrefix());
	}

	/**
	 * 获取推送信息地址
	 * 
	 * @return
	 */
	public String getPushInfoUrl(String userToken, Long lastTime) {
		// String.valueOf on a null Long yields "null", so a missing lastTime produces
		// startTime=null rather than an exception.
		return MessageFormat.format(
				"{0}/monica/ipc_alarm.json?token={1}&startTime={2}",
				getServerPrefix(), userToken, String.valueOf(lastTime));
	}

	/**
	 * 作清除服务器Access token使用
	 * 
	 * @return
	 */
	public String getClearTokenUrl() {
		return MessageFormat.format("{0}/victoria/token.json",
				getServerPrefix());
	}

	/**
	 * 删除PUSH事件
	 * 
	 * @return
	 */
	public String getDeletePushEventUrl() {
		return MessageFormat.format("{0}/monica/ipc_alarm.json",
				getServerPrefix());
	}

	/**
	 * Same address as getDeletePushEventUrl.
	 */
	public String getFlagPushReadedUrl() {
		return MessageFormat.format("{0}/monica/ipc_alarm.json",
				getServerPrefix());
	}
	/**
	 * 查询P2P的建立连接方式
	 * @return
	 */
	public String getP2PBurrowUrl() {
		return MessageFormat.format("{0}/monica/p2p_port.json",
				getServerPrefix());
	}
	/**
	 * 查询中转服务器地址与端口
	 * @return
	 */
	public String getRequestP2PChannel() {
		return MessageFormat.format("{0}/monica/p2p_channel.json",
				getServerPrefix());
	}
	
	
}
