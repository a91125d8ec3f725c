/*
 * Keeps the app's process-wide login and device state in static fields, along with shared
 * constants and the table that turns server result codes into string resources. The current member
 * is loaded lazily from the database using the user name saved in MySharedPreference. The token is
 * then loaded from preferences under that member's account, so a stored user name must exist
 * before getToken or getDeviceList return useful data. getDeviceList builds a cached device list
 * from the member's database links and overlays live fields from the list passed to
 * setRemoteDeviceList. getDeviceInfo searches that cache.
 */
package com.meldelin.app.ivyplug.storage;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GlobalData {

	private static final String TAG = GlobalData.class.getSimpleName();// 日志TAG

	public static final boolean AUTO_LOGIN = false;// 是否自动登录

	public static final int LOGIN_TIMEOUT = 20;// 登陆超时

	public static final String ACTION_ALARM_SEND = "com.meldelin.ivyplug.AlarmReceiver";// 闹钟启动通知

	public static final String ACTION_ALARM_RESULT = "com.meldelin.ivyplug.alram.result";// 获取闹钟结果通知

	public static final int PWD_LENGTH_LIMIT = 6; // 密码长度限制大于等于6位

	private GlobalData() {
	}

	/**
	 * Kept in memory only: setClientId here does not write to preferences, unlike setToken.
	 */
	private static String sClientId = "";

	/**
	 * Empty until it is set or loaded. getToken treats empty as "not loaded", so for an account
	 * with no stored token it reads preferences again on every call.
	 */
	private static String sToken = "";

	private static boolean sIsServerBind = false;// 是否成功绑定服务

	/**
	 * Cached by getMember after the first successful database load. setMember replaces it
	 * directly, and setting null makes the next getMember load it again.
	 */
	private static Member sMember;// 当前登录用户。

	/**
	 * Built lazily by getDeviceList and reused until that method is called with refreshFromDB
	 * true; getDeviceInfo also reads this cache.
	 */
	private static List<Device> sDeviceList;// 设备列表

	/**
	 * Read only while getDeviceList rebuilds, so a newly set remote list changes cached devices
	 * only after the next refresh.
	 */
	private static List<Device> sRemoteDeviceList;// 服务器端数据添加进入list中

	private static String sAppUrl = "";

	public interface RequestURL {
		String UPLOAD_FILE = "http://cdn.upload.example/uploadAvatar.do";
	}

	/**
	 * Falls back to the preference entry for the current member's account when nothing is in
	 * memory. If no member can be resolved, the empty value is returned unchanged.
	 */
	public static String getToken() {
		if (TextUtils.isEmpty(sToken) && getMember() != null)
			sToken = MySharedPreference.getInstance().getToken(sMember.getAccount());
		return sToken;
	}

	/**
	 * Changes only the in-memory token. The persisted value for the account is untouched, so once
	 * the static field is empty again getToken reloads the stored token.
	 */
	public static void setMemoryToken(String token) {
		GlobalData.sToken = token;
	}

	/**
	 * Updates memory and, when a member can be resolved, also persists the token under that
	 * member's account. With no member, the token lives only in memory.
	 */
	public static void setToken(String token) {
		GlobalData.sToken = token;
		if (getMember() != null)
			MySharedPreference.getInstance().setToken(getMember().getAccount(), token);
	}

	public interface JsonKey {
		String KEY_RESULT_CODE = "result_code";
		String KEY_RESULT_MSG = "result_msg";
	}

	public static String getClientId() {
		return sClientId;
	}

	public static void setClientId(String clientId) {
		GlobalData.sClientId = clientId;
	}

	public static boolean isServerBind() {
		return sIsServerBind;
	}

	public static void setServerBind(boolean isBinded) {
		sIsServerBind = isBinded;
	}

	/**
	 * Loads the member whose key is the user name saved in preferences. It returns null if no name
	 * is stored or the load finds nothing; in that case the next call tries again.
	 */
	public static Member getMember() {
		if (sMember == null) {
			String loginName = MySharedPreference.getInstance().getUserN();
			if (!TextUtils.isEmpty(loginName))
				sMember = DaoFactory.getMemberDao().load(loginName);
		}
		return sMember;
	}

	public static void setRemoteDeviceList(List<Device> remoteDeviceList) {
		GlobalData.sRemoteDeviceList = remoteDeviceList;
	}

	/**
	 * Searches the cached list without forcing a refresh. An empty or null id returns null at
	 * once.
	 */
	public static Device getDeviceInfo(String deviceId) {
		Device device = null;
		if (!TextUtils.isEmpty(deviceId)) {
			List<Device> deviceList = getDeviceList(false);
			if (deviceList != null) {
				for (int i = 0; i < deviceList.size(); i++) {
					device = deviceList.get(i);
					if (deviceId.equals(device.getDevId())) {
						return device;
					}
				}
			}
			// Reached only when the loop finds no match. Clearing the variable makes the method
			// return null rather than the last device it checked.
			device = null;
		}
		return device;
	}

	/**
	 * Rebuilds the list from the member's stored device links whenever there is no cache or
	 * refreshFromDB is true. A device present in the remote list always gets its live fields and
	 * is kept. A device absent from it is kept as offline unless its link state is 4. Example:
	 * links A (in the remote list), B (absent, state 4) and C (absent, state 1) yield [A with
	 * remote online/alias/icon, C offline], in link order.
	 */
	public static List<Device> getDeviceList(boolean refreshFromDB) {
		if (sDeviceList == null || refreshFromDB) {
			// Resets the member's cached links before reading them, so a refresh sees the current
			// database rows.
			getMember().resetMemberDeviceList();
			List<MemberDevice> memberDevieList = getMember()
					.getMemberDeviceList();
			// A new list object is made on each rebuild; lists already returned to callers keep
			// their old contents.
			sDeviceList = new ArrayList<Device>();
			if (memberDevieList !=null&&memberDevieList.size()>0) {
				for (int i = 0; i < memberDevieList.size(); i++) {
					MemberDevice memberDevie = memberDevieList.get(i);
					Device dev = memberDevie.getDevice();
					if (memberDevie != null && dev != null) {
						// The Device objects come from the member links and are changed in place,
						// so those objects carry the merged values too.
						Device remoteDev = DeviceUtils.getDevFormList(sRemoteDeviceList, memberDevie.getDeviceId());// 根据deviceID获得服务器中数据
						dev.setRoleLevel(memberDevie.getRole_level());
						if (remoteDev != null) {
							dev.setOnline(remoteDev.isOnline());
							dev.setUpdating(remoteDev.isUpdating());
							// Both branches set the switch state to -1, so a rebuilt list never
							// reports a known switch state.
							dev.setSwitchOn(-1);
							dev.setAlias(remoteDev.getAlias());
							dev.setIcon(remoteDev.getIcon());
							sDeviceList.add(dev);
						} else if (memberDevie.getState().intValue() != 4) {// 状态为4的设备不加入列表
							dev.setSwitchOn(-1);
							dev.setOnline(false);
							sDeviceList.add(dev);
						}
					}
				}
			}
		}
		return sDeviceList;
	}

	public static void setMember(Member member) {
		sMember = member;
	}

	/**
	 * Groups the server result codes with their user-facing messages. Only codes put in
	 * MESSAGE_MAPPING get a specific message.
	 */
	@SuppressLint("UseSparseArrays")
	public static final class ResultCode {

		public static final String ERROR_CODE_NO_SUCE_USER = "10020001";

		public static final String ERROR_CODE_ACCOUNTPWD_NOTMATCH = "10020002";

		public static final String ERROR_CODE_ACCOUNT_ALREADY_REGIST = "10020003";

		public static final String ERROR_CODE_MOBILE_ALREADY_REGISTED = "10020004";

		public static final String ERROR_CODE_PARAMETER_MISSED = "10020005";

		public static final String ERROR_CODE_TOKEN_EXPIRED = "10020006";

		public static final String ERROR_CODE_TOKEN_INVALID = "10020007";

		public static final String ERROR_CODE_MOBILE_NOINVALID = "10020008";

		public static final String ERROR_CODE_ACCOUNT_LENERROR = "10020009";

		public static final String ERROR_CODE_ACCOUNT_FORMATINVALID = "10020010";

		public static final String ERROR_CODE_ACCOUNT_ALLNUMERROR = "10020011";

		public static final String ERROR_CODE_PWD_LENINVALID = "10020012";

		public static final String ERROR_CODE_PWDEQUALS_ACCOUNTERROR = "10020013";

		public static final String ERROR_CODE_PWD_ALLNUMERROR = "10020014";

		public static final String ERROR_CODE_PWD_ALLCHARACTERERROR = "10020015";

		public static final String ERROR_CODE_CLIENT_NOTONLINE = "10020016";

		public static final String ERROR_CODE_NOT_AUTHORIZED = "10020017";

		public static final String ERROR_CODE_NOT_AUTHORIZEDINTIME = "10020018";

		public static final String ERROR_CODE_SUPERTOKEN_ALREADYUSED = "10020019";

		public static final String ERROR_CODE_DEVICE_TIMEOUT = "10020020";

		public static final String ERROR_CODE_BAIDUID_NOTEXSITT = "10020021";

		public static final String ERROR_CODE_DEVICE_NOT_ON_LINE = "10020022";// 时间表不在线的时候提示

		public static final String ERROR_CODE_CANNOT_SENDFEEDBACK = "10020023";

		public static final String ERROR_CODE_SETDEVNAME_FAILD = "10020024";

		public static final String ERROR_CODE_AUTHORISE_FAILD = "10020025";

		public static final String ERROR_CODE_DEVICE_NOT_FOUND = "10020026";

		public static final String ERROR_CODE_TASK_NOT_FOUND = "10020027";

		public static final String ERROR_CODE_SENDTASK_TODEVICEFAILED = "10020028";

		public static final String ERROR_CODE_DEVICE_NOTONLINE = "10020029";

		public static final String ERROR_CODE_DEAUTHORISE_FAILD = "10020030";

		public static final String ERROR_CODE_ALREADYHAS_OWNER = "10020031";

		public static final String ERROR_CODE_USERNAME_INVALID = "10020032";

		public static final String ERROR_CODE_TASKCONTENT_INVALID = "10020033";

		public static final String ERROR_CODE_PATHORPARAM_NOTMATCH = "10020034";

		public static final String ERROR_CODE_SMSCODE_ERROE = "10020036";

		public static final String ERROR_CODE_EMAIL_ERROE = "10020133";

		public static final String ERROR_CODE_SERVICE_NOTFOUND = "10010025";

		public static final String ERROR_CODE_NEW_FIRM = "10020049";
		
		public static final String ERROR_CODE_NEW_FIRM2 = "30120102";

		public static final String WORD_SEND_SMS_FAIL = "10320303";// 发送短信失败

		public static final String ERROR_CODE_TASK_LIMIT = "30120101";
		
		public static final String ERROR_INTERNAT_SERVER_ERROR = "10010022";
		
		public static final String ERROR_HAS_ACCEPT_INVITE = "10020096";
		
		public static final String WORD_TIP_OFFLINE_LOGIN = "10030001";

		/**
		 * Filled once in the static block below. Codes declared above but not added here, such as
		 * ERROR_CODE_TOKEN_INVALID and ERROR_CODE_PWD_ALLNUMERROR, get the unknown-error message.
		 */
		private static final Map<String, Integer> MESSAGE_MAPPING = new HashMap<String, Integer>();
		static {
			MESSAGE_MAPPING.put(ERROR_CODE_NO_SUCE_USER,
					R.string.error_code_no_suce_user);

			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_NOT_ON_LINE,
					R.string.device_not_online);
			// 密码错误
			MESSAGE_MAPPING.put(ERROR_CODE_ACCOUNTPWD_NOTMATCH,
					R.string.error_code_accountpwd_notmatch);
			// 用户名存在
			MESSAGE_MAPPING.put(ERROR_CODE_ACCOUNT_ALREADY_REGIST,
					R.string.error_code_account_already_regist);
			// 手机号已注册
			MESSAGE_MAPPING.put(ERROR_CODE_MOBILE_ALREADY_REGISTED,
					R.string.error_code_mobile_already_registed);
			// 缺少参数
			MESSAGE_MAPPING.put(ERROR_CODE_PARAMETER_MISSED,
					R.string.error_code_parameter_missed);

			MESSAGE_MAPPING.put(ERROR_CODE_TOKEN_EXPIRED,
					R.string.error_code_token_expired);

			MESSAGE_MAPPING.put(ERROR_CODE_MOBILE_NOINVALID,
					R.string.error_code_mobile_noinvalid);

			MESSAGE_MAPPING.put(ERROR_CODE_ACCOUNT_LENERROR,
					R.string.error_code_account_lenerror);

			MESSAGE_MAPPING.put(ERROR_CODE_ACCOUNT_FORMATINVALID,
					R.string.error_code_account_formatinvalid);

			MESSAGE_MAPPING.put(ERROR_CODE_ACCOUNT_ALLNUMERROR,
					R.string.error_code_account_allnumerror);

			MESSAGE_MAPPING.put(ERROR_CODE_PWD_LENINVALID,
					R.string.error_code_pwd_leninvalid);

			MESSAGE_MAPPING.put(ERROR_CODE_PWDEQUALS_ACCOUNTERROR,
					R.string.error_code_pwdequals_accounterror);

			MESSAGE_MAPPING.put(ERROR_CODE_PWD_ALLCHARACTERERROR,
					R.string.error_code_pwd_allcharactererror);

			MESSAGE_MAPPING.put(ERROR_CODE_CLIENT_NOTONLINE,
					R.string.error_code_client_notonline);

			MESSAGE_MAPPING.put(ERROR_CODE_NOT_AUTHORIZED,
					R.string.error_code_not_authorized);

			MESSAGE_MAPPING.put(ERROR_CODE_NOT_AUTHORIZEDINTIME,
					R.string.error_code_not_authorizedintime);

			MESSAGE_MAPPING.put(ERROR_CODE_SUPERTOKEN_ALREADYUSED,
					R.string.error_code_supertoken_alreadyused);

			MESSAGE_MAPPING.put(ERROR_CODE_BAIDUID_NOTEXSITT,
					R.string.error_code_baiduid_notexsitt);

			MESSAGE_MAPPING.put(ERROR_CODE_CANNOT_SENDFEEDBACK,
					R.string.error_code_cannot_sendfeedback);

			MESSAGE_MAPPING.put(ERROR_CODE_SETDEVNAME_FAILD,
					R.string.error_code_setdevname_faild);

			MESSAGE_MAPPING.put(ERROR_CODE_AUTHORISE_FAILD,
					R.string.error_code_authorise_faild);

			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_NOT_FOUND,
					R.string.error_code_device_not_found);

			MESSAGE_MAPPING.put(ERROR_CODE_TASK_NOT_FOUND,
					R.string.error_code_task_not_found);

			MESSAGE_MAPPING.put(ERROR_CODE_SENDTASK_TODEVICEFAILED,
					R.string.error_code_sendtask_todevicefailed);

			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_NOTONLINE,
					R.string.error_code_device_notonline);

			MESSAGE_MAPPING.put(ERROR_CODE_DEAUTHORISE_FAILD,
					R.string.error_code_deauthorise_faild);

			MESSAGE_MAPPING.put(ERROR_CODE_ALREADYHAS_OWNER,
					R.string.error_code_alreadyhas_owner);

			MESSAGE_MAPPING.put(ERROR_CODE_USERNAME_INVALID,
					R.string.error_code_username_invalid);

			MESSAGE_MAPPING.put(ERROR_CODE_TASKCONTENT_INVALID,
					R.string.error_code_taskcontent_invalid);

			MESSAGE_MAPPING.put(ERROR_CODE_PATHORPARAM_NOTMATCH,
					R.string.error_code_pathorparam_notmatch);

			MESSAGE_MAPPING.put(ERROR_CODE_SMSCODE_ERROE,
					R.string.error_code_smscode_erroe);

			// Reuses the SMS-code message. ERROR_CODE_NEW_FIRM and ERROR_CODE_NEW_FIRM2 below
			// likewise share one string.
			MESSAGE_MAPPING.put(ERROR_CODE_EMAIL_ERROE,
					R.string.error_code_smscode_erroe);

			MESSAGE_MAPPING.put(ERROR_CODE_SERVICE_NOTFOUND,
					R.string.error_code_service_notfound);

			MESSAGE_MAPPING.put(ERROR_CODE_NEW_FIRM,
					R.string.error_code_new_firm);
			
			MESSAGE_MAPPING.put(ERROR_CODE_NEW_FIRM2,
					R.string.error_code_new_firm);
			
			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_TIMEOUT,
					R.string.error_code_not_response);

			MESSAGE_MAPPING.put(ERROR_CODE_TASK_LIMIT,
					R.string.word_tip_specify_limit);
			
			MESSAGE_MAPPING.put(ERROR_INTERNAT_SERVER_ERROR,
					R.string.error_internat_server_error);
			
			MESSAGE_MAPPING.put(ERROR_HAS_ACCEPT_INVITE,
					R.string.error_has_accept_invite);
			
			MESSAGE_MAPPING.put(WORD_TIP_OFFLINE_LOGIN, R.string.word_tip_offline_login);

			MESSAGE_MAPPING.put(WORD_SEND_SMS_FAIL, R.string.error_code_smscode_sendfile);
		}

		/**
		 * A null or unmapped code makes HashMap.get return null, which selects the generic
		 * error_unknown string instead of throwing.
		 */
		public static int getMessageResIdByResultCode(String resultCode) {
			Integer resId = MESSAGE_MAPPING.get(resultCode);
			return resId == null ? R.string.error_unknown : resId;
		}
	}

	public static String getAppUrl() {
		return sAppUrl;
	}

	public static void setAppUrl(String appUrl) {
		sAppUrl = appUrl;
	}

	/**
	 * Compares the country of the current resource locale, not its language, against "CN". So, for
	 * example, a Chinese-language locale with another country returns false.
	 */
	public static boolean isZh() {
		Locale lo = ZNCZApplication.getInstance_2().getResources().getConfiguration().locale;
		String lan = lo.getCountry();
		if (lan.equals("CN")) {
			return true;
		} else {
			return false;
		}
	}
}
