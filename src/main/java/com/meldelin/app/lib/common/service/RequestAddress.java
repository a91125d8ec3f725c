/*
 * Keeps the server protocol, host and port in one shared instance and builds every request URL
 * from them. On first use it reads the saved values from preferences and, when the protocol or
 * host is empty or the port is 0, falls back to the preset for the saved server type.
 * reloadServeconfig picks a preset by type and setServerPrefix takes custom values; both write
 * back to preferences so the next start reads the same endpoint. Each URL method calls
 * getServerPrefix, so a change takes effect on the next URL built.
 */
package com.meldelin.app.lib.common.service;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public final class RequestAddress {

	protected static final String TAG = RequestAddress.class.getSimpleName();
    /**
     * In-memory copies of the preference keys server_protocol, server_ip, server_port and
     * server_type; the methods that change them also store them.
     */
    private String serverProtocol;
    private String serverIP;
    private int serverPort;
    private String serverType;

    
	/**
	 * Created eagerly when the class loads, so the stored configuration is read once then and
	 * afterwards changes only through reloadServeconfig or setServerPrefix.
	 */
	private static RequestAddress inst = new RequestAddress();
	private RequestAddress() {
		loadServerConfig();
	}
	
	public static RequestAddress getInstance(){
		return inst;
	}

	private void loadServerConfig() {
		serverProtocol = MySharedPreference.getInstance().getStringValue("server_protocol");
		serverIP = MySharedPreference.getInstance().getStringValue("server_ip");
		serverPort=MySharedPreference.getInstance().getIntValue("server_port");
		serverType=MySharedPreference.getInstance().getStringValue("server_type");

		// A port of 0 counts as unset, just like an empty protocol or host. If server_type was
		// never saved it is null, no branch in reloadServeconfig matches null, and the
		// Cloud_server preset is chosen and saved.
		if(TextUtils.isEmpty(serverProtocol)||TextUtils.isEmpty(serverIP)||serverPort ==0){
			reloadServeconfig(serverType);
		}
	}

	public String getServerProtocol() {
		return serverProtocol;
	}


	public String getServerIP() {
		return serverIP;
	}



	public int getServerPort() {
		return serverPort;
	}
	
    public String getServerType() {
		return serverType;
	}

	/**
	 * Chooses an endpoint by type name, compared ignoring case, so "local_server" selects the
	 * plain http preset. The define type reloads custom values from preferences instead of a
	 * preset, and any unknown name is replaced by Cloud_server.
	 */
	public void reloadServeconfig(String serverType) {
		this.serverType = serverType;
    	boolean define=false;
		if("Cloud_server".equalsIgnoreCase(serverType)){
			serverProtocol="https";
			serverIP="server.example";
			serverPort=4443;
		}
		else if("Hongkong_server".equalsIgnoreCase(serverType)){
			serverProtocol="https";
			serverIP="203.0.113.10";
			serverPort=4443;
		}
		else if("Local_server".equalsIgnoreCase(serverType)){
			serverProtocol="http";
			serverIP="172.16.0.11";
			serverPort=453;
		}
		else if("Local_server_https".equalsIgnoreCase(serverType)){
			serverProtocol="https";
			serverIP="172.16.0.11";
			serverPort=453;
		}
		else if("define".equalsIgnoreCase(serverType)){
			define=true;
			serverProtocol=MySharedPreference.getInstance().getStringValue("server_protocol");
			serverIP=MySharedPreference.getInstance().getStringValue("server_ip");
			serverPort=MySharedPreference.getInstance().getIntValue("server_port");
		}else {
			this.serverType="Cloud_server";
			serverProtocol="https";
			serverIP="server.example";
			serverPort=4443;
		}
		// The type is always saved, but the endpoint only for presets: in the define case the
		// values were just read from these same keys, so writing them back would change nothing.
		MySharedPreference.getInstance().setStringValue("server_type",this.serverType);
		if(!define){
			MySharedPreference.getInstance().setStringValue("server_protocol",serverProtocol);
			MySharedPreference.getInstance().setStringValue("server_ip",serverIP);
			MySharedPreference.getInstance().setIntValue("server_port",serverPort);
		}
	}
    
	public String getServerPrefix() {
		return MessageFormat.format("{0}://{1}:{2}",serverProtocol, serverIP, String.valueOf(serverPort));
	}
	
	/**
	 * Marks the configuration as define and saves all four keys, so a fresh start or a later
	 * reloadServeconfig("define") restores exactly these values.
	 */
	public void setServerPrefix(String serverProtocol, String serverIP,int serverPort) {
		this.serverProtocol = serverProtocol;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		serverType="define";
		MySharedPreference.getInstance().setStringValue("server_protocol",this.serverProtocol);
		MySharedPreference.getInstance().setStringValue("server_ip",this.serverIP);
		MySharedPreference.getInstance().setIntValue("server_port",this.serverPort);
		MySharedPreference.getInstance().setStringValue("server_type",serverType);
	}
	
	//获取设备列表
	public String getDeviceListUrl(String token, String dev_type) {
		// Token and dev_type are placed into the query as given, with no encoding in this method;
		// MessageFormat writes a null argument as the text null.
		return MessageFormat.format("{0}/monica/dev_list.json?token={1}&dev_type={2}", getServerPrefix(),token,dev_type);
	}

	//手机验证码
	public String getMobileCodeUrl() {
		return MessageFormat.format("{0}/victoria/mobile_code.json", getServerPrefix());
	}
	
	//解绑设备
	public String getUnBindDeviceUrl() {
		return MessageFormat.format("{0}/monica/dev_owner.json", getServerPrefix());
	}

	//设置设备的名字
	public String getUpdateDeviceAliasUrl() {
		return MessageFormat.format("{0}/monica/dev_name.json", getServerPrefix());
	}

	//设置设备的报警时间
	public String getUpdateDeviceAlarmUrl() {
		return MessageFormat.format("{0}/monica/alarm_period.json", getServerPrefix());
	}
	
	// 请求设备文件列表URL
	public String getRequestFileListUrl(String token,String deviceID,String path,String limit) {
		try {
			// URLEncoder uses form encoding, where a space becomes a plus sign, so each plus is
			// swapped for %20: "/sd card/a.mp4" becomes "%2Fsd%20card%2Fa.mp4". String.valueOf
			// turns a null path into the text null instead of throwing, and if UTF-8 were
			// unsupported the raw path would be kept.
			path = URLEncoder.encode(String.valueOf(path), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return MessageFormat.format("{0}/monica/file.json?token={1}&dev_id={2}&path={3}&limit={4}", getServerPrefix(),token,deviceID, path, limit);
	}
	
	// 请求用户信息URL
	public String getUserInfoUrl(String token) {
		return MessageFormat.format("{0}/monica/profile.json?token={1}", getServerPrefix(),token);
	}
	
	// 请求更新用户信息URL
	public String getUpdateUserInfoUrl() {
		return MessageFormat.format("{0}/monica/profile.json", getServerPrefix());
	}
	
	// 请求注册推送
	public String getRegisterPushUrl() {
		return MessageFormat.format("{0}/emily/push_info.json", getServerPrefix());
	}
	
	// 解除注册推送
	public String getUnRegisterPushUrl() {
		// Same URL as getRegisterPushUrl; nothing in this method tells register from unregister.
		return MessageFormat.format("{0}/emily/push_info.json", getServerPrefix());
	}
	
	// 修改密码
	public String updatePasswordUrl() {
		return MessageFormat.format("{0}/victoria/updatepwd.json", getServerPrefix());
	}
	
	//获取设备版本信息
	public String getCameraVersionUrl(String dev_id,String token){
		return MessageFormat.format("{0}/monica/dev_version.json?dev_id={1}&token={2}", getServerPrefix(),dev_id,token);
	}
	
	//获取设备录像列表
	public String getRecordListUrl(String userToken,String deviceId,String date){
		return MessageFormat.format("{0}/monica/video_list.json?token={1}&dev_id={2}&date={3}", getServerPrefix(),userToken,deviceId,date);
	}
	
	//获取设备授权用户列表
	public String getAuthUserList(String userToken,String deviceID){
		return MessageFormat.format("{0}/monica/dev_user.json?token={1}&dev_id={2}", getServerPrefix(),userToken,deviceID);
	}
	
	//主人废除授权权限的接口
	public String getRecoverAuthUser() {
		return MessageFormat.format("{0}/monica/dev_user.json", getServerPrefix());
	}
	
	//主人赠送设备
	public String getGiveAuthUser() {
		return MessageFormat.format("{0}/monica/invite.json", getServerPrefix());
	}

	//获取用户邀请列表
	public String getInviteEventList(String token, String identity) {
		return MessageFormat.format("{0}/monica/invite.json?token={1}&identity={2}", getServerPrefix(),token,identity);
	}
	
	//应答授权/邀请
	public String getResponseAuthAction() {
		// Same URL as getGiveAuthUser and the base of getInviteEventList.
		return MessageFormat.format("{0}/monica/invite.json", getServerPrefix());
	}
	
	public String getCameraNewVersionUrl(){
		return MessageFormat.format("{0}/annie/check.json", getServerPrefix());
	}
	
	//检查设备是否有新版本
	public String checkCameraIsNew(int current_version,long software_id,String platform){
		// Placeholders are filled by their index, not by argument order: {1} takes software_id and
		// {2} takes current_version. Both numbers go through String.valueOf, so 12345 stays 12345
		// and is not grouped as 12,345.
		return MessageFormat.format("{0}/annie/check.json?software_id={1}&svn_version={2}&platform={3}", getServerPrefix(),String.valueOf(software_id),String.valueOf(current_version),platform);
	}
	
	//获取设备SD卡等信息
	public String getDeviceStoreInfo(String userToken,String deviceID){
		return MessageFormat.format("{0}/monica/storage.json?token={1}&dev_id={2}", getServerPrefix(),userToken,deviceID);
	}
	
	//添加定时器
	public String getAddTask(){
		return MessageFormat.format("{0}/monica/task.json", getServerPrefix());
	}
	
	//修改定时器
	public String getUpdateTask(){
		// Same URL as getAddTask.
		return MessageFormat.format("{0}/monica/task.json", getServerPrefix());
	}
	
	//删除授权用户自己
	public String getDeleteAuthSelf(){
		// Same URL as getRecoverAuthUser.
		return MessageFormat.format("{0}/monica/dev_user.json", getServerPrefix());
	}
	
	//格式化存储卡
	public String getFormatSD(){
		return MessageFormat.format("{0}/monica/storage.json", getServerPrefix());
	}
	
	//查询设备定时任务列表
	public String getTaskList(String userToken,String devID){
		return MessageFormat.format("{0}/monica/task.json?token={1}&dev_id={2}", getServerPrefix(),userToken,devID);
	}
	
	//删除设备文件
	public String getDeleteFile(){
		return MessageFormat.format("{0}/monica/file.json", getServerPrefix());
	}

	//获取设备设置的报警信息
	public String getDeviceAlarmInfo(String userToken, String deviceID) {
		return MessageFormat.format("{0}/monica/alarm_period.json?token={1}&dev_id={2}", getServerPrefix(),userToken,deviceID);
	}
	
	//更新摄像机固件
	public String UpdateFirmwareUrl(){
		return MessageFormat.format("{0}/monica/dev_update.json", getServerPrefix());
	}
	
	//查询已注册用户
	public String getUploadContact(){
		// The method=get query is fixed in the URL; no caller values are added here.
		return MessageFormat.format("{0}/monica/registered_user.json?method=get", getServerPrefix());
	}

	//上传百度设备ID号到服务器
	public String getReportBaiduId(){
		return MessageFormat.format("{0}/monica/baidu_id.json", getServerPrefix());
	}
	
	//上报时区信息给服务器
	public String getUpdateTimeZone(){
		return MessageFormat.format("{0}/monica/timezone.json", getServerPrefix());
	}
	
	//账号登录接口
	public String getLoginUrl(String name,String md5password){
		// The second argument goes into the pwd query value unchanged; this method does no hashing
		// or encoding.
		return MessageFormat.format("{0}/victoria/token.json?mobile={1}&pwd={2}", getServerPrefix(),name,md5password);
	}

	//找回密码的短信验证码
	public String getFindPwdSmsCode(String mobile, String type) {
		// Builds the same URL as getregistrationSmsCode; only the type argument separates the two
		// uses.
		return MessageFormat.format("{0}/victoria/mobile_code.json?mobile={1}&type={2}", getServerPrefix(),mobile,type);
	}

	//注册的短信验证码
	public String getregistrationSmsCode(String mobile, String type) {
		return MessageFormat.format("{0}/victoria/mobile_code.json?mobile={1}&type={2}", getServerPrefix(),mobile,type);
	}
	
	//注册账号
	public String getRegisterUrl(){
		return MessageFormat.format("{0}/victoria/register.json", getServerPrefix());
	}
	
	//重置密码的接口
	public String getResetUserPwdUrl(){
		return MessageFormat.format("{0}/victoria/forgetpwd.json", getServerPrefix());
	}

	//获取推送事件列表
	public String getPushInfoUrl(String userToken) {
		return MessageFormat.format("{0}/monica/ipc_alarm.json?token={1}", getServerPrefix(),userToken);
	}
	
	//清除登录令牌
	public String getClearTokenUrl() {
		return MessageFormat.format("{0}/victoria/token.json", getServerPrefix());
	}
	
	//删除推送事件
	public String getDeletePushEventUrl() {
		return MessageFormat.format("{0}/monica/ipc_alarm.json", getServerPrefix());
	}
	
	//标记事件已读状态
	public String getFlagPushReadedUrl() {
		// Same URL as getDeletePushEventUrl.
		return MessageFormat.format("{0}/monica/ipc_alarm.json", getServerPrefix());
	}
	
	//请求P2P通道
	public String getP2PBurrowUrl(){
		return MessageFormat.format("{0}/monica/p2p_port.json", getServerPrefix());
	}
	
	//请求P2P服务器连接通道
	public String getRequestP2PChannel(){
		return MessageFormat.format("{0}/monica/p2p_channel.json", getServerPrefix());
	}
	
}
