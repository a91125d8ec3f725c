/*
 * Builds the path and parameters for each of the app's server calls and hands them to the
 * HttpRestClientUsage2 singleton: reads go as GET with a query map, and writes go as POST, PUT or
 * DELETE with a JSONObject body. Each method passes on a what code, from the caller or fixed, and
 * an optional target object unchanged, so the caller can match the reply. The token comes either
 * from an argument or from GlobalData.getToken() at call time. Task requests are built as a map,
 * turned into JSON text by the application's Gson and parsed back into a JSONObject.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;
import android.os.Build;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.entity.RegisiterEntity;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.TaskUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.storage.db.entity.TaskContent;
import com.meldelin.creative.library.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRestServer {

		/**
		 * Created on the first getInstance call and then reused; the object has no other fields,
		 * so calls share no request state.
		 */
		private static HttpRestServer mInstance;
		private HttpRestServer() {
		}
		public static HttpRestServer getInstance() {
			if(mInstance==null){
				mInstance=new HttpRestServer();
			}
			return mInstance;
		}

		//监测网络是否联通
		public void CheckServer(Context mContext, int what)
		{
			// Plain GET with no query parameters and no target; the result is identified only by
			// the caller's what code.
			String url = "/monica/check.json";
			HttpRestClientUsage2.getInstance().get(url, null, what, null);
		}

	public void checkVersionService(int versionCode, int what){
		String url = "/annie/check.json";
		Map<String, Object> params = new HashMap<String, Object>();
		// software_id is fixed at 15 here, whereas checkNewFirmwareVersionService takes it from
		// the caller for the same path.
		params.put("software_id", 15);
		params.put("svn_version", versionCode);
		String sdkVersion = Build.VERSION.SDK;
		String version = Build.MODEL;
		String android_version = Build.VERSION.RELEASE;
		StringBuffer sb = new StringBuffer();
		// Pads a three-character release to three parts, e.g. "8.1" becomes "8.1.0"; "10" or
		// "7.1.2" are sent unchanged.
		if(android_version.length() == 3){
			sb.append(android_version);
			sb.append(".0");
			android_version = sb.toString();
		}
		params.put("platform", android_version);
		HttpRestClientUsage2.getInstance().get(url, params, what, null);
	}

	//查询当前的绑定方式
	public void checkBindWay(String token, String devId, int what, Object target)
	{
		String url = "/monica/bind_way.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", devId);
		HttpRestClientUsage2.getInstance().get(url, params, what, target);
	}



	public void checkFirmwareVersionService(String devId, int what, Object target) {

			String url = "/monica/dev_version.json";
			Map<String, Object> params = new HashMap<String, Object>();
			// Uses whatever token GlobalData holds when the call is made rather than a token
			// argument.
			params.put("token", GlobalData.getToken());
			params.put("dev_id", devId);
			HttpRestClientUsage2.getInstance().get(url, params, what, target);
		
	}
	public void checkNewFirmwareVersionService(long softwareId, int svnVersion, String platform, int what, Object target){
		String url = "/annie/check.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("software_id", softwareId);
		params.put("svn_version", svnVersion);
		params.put("platform", platform);
		HttpRestClientUsage2.getInstance().get(url, params, what, target);
	}
	public void queryFirmUpdateSeek(String dev_id, int what, Object target)
	{
		String url = "/monica/update_progress.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dev_id", dev_id);
		params.put("token", GlobalData.getToken());
		HttpRestClientUsage2.getInstance().get(url, params, what, target);


	}

	public void updateFirmwareVersionService(String dev_id, int svn_version, String url, String md5, int what,
											 Object target) {

			String reqUrl = "/monica/dev_update.json";
			// Sent as a PUT with a JSON body; if a JSONException occurs while filling it, the
			// partly filled object is still sent.
			JSONObject jo = new JSONObject();
			try {
				jo.put("token", GlobalData.getToken());
				jo.put("svn_version", svn_version);
				jo.put("url", url);
				jo.put("md5", md5);
				jo.put("dev_id", dev_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRestClientUsage2.getInstance().put(reqUrl, jo, what, target);

	}


	public void logoutService(JSONObject jsonRequest, int what) {
		String url = "/victoria/token.json";
		// DELETE on the same path that getTokenService reads with GET, using a body the caller has
		// already built.
		HttpRestClientUsage2.getInstance().delete(url, jsonRequest, what, null);
	}

	public void setTimeZoneArea(String dev_id, int what){
		String url = "/monica/timezone.json";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", GlobalData.getToken());
			jsonObject.put("dev_id", dev_id);
			// The area value is whatever DateUtil.getTimeZoneGMT returns for the device at call
			// time.
			jsonObject.put("area",  DateUtil.getTimeZoneGMT());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClientUsage2.getInstance().put(url, jsonObject, what, null);
	}


	public void getAppID(Context mContext){
	}

	public void  registerService(RegisiterEntity regisiterEntity, int what){
		String url = "/victoria/register.json";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile",  regisiterEntity.getMobile());
			jsonObject.put("code",  regisiterEntity.getSMSCode());
			// The user name is sent in the email field, while mobile and code come from their own
			// getters.
			jsonObject.put("email",  regisiterEntity.getUserName());
			jsonObject.put("pwd",  regisiterEntity.getPwd());
			// Posted inside the try, so a JSONException while filling the body means no request is
			// sent at all.
			HttpRestClientUsage2.getInstance().post(url, jsonObject, what, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void findPWDPhoneService(String code, String userName, String newPwd, int what) {
		String url = "/victoria/forgetpwd.json";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", code);
			jsonObject.put("new_pwd", newPwd);
			if (userName.contains("@")) {
				jsonObject.put("email", userName);
			} else {
				jsonObject.put("mobile", userName);
			}
			HttpRestClientUsage2.getInstance().post(url, jsonObject, what, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getVerifyCodeService(String userName, boolean isZh, int what) {
		String url = "/victoria/mobile_code.json";
		Map<String, Object> params = new HashMap<String, Object>();
		// An "@" switches both the path to the email-code endpoint and the parameter name; this
		// differs from resetVerifyCodeService only in the type value.
		if (userName.contains("@")) {
			url = "/victoria/email_code.json";
			params.put("email", userName);
		} else {
			params.put("mobile", userName);
		}
		params.put("type", "registration");
		HttpRestClientUsage2.getInstance().get(url, params, what, null);
	}

	public void resetVerifyCodeService(String userName, boolean isZh, int what){
		String url = "/victoria/mobile_code.json";
		Map<String, Object> params = new HashMap<String, Object>();
		// Same branching as getVerifyCodeService, but with type "forgetpwd".
		params.put("type", "forgetpwd");
		if(userName.contains("@")){
			url = "/victoria/email_code.json";
			params.put("email",userName);
		}else{
			params.put("mobile",userName);
		}
		HttpRestClientUsage2.getInstance().get(url, params, what, null);

	}


	public void getTokenService(String loginName, String loginPwd) {
		String url = "/victoria/token.json";
		Map<String, Object> params = new HashMap<String, Object>();
		if (loginName.contains("@")) {
			params.put("email", loginName);
		} else {
			params.put("mobile", loginName);
		}
		params.put("pwd", loginPwd);
		// The what code is fixed at 201 instead of coming from the caller; getSuperTokenService
		// reports under the same code.
		HttpRestClientUsage2.getInstance().get(url, params, 201, null);
	}

	public void getSuperTokenService(String loginName, String loginPwd){
		String url = "/victoria/super_token.json";
		Map<String, Object> params = new HashMap<String, Object>();
		// Always sent as email, with no "@" check, unlike getTokenService.
		params.put("email", loginName);
		params.put("pwd", loginPwd);
		HttpRestClientUsage2.getInstance().get(url, params, 201, null);
	}

	public void addProfile(String token){
		String url = "/monica/profile.json";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			// Uses the fixed what code 203 and no target.
			HttpRestClientUsage2.getInstance().post(url, jsonObject, 203, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getClientIdService(String userName, String pwd, int what) {
		String url = "/monica/client_id.json";
		Map<String, Object> params = new HashMap<String, Object>();
		if (userName.contains("@")) {
			params.put("email", userName);
		} else {
			params.put("mobile", userName);
		}
		// a 32-character value is taken as an already encrypted password
		if (pwd.length() != 32) {
			pwd = DigestUtils.encryptPassword(pwd);
		}
		params.put("pwd", pwd);
		HttpRestClientUsage2.getInstance().get(url, params, what, null);
	}

	public void getDeviceListService(String token, int what, Object target) {

			String url = "/monica/dev_list.json";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			// dev_type is fixed to "cz" for every list request.
			params.put("dev_type", "cz");
			HttpRestClientUsage2.getInstance().get(url, params, what, target);
		
	}

	public void getDeviceStateService(String token, String dev_id, Object target) {
		String url = "/monica/switch.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dev_id", dev_id);
		params.put("token", token);
		// Same path and parameters as getDevIsOnline; the two differ only in the what code, 303
		// here and 10018 there.
		HttpRestClientUsage2.getInstance().get(url, params, 303, target);
	}

	public void getDevIsOnline(String token, String dev_id, Object target) {
		String url = "/monica/switch.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dev_id", dev_id);
		params.put("token", token);
		HttpRestClientUsage2.getInstance().get(url, params, 10018, target);
	}

	public void deleteDeviceService(String token, String devId, int what, Object target) {

			String url = "/monica/dev_owner.json";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dev_id", devId);
			params.put("token", token);
			// The map is wrapped in a JSONObject to form the DELETE body.
			JSONObject jsonRequest = new JSONObject(params);
			HttpRestClientUsage2.getInstance().delete(url, jsonRequest, what, target);
		
	}

	public void modifyDeviceNameService(String token, String deviceId, String devideName, int what, Object target) {
		String url = "/monica/dev_name.json";
		JSONObject jsonRequest = new JSONObject();

			try {
				jsonRequest.put("token", token);
				jsonRequest.put("dev_id", deviceId);
				jsonRequest.put("name", devideName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRestClientUsage2.getInstance().put(url, jsonRequest, what, target);
		
	}
	
	public void modifyDeviceIcon(String token, String deviceId, String iconUrl, int what, Object target) {
		String url = "/monica/dev.json";
		JSONObject jsonRequest = new JSONObject();
		
			try {
				jsonRequest.put("token", token);
				jsonRequest.put("dev_id", deviceId);
				jsonRequest.put("icon", iconUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRestClientUsage2.getInstance().put(url, jsonRequest, what, target);
	}

	public void modifyTaskService(String token, String dev_id, Task t, int what, Object target) {
		String url = "/monica/task.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", dev_id);
		params.put("task_id", t.getTaskId());
		// tag is always the fixed string "xx".
		params.put("tag", "xx");
		// The state is made a string by prefixing "", and the week value goes through
		// TaskUtils.getWeekArray before being nested under task_content.
		TaskContent tc2 = new TaskContent("" + t.getState(), t.getActive(), t.getTime(), t.getType(), TaskUtils.getWeekArray(t.getWeek()));
		if (tc2.getType().equals("once")) {
			tc2.setTime(tc2.getTime());
		}
		params.put("task_content", tc2);
		JSONObject jsonRequest = null;
		try {
			// Gson writes the whole map, including the TaskContent object, as JSON text, which is
			// parsed back so task_content is a nested JSON object; if parsing fails, jsonRequest
			// stays null.
			jsonRequest = new JSONObject(ZNCZApplication.getInstance().getGson().toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClientUsage2.getInstance().put(url, jsonRequest, what, target);
	}

	public void addTaskService(String token, String dev_id, Task t, int what, Object target) {
		String url = "/monica/task.json";
		// Same body as modifyTaskService but without task_id, and sent as POST.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", dev_id);
		params.put("tag", "xx");
		if (t.getType().equals("once")) {
			t.setTime(t.getTime());
		}
		TaskContent tc2 = new TaskContent("" + t.getState(), t.getActive(), t.getTime(), t.getType(), TaskUtils.getWeekArray(t.getWeek()));
		params.put("task_content", tc2);
		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject(ZNCZApplication.getInstance().getGson().toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClientUsage2.getInstance().post(url, jsonRequest, what, target);
	}

	public void deleteTaskService(String token, String dev_id, String taskId, int what, Object target) {
		String url = "/monica/task.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", dev_id);
		params.put("task_id", taskId);
		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject(ZNCZApplication.getInstance().getGson().toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClientUsage2.getInstance().delete(url, jsonRequest, what, target);
	}


	public void deleteMoreTaskService(String token, String dev_id, List<String> taskIds, int what, Object target) {
		String url = "/monica/task.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", dev_id);
		// The list becomes a JSON array under task_id, so several tasks are removed in one
		// request; an empty list gives an empty array.
		params.put("task_id", taskIds);
		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject(ZNCZApplication.getInstance().getGson().toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClientUsage2.getInstance().delete(url, jsonRequest, what, target);
	}

	public void getTaskListService(String token, String dev_id, int what, Object target) {
		String url = "/monica/task.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dev_id", dev_id);
		HttpRestClientUsage2.getInstance().get(url, params, what, target);
	}

	public void getScopePowerService(String dev_id, String startTime, String endTime, int what) {
		String url = "/monica/power.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", GlobalData.getToken());
		params.put("dev_id", dev_id);
		// Start and end times are passed through as the caller's strings with no conversion.
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		HttpRestClientUsage2.getInstance().get(url, params, what, null);
	}

	public void getHourPowerService(String dev_id, int what) {
		String url = "/monica/power.json";

		// the last hour, ending at the current time rounded down to ten minutes
		Date now = new Date();
		// Date's getters and constructor both use local time and count years from 1900, so this
		// round trip keeps the same calendar fields with seconds dropped.
		int year = now.getYear();
		int month = now.getMonth();
		int day = now.getDate();
		int hour = now.getHours();
		// Integer division rounds the minutes down, e.g. 14:37 gives 30, so the window ends at
		// 14:30.
		int minute = (now.getMinutes() / 10) * 10;
		Date nowTenTime = new Date(year, month, day, hour, minute);
		long endTimeMsec = nowTenTime.getTime();
		// The start is exactly one hour earlier, e.g. an end of 14:30 gives 13:30; both are sent
		// as millisecond strings.
		long startTimeMsec = endTimeMsec - 3600 * 1000;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", GlobalData.getToken());
		params.put("dev_id", dev_id);
		params.put("end_time", "" + endTimeMsec);
		params.put("start_time", "" + startTimeMsec);
		HttpRestClientUsage2.getInstance().get(url, params, what, null);
	}


	public void getWattService(String dev_id, int what, Object target) {

			String url = "/monica/watt.json";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dev_id", dev_id);
			params.put("token", GlobalData.getToken());
			HttpRestClientUsage2.getInstance().get(url, params, what, target);
		
	}

	public void setNetOnOffService(String dev_id, boolean b, int what, Object target){
		try {
		String url = "/monica/switch.json";
		JSONObject jsonRequest = new JSONObject();
		
			jsonRequest.put("dev_id", dev_id);
			jsonRequest.put("token", GlobalData.getToken());
			// The boolean is sent as the string "1" for on and "0" for off.
			String state = "0";
			if (b)
				state = "1";
			jsonRequest.put("state", state);
		
			HttpRestClientUsage2.getInstance().put(url, jsonRequest, what, target);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//根据手机号获取共享设备的基本信息
	public void searchUserByPhone(JSONObject jsonRequest, int what) {
		// Sent as a POST with a JSON body, with method=get added to the path as a query.
		String url = "/monica/registered_user.json?method=get";
		HttpRestClientUsage2.getInstance().post(url, jsonRequest, what, null);
	}


	//被授权者取消授权(非被授权者不可调本接口)
	public void deleteAuthSelf(String dev_id, int what, Object target){
		String url = "/monica/dev_user.json";
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("token", GlobalData.getToken());
			jsonRequest.put("dev_id", dev_id);
			// The DELETE is issued inside the try, so a JSONException while building the body
			// means no request is sent.
			HttpRestClientUsage2.getInstance().delete(url, jsonRequest, what, target);
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
