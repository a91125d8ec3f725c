/*
 * Runs one device's commands and passes each outcome to the UI handler as a numbered message.
 * Switch, power and time calls go over UDP when the device's IP is known, and through the server
 * otherwise; firmware, order and delete calls go through the server. Each call registers on the
 * event bus and records its request code in mReqList, and its target string ends with that code
 * after the last dash. onEventMainThread keeps only this task's events, routes each by code to a
 * handler that parses the reply, updates the local database and calls sendMsg, then drops the code
 * and unregisters once none are pending. Firmware calls depend on order: current version, then new
 * version, then update, then progress polling.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meldelin.app.ivyplug.entity.RespAddTaskEntity;
import com.meldelin.app.ivyplug.entity.RespTaskEntity;
import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.manager.HttpFileTransferManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.net.UDPClientService;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTask extends BaseTask implements IDevice{

	private static final String TAG = DeviceTask.class.getSimpleName();
	private Device mDev;
	private String mToken;
	/**
	 * Current firmware info as a map, filled by a 903 reply or from the stored preference; Gson
	 * turns its numbers into Double.
	 */
	private Map<String, Object> mCurrentFirm;
	/**
	 * The "data" object of the last successful 904 reply; updateFrame reads its download URL,
	 * version and md5.
	 */
	private JSONObject mNewFirm;
	/**
	 * URL returned by the upload, saved into the device record only when the 305 reply reports
	 * success.
	 */
	private String mIconUrl;
	// 尚未收到响应的请求
	private List<String> mReqList = new ArrayList<>();
	

	public DeviceTask(Handler handler, String token, Device dev) {
		super(handler);
		this.mToken = token;
		this.mDev = dev;
	}

	@Override
	public void modifyDeviceIcon(String path) {
		registerEventBus();
		// Pending from the start, so a reply to another request for this device during the upload
		// does not unregister the task before the 305 reply.
		mReqList.add("" + 305);
		// The file is uploaded first, and the server is asked to save the icon only after that
		// succeeds, because the request needs the URL the upload returns.
		HttpFileTransferManager.getInstance().asyncUploadFile(path,
				new HttpFileTransferManager.HttpFileTransferListener<String, String>() {

					@Override
					public void onSuccess(String obj) {
						// 上传成功后请求服务器保存头像信息
						LogUtil.d(TAG, "onSucess " + obj);
						if (obj != null) {
							mIconUrl = obj;
							HttpRestServer.getInstance().modifyDeviceIcon(
									mToken, mDev.getDevId(), mIconUrl, 305,
									getTarget() + "" + 305);
						}
					}

					@Override
					public void onProgress(int progess) {

					}

					@Override
					public void onFail(String d) {
						mReqList.remove("" + 305);
						sendMsg(10002, null);
					}
				});
	}

	@Override
	public void getSwitchState() {
		registerEventBus();
		// The local UDP path needs both a known IP and a Wi-Fi connection here, with a 5000
		// timeout; the other UDP calls in this class check the IP only.
		if (!TextUtils.isEmpty(mDev.getIp()) && NetTools.isNetWifi(mContext)) {
			UDPClientService.getInstance().getSwitchState(
					mDev.getDevId(),
					mDev.getIp(),
					5000,
					getTarget() + 32);
			mReqList.add("" + 32);
		} else if(GlobalData.isServerBind() && mDev.isOnline()){
			HttpRestServer.getInstance().getDeviceStateService(mToken,
					mDev.getDevId(), getTarget() + 303);
			mReqList.add("" + 303);
		}else{
			// Neither the local path nor the server path is usable, so the caller gets 10006 and
			// no request is made.
			sendMsg(10006,null);
		}
	}

	@Override
	public void setSwitchState(boolean isOn) {
		registerEventBus();
		if (!TextUtils.isEmpty(mDev.getIp())) {
			UDPClientService.getInstance().setSwitchState(isOn,
					mDev.getDevId(), mDev.getIp(), getTarget() + 33);
			mReqList.add("" + 33);
		} else if (GlobalData.isServerBind() && mDev.isOnline()) {
			HttpRestServer.getInstance().setNetOnOffService(mDev.getDevId(),
					isOn, 403, getTarget() + 403);
			mReqList.add("" + 403);
		}else{
			sendMsg(10006,null);
		}
	}

	@Override
	public void getWatt() {
		registerEventBus();
		if (!TextUtils.isEmpty(mDev.getIp())) {
			UDPClientService.getInstance().getWatt(mDev.getDevId(),
					mDev.getIp(), getTarget() + 38);
			mReqList.add("" + 38);
		} else if (GlobalData.isServerBind() && mDev.isOnline()) {
			HttpRestServer.getInstance().getWattService(mDev.getDevId(), 401,
					getTarget() + 401);
			mReqList.add("" + 401);
		}else{
			sendMsg(10006,null);
		}
	}

	@Override
	public void queryCurrentFrameVersion() {
		registerEventBus();
		HttpRestServer.getInstance().checkFirmwareVersionService(
				mDev.getDevId(), 903, getTarget() + 903);
		mReqList.add("" + 903);
	}

	@Override
	public void queryNewFrameVersion() {
		registerEventBus();
		try {
			// A stored version takes precedence; if there is none, mCurrentFirm from an earlier
			// 903 reply is used, and if that is also null the cast below throws and the catch only
			// logs, so no request is sent.
			String current = MySharedPreference.getInstance().getFirmCurrentVersion(mDev.getDevId());
			if(current != null && current.length()>0){
				mCurrentFirm = mGson.fromJson(
					current, new TypeToken<Map<String, Object>>() {
					}.getType());
			}
			// Gson gives numeric map values as Double, so they are cast here and then narrowed to
			// long and int for the request.
			double software_id = (Double) mCurrentFirm.get("software_id");
			double version = (Double) mCurrentFirm
					.get("svn_version");
			String platform = (String) mCurrentFirm.get("platform");
			HttpRestServer.getInstance().checkNewFirmwareVersionService(
					(long)software_id, (int)version, platform, 904,
					getTarget() + 904);
			mReqList.add("" + 904);
		} catch (NullPointerException e) {
			LogUtil.e("当前固件版本查询失败，无法进行此操作");
		}
	}
	
	
	/**
	 * When true, handleFirmSeek keeps polling every 2000 ms until percent reaches 100; it is
	 * cleared after repeated errors.
	 */
	private boolean mRepleaceFlag = false;
	
	@Override
	public void queryUpdateFrameProgress(boolean replaceFlag) {
		registerEventBus();
		mRepleaceFlag = replaceFlag;
		HttpRestServer.getInstance().queryFirmUpdateSeek(mDev.getDevId(),
				10010, getTarget()+10010);
		mReqList.add("" + 10010);
	}
	private int i = 0;
	/**
	 * Counts consecutive failed progress replies; any successful reply resets it to 0.
	 */
	private int flagErrorFirm = 0;
	/**
	 * Used for retries and delayed polls. It registers again because the bus may have been
	 * unregistered once the earlier 10010 reply emptied mReqList.
	 */
	private void queryUpdateFrameProgress() {
		LogUtil.e(TAG,
				i++ + "  ------ " + new Date());
		registerEventBus();
		HttpRestServer.getInstance().queryFirmUpdateSeek(mDev.getDevId(),
				10010, getTarget()+10010);
		mReqList.add("" + 10010);
	}

	@Override
	public void updateFrame() {
		registerEventBus();
		try{
			// mNewFirm is set only by a successful 904 reply, so queryNewFrameVersion must succeed
			// first; otherwise the NullPointerException is caught and logged and nothing is sent.
			JSONObject joUpdate = mNewFirm;
			String download_url = joUpdate.getString("download_url");
			int svn_version = joUpdate.getInt("svn_version");
			String md5 = joUpdate.getString("md5");
			HttpRestServer.getInstance().updateFirmwareVersionService(
					mDev.getDevId(), svn_version, download_url, md5, 905,
					getTarget() + 905);
			mReqList.add("" + 905);
		}catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			LogUtil.e("mNewFirm为空");
		}
	}

	@Override
	public void deleteDevice() {
		MemberDevice memDev = DBUtils.queryMemberDevice(mDev.getDevId(), GlobalData.getMember().getAccount());
		// A member whose record has state 2 leaves the device locally by setting state 4, and no
		// server request is made.
		if(memDev != null && memDev.getState() == 2){ //被授权的用户退出设备
			memDev.setState(4);
			DaoFactory.getMemberDeviceDao().insertOrReplace(memDev);
			sendMsg(10015,mDev.getDevId());
		}else if (GlobalData.isServerBind()) {
			registerEventBus();
			// Role 1 deletes the device on the server and role 2 removes only its own
			// authorization; both use code 302, so handleDelete processes either reply.
			if(mDev.getRoleLevel() == 1){
				HttpRestServer.getInstance().deleteDeviceService(
						GlobalData.getToken(), mDev.getDevId(), 302,
						getTarget() + 302);
			}
			if(mDev.getRoleLevel() == 2){
				HttpRestServer.getInstance().deleteAuthSelf(
						mDev.getDevId(), 302,
						getTarget() + 302);
			}
			mReqList.add("" + 302);
		}
	}

	// 查询订单列表
	@Override
	public void getOrderList() {
			registerEventBus();
			HttpRestServer.getInstance().getTaskListService(mToken, mDev.getDevId(), 701, getTarget() + 701);
			mReqList.add("" + 701);
	}

	// 修改订单
	private Task mTask;

	@Override
	public void modifyOrder(Task task) {
			registerEventBus();
			this.mTask = task;
			HttpRestServer.getInstance().modifyTaskService(mToken, mDev.getDevId(), task, 702, getTarget() + 702);
			mReqList.add("" + 702);
	}
	
	@Override
	public void checkBindWay(){
		registerEventBus();
		HttpRestServer.getInstance().checkBindWay(mToken, mDev.getDevId(), 705, getTarget() + 705);
		mReqList.add("" + 705);
	}
	
	// 删除订单
	@Override
	public void deleteOrder(Task task) {
			registerEventBus();
			this.mTask = task;
			HttpRestServer.getInstance().deleteTaskService(mToken, mDev.getDevId(), task.getTaskId(), 704, getTarget() + 704);
			mReqList.add("" + 704);
	}
	// 删除多个订单
	private List<String> mTasks;
	@Override
	public void deleteMoreOrder(List<String> tasks) {
			this.mTasks = tasks;
			registerEventBus();
			HttpRestServer.getInstance().deleteMoreTaskService(mToken, mDev.getDevId(), tasks, 10023, getTarget() + 10023);
			mReqList.add("" + 10023);
	}
	
	// 添加订单
		@Override
		public void addOrder(Task task) {
				registerEventBus();
				this.mTask = task;
				HttpRestServer.getInstance().addTaskService(GlobalData.getToken(), mDev.getDevId(), task, 703, getTarget() + 703);
				mReqList.add("" + 703);
		}
	
	@Override
	public void onEventMainThread(NetEvent netEvent) {
		// Only events whose target belongs to this task get through, so replies for other tasks
		// never change mReqList.
		if (checkSelfEvent(netEvent)) {
			int method = netEvent.getWhat();
			String req = null;
			// The request code comes from the event's target and is what gets removed from
			// mReqList below; method is the event's own code.
			req = getReq(netEvent);//1.req解析
			switch (method) {
			case 32:
				sendMsg(10003, handleSwicthStateResult(netEvent));
				break;
			case 33:
				sendMsg(10004, handleSwicthStateResult(netEvent));
				break;
			case 38:
			case 401:
				sendMsg(10005, handleWattResult(netEvent));
				break;
			case 302:
				handleDelete(netEvent);
				break;
			case 303:
				sendMsg(10003, handleSwicthStateResult(netEvent));
				break;
			case 305:
				LogUtil.d(TAG, netEvent.getData().toString());
				// Every task of this device sees the reply: only the one that uploaded stores the icon.
				if (mReqList.contains(req)) {
					handleHeadUpload(netEvent);
				}
				break;
			case 403:
				sendMsg(10004, handleSwicthStateResult(netEvent));
				break;
			case 903:
				handleCurrentVersion(netEvent);
				break;
			case 904:
				handleNewVersion(netEvent);
				break;
			case 905:
				JSONObject jo = null;
				jo = (JSONObject) netEvent.getData();
				// On success the whole reply goes out under 10009, and otherwise just the result
				// code string, so the receiver tells them apart by type.
				String resultCode = (String) jo.opt("result_code");
				if ("0".equals(resultCode)) {
					sendMsg(10009, jo);
				} else {
					sendMsg(10009, resultCode);
				}
				break;
			case 10010:
				handleFirmSeek(netEvent);
				break;
			case 701:
				sendMsg(10019, handleOrderAll(netEvent));
				break;
			case 702:
				sendMsg(10020, handleOrderModify(netEvent));
				break;
			case 703:
				sendMsg(10022, handleOrderAdd(netEvent));
				break;
			case 704:
				sendMsg(10021, handleOrderDelete(netEvent));
				break;
			case 705:
				sendMsg(10024, netEvent.getData());
				break;
			case 10023:
				sendMsg(10023, handleOrderDeleteMore(netEvent));
				break;
			case 10018:
				sendMsg(10018, handleIsOnline(netEvent));
				break;
			case 35:
			case 36:
			case 555:
				// When the pending request was the online check, the caller gets a Body with
				// result code "-1" under 10018; any other request has its code forwarded along
				// with the device id.
				if("10018".equals(req)){
					Body body = new Body();
					body.setResult_code("-1");
					body.setDev_id(mDev.getDevId());
					sendMsg(10018,body);
				}else{
					sendMsg(method, mDev.getDevId());
				}
				break;
			default:
				break;
			}
			if(req != null){
					// List.remove(Object) removes only the first matching entry. A progress retry
					// adds "10010" before this line runs, so one entry stays and the bus stays
					// registered.
					mReqList.remove(req);//移除已执行的请求
			}
			
			// Unregistering only when nothing is pending lets replies to several concurrent
			// requests all arrive.
			if(mReqList.isEmpty()){//执行完所有的请求
				LogUtil.d(TAG,"unregisterEventBus");
				unregisterEventBus();
			}

		}

	}
	
	/**
	 * Parses a JSON reply into a Body tagged with this device id, and returns null for any other
	 * data type.
	 */
	private Body handleIsOnline(NetEvent netEvent){
		Body result = null;
		Object data = netEvent.getData();
		if (data instanceof JSONObject) {
			result = mGson.fromJson(data.toString(), Body.class);
			if (result !=null) {
				result.setDev_id(mDev.getDevId());
				if ((netEvent.getWhat() == 403 || netEvent.getWhat() == 33)&& "0".equals(result.getResult_code())) {
					if (mDev.getSwitchOn() == 0) {
						result.setState("1");
					} else if (mDev.getSwitchOn() == 1) {
						result.setState("0");
					}
				}
			}
		}
		return result;
		
	}

	private void handleDelete(NetEvent netEvent) {
		if (netEvent.getData() instanceof JSONObject) {
			ResultEntity result = mGson.fromJson(netEvent.getData()
					.toString(), ResultEntity.class);
			// Result code 0 removes the device from the database and sends the reply with dev_id
			// added under 10015; any other code sends the parsed ResultEntity under 10014.
			if (result.getResult_code() == 0) {
				DBUtils.deleteDevice(mDev.getDevId());
				JSONObject jo = (JSONObject) netEvent.getData();
				try {
					jo.put("dev_id", mDev.getDevId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMsg(10015,jo);
			}else{
				sendMsg(10014,result);
			}
		}
		
	}
	
	@Override
	protected String getTarget() {
		// Gives e.g. "DeviceTask" + id + "-", and callers append a request code such as 305.
		// getReq reads back what follows the last dash.
		return TAG+mDev.getDevId()+"-";
	}
	
	private String getReq(NetEvent netEvent){
		String req = null;
		if(netEvent != null && netEvent.getTarget() != null){
			String target = String.valueOf(netEvent.getTarget());
			int startIndex = target.lastIndexOf("-");
			if(startIndex != -1){
				// For a target ending in "-903" this returns "903"; a target without a dash gives
				// null, and nothing is removed from mReqList.
				req = target.substring(startIndex+"-".length());
				LogUtil.d(TAG, "req == "+req);
			}
		}
		
		return req;
	}

	private Body handleWattResult(NetEvent netEvent) {
		Body result = null;
		Object data = netEvent.getData();
		if (data instanceof JSONObject) {
			result = mGson.fromJson(data.toString(), Body.class);
		}
		// A UDP reply arrives as a ReqEntity, and its body is marked with result code "0" so the
		// receiver treats both reply paths alike.
		if (data instanceof ReqEntity) {
			ReqEntity result2 = (ReqEntity) data;
			if (result2.getBody() != null) {
				result = result2.getBody();
				result.setResult_code("0");
			}
		}
		if (result != null) {
			result.setDev_id(mDev.getDevId());
		}
		LogUtil.d(TAG, "result == " + result);
		return result;
	}

	private Body handleSwicthStateResult(NetEvent netEvent) {
		Body result = null;
		Object data = netEvent.getData();
		if (data instanceof JSONObject) {
			result = mGson.fromJson(data.toString(), Body.class);
		}
		if (data instanceof ReqEntity) {
			ReqEntity result2 = (ReqEntity) data;
			if (result2.getBody() != null) {
				result = result2.getBody();
			}
		}
		if (result != null) {
			result.setDev_id(mDev.getDevId());
			// A successful set-switch reply (33 or 403) reports the opposite of the cached switch
			// value: 0 becomes "1" and 1 becomes "0"; any other value leaves the state as parsed.
			if ((netEvent.getWhat() == 403 || netEvent.getWhat() == 33)&& "0".equals(result.getResult_code())) {
				if (mDev.getSwitchOn() == 0) {
					result.setState("1");
				} else if (mDev.getSwitchOn() == 1) {
					result.setState("0");
				}
			}
		}
		LogUtil.i(TAG, "result == " + result);
		return result;
	}

	private void handleHeadUpload(NetEvent netEvent) {
		if (netEvent.getData() != null
				&& netEvent.getData() instanceof JSONObject) {
			ResultEntity resultModify = mGson.fromJson(netEvent.getData()
					.toString(), ResultEntity.class);
			if (resultModify.getResult_code() == 0) {
				mDev.setIcon(mIconUrl);
				// 更改头像信息 成功
				DaoFactory.getDeviceDao().insertOrReplace(mDev);
				sendMsg(10001, netEvent);
			} else {
				sendMsg(10002, netEvent);
			}
		}
	}

	private void handleCurrentVersion(NetEvent netEvent) {
		mCurrentFirm = mGson.fromJson(netEvent.getData().toString(),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		String result_code = (String) mCurrentFirm.get("result_code");
		String devId = mDev.getDevId();
		mCurrentFirm.put("devId", devId);
		// A non-"0" result sends the map under 10012; on success it goes under 10007, and both
		// carry the added devId.
		if (!result_code.equals("0")) {
			sendMsg(10012, mCurrentFirm);
		} else {
			String version = (String) mCurrentFirm.get("version");
			double software_id = (Double) mCurrentFirm.get("software_id");
			sendMsg(10007, mCurrentFirm);
		}
	}

	private void handleNewVersion(NetEvent netEvent) {
		try {
			JSONObject jo = new JSONObject(netEvent.getData().toString());
			// mNewFirm is replaced only on success, but the full reply is sent under 10008 either
			// way.
			if(jo.getString("result_code").equals("0")){
				mNewFirm = jo.getJSONObject("data");
			}
			sendMsg(10008, jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleFirmSeek(final NetEvent netEvent) {
		try {
			JSONObject jo = (JSONObject) netEvent.getData();
			int err_code = jo.getInt("err_code");
			if (err_code != 0) {
				// Errors count 1, 2 and 3 with an immediate retry each time; the fourth error in a
				// row stops polling, clears the poll flag and sends 10011.
				if (flagErrorFirm > 2) {// 查询错误3次 则停止查询
					flagErrorFirm = 0;
					mRepleaceFlag = false;
					sendMsg(10011,jo);
					return;
				} else {
					flagErrorFirm++;
					queryUpdateFrameProgress();
				}
			} else {
				flagErrorFirm = 0;
				int total = jo.getInt("total");
				int percent;
				// A total of 0 gives percent 0, so polling continues while the poll flag is set.
				if (total == 0) {
					percent = 0;
				} else {
					percent = jo.getInt("percent");
				}
				sendMsg(10010, jo);
				if (percent != 100 && mRepleaceFlag) {
					// The poll is delayed by 2000 ms on the handler instead of being sent at once,
					// which keeps the query rate down.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							queryUpdateFrameProgress();
						}
					}, 2000);
				}
			}
		} catch (JSONException e) {
			// A reply missing err_code, total or percent lands here, is tagged with "devid" and
			// counts toward the same error limit.
			JSONObject jo = (JSONObject) netEvent.getData();
			try {
				jo.put("devid", mDev.getDevId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (flagErrorFirm > 2) {// 查询错误3次 则停止查询
				flagErrorFirm = 0;
				mRepleaceFlag = false;
				sendMsg(10011,jo);
				return;
			} else {
				flagErrorFirm++;
				queryUpdateFrameProgress();
				e.printStackTrace();
			}
		}

	}

	@Override
	public void syncTimeZoneDevice() {
		registerEventBus();
		if (!TextUtils.isEmpty(mDev.getIp())) {
			// Neither the UDP branch nor the server branch adds a code to mReqList here.
			UDPClientService.getInstance().syncTime(mDev.getIp(), mDev.getDevId());
		} else if(GlobalData.isServerBind() && mDev.isOnline()){
			HttpRestServer.getInstance().setTimeZoneArea(mDev.getDevId(),10013);
		}else {
			sendMsg(10006, null);
		}
	}

	@Override
	public void isOnline(String devId) {
		registerEventBus();
		HttpRestServer.getInstance().getDevIsOnline(mToken, mDev.getDevId(), getTarget() + 10018);
		// This stored code is what the 35/36/555 case compares against to turn a failure into a
		// 10018 reply.
		mReqList.add("10018");
		
	}

	private RespTaskEntity handleOrderAll(NetEvent netEvent) {
		JSONObject json = null;
		RespTaskEntity result = null;
		if (netEvent.getData() instanceof JSONObject) {
			json = (JSONObject) netEvent.getData();
		}
		if (json != null) {
			result = mGson.fromJson(json.toString(), RespTaskEntity.class);
			String resultColde = result.getResult_code();
			if ("0".equals(resultColde)) {
				List<Task> tasks = result.getTask_list();
				// Cached tasks for this device are cleared before the server list is inserted with
				// this device's id, so the local cache matches the reply.
				DBUtils.deleteTasksByDevID(mDev.getDevId());
				for (Task task : tasks) {
					task.setDevId(mDev.getDevId());
				}
				DaoFactory.getTaskDao().insertInTx(
						tasks);
				return result;
			}
		}
		return result;
	}

	private ResultEntity handleOrderModify(NetEvent netEvent) {
		JSONObject obj = null;
		ResultEntity result = null;
		if (netEvent.getData() instanceof JSONObject) {
			obj = (JSONObject) netEvent.getData();
		}
		if (obj != null) {
			result = mGson.fromJson(obj.toString(), ResultEntity.class);
			if (result.getResult_code() == 0) {// 修改成功
				if (mTask != null) {
					mTask.setDevId(mDev.getDevId());
					DaoFactory.getTaskDao().insertOrReplace(
							mTask);
				}
			}
		}
		return result;
	}
	private ResultEntity handleOrderDeleteMore(NetEvent netEvent) {
		JSONObject obj = null;
		ResultEntity result = null;
		if (netEvent.getData() instanceof JSONObject) {
			obj = (JSONObject) netEvent.getData();
		}
		if (obj != null) {
			result = mGson.fromJson(obj.toString(), ResultEntity.class);
			if (result.getResult_code() == 0) {// 删除成功
				// mTasks is the id list given to deleteMoreOrder, and each id is deleted by key
				// only after the server confirms.
				for (int i = 0; i < mTasks.size(); i++) {
					DaoFactory.getTaskDao().deleteByKey(mTasks.get(i));
				}
			}
		}
		return result;
	}

	private ResultEntity handleOrderDelete(NetEvent netEvent) {
		JSONObject obj = null;
		ResultEntity result = null;
		if (netEvent.getData() instanceof JSONObject) {
			obj = (JSONObject) netEvent.getData();
		}
		if (obj != null) {
			result = mGson.fromJson(obj.toString(), ResultEntity.class);
			if (result.getResult_code() == 0) {// 删除成功
				DaoFactory.getTaskDao().delete(mTask);
			}
		}
		return result;
	}
	
	private RespAddTaskEntity handleOrderAdd(NetEvent netEvent) {
		JSONObject obj = null;
		RespAddTaskEntity result = null;
		if (netEvent.getData() instanceof JSONObject) {
			obj = (JSONObject) netEvent.getData();
		}
		if (obj != null) {
			result = mGson.fromJson(obj.toString(), RespAddTaskEntity.class);
			if (result.getResult_code() == 0) {// 添加成功
				// The new task gets the id the server assigned before it is stored locally.
				mTask.setTaskId(result.getTask_id());
				mTask.setDevId(mDev.getDevId());
				DaoFactory.getTaskDao().insertInTx(
						mTask);
			}
		}
		return result;
	}
	
}
