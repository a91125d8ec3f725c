/*
 * Turns device-management requests into HTTP calls and reports each outcome asynchronously. Each
 * operation has its own message code, and both the parsed result and any network error are
 * reported under that code through sendMsg or responseError. Most public methods first check
 * isDebug() and, when it is on, post canned data instead of making a request. The device list and
 * invite list can be served from the local greenDAO tables first, with a network refresh that
 * rewrites those tables and is posted only when the cache did not answer. File downloads first ask
 * the server for a P2P tunnel channel and then store each download as a P2PBean row that the
 * posted task refers to.
 */
package com.meldelin.app.lib.device.manager.impl;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.tw.norvimex.db.P2PBean;
import com.tw.norvimex.db.P2PBeanDao;
import com.tw.norvimex.db.P2PMethod;
import com.tw.norvimex.db.P2PStatus;
import com.tw.norvimex.db.SourceType;
import com.meldelin.app.ipcamera.storage.DeviceModel;
import com.meldelin.app.ipcamera.storage.DeviceModelDao;
import com.meldelin.app.ipcamera.storage.InviteModel;
import com.meldelin.app.ipcamera.storage.InviteModelDao;
import com.meldelin.app.ipcamera.storage.InviteModelDao.Properties;
import com.meldelin.app.lib.common.entity.ListPage;
import com.meldelin.app.lib.common.entity.ResponseResult;
import com.meldelin.app.lib.common.manager.BaseManager;
import com.meldelin.app.lib.common.service.RequestAddress;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.common.util.ThreadUtil;
import com.meldelin.app.lib.device.db.DaoFactory;
import com.meldelin.app.lib.device.entity.device.AuthAction;
import com.meldelin.app.lib.device.entity.device.AuthResponseAction;
import com.meldelin.app.lib.device.entity.device.DeleteFileResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityDeleteResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityGiveResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityListResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityRecoverResult;
import com.meldelin.app.lib.device.entity.device.DeviceInfo;
import com.meldelin.app.lib.device.entity.device.DeviceType;
import com.meldelin.app.lib.device.entity.device.DownloadFileParameter;
import com.meldelin.app.lib.device.entity.device.FileDownloadTask;
import com.meldelin.app.lib.device.entity.device.FileListDownloadTask;
import com.meldelin.app.lib.device.entity.device.FileModel;
import com.meldelin.app.lib.device.entity.device.FileSortType;
import com.meldelin.app.lib.device.entity.device.FormatDeviceResult;
import com.meldelin.app.lib.device.entity.device.GetDeviceAlarmInfoResult;
import com.meldelin.app.lib.device.entity.device.GetDeviceListResult;
import com.meldelin.app.lib.device.entity.device.GetDeviceStoreInfoResult;
import com.meldelin.app.lib.device.entity.device.GetFileListResult;
import com.meldelin.app.lib.device.entity.device.GetInviteEventListResult;
import com.meldelin.app.lib.device.entity.device.GetRecordListResult;
import com.meldelin.app.lib.device.entity.device.GrantType;
import com.meldelin.app.lib.device.entity.device.InviteInfo;
import com.meldelin.app.lib.device.entity.device.P2PChannel;
import com.meldelin.app.lib.device.entity.device.RecordInfo;
import com.meldelin.app.lib.device.entity.device.RequestP2PChannelResult;
import com.meldelin.app.lib.device.entity.device.ResponseAuthorityAcceptResult;
import com.meldelin.app.lib.device.entity.device.ResponseAuthorityRejectResult;
import com.meldelin.app.lib.device.entity.device.UnBindDeviceResult;
import com.meldelin.app.lib.device.entity.device.UpdateDeviceAlarmResult;
import com.meldelin.app.lib.device.entity.device.UpdateDeviceResult;
import com.meldelin.app.lib.device.entity.device.UpdateDeviceTimezoneResult;
import com.meldelin.app.lib.device.entity.device.UserAuthorityResult;
import com.meldelin.app.lib.device.manager.IDeviceManager;
import com.meldelin.creative.library.p2p.entity.P2PAction;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseManager, which supplies isDebug, isEnableDBCache, getUserToken, getGson and the send
 * helpers used throughout. Every operation returns void, so callers learn the outcome only from
 * the message posted under that operation's code.
 */
public class DeviceManagerImpl extends BaseManager implements IDeviceManager {
	protected static final String TAG = DeviceManagerImpl.class.getSimpleName();
	/**
	 * Download-task table, written here only by saveDownloadP2PTask.
	 */
	private P2PBeanDao p2pDao;
	/**
	 * Cache table for the device list; getDeviceList reads it and saveDeviceList2Local clears and
	 * refills it.
	 */
	private DeviceModelDao deviceDao;
	/**
	 * Cache table for invite events; saveInviteEventList2Local refills it and getInviteEventList
	 * reads it page by page.
	 */
	private InviteModelDao inviteDao;

	/**
	 * All three DAOs are created once here, so every cache read and write in this manager goes
	 * through the same instances for its lifetime.
	 */
	public DeviceManagerImpl(Handler handler) {
		super(handler);
		p2pDao = DaoFactory.createP2PBeanDao();
		deviceDao = DaoFactory.createDeviceInfoDao();
		inviteDao = DaoFactory.createInviteDao();
	}

	@Override
	public void getDeviceList(DeviceType deviceType) {
		// Passes the manager-wide cache switch as tryCache, so callers that don't choose get
		// cache-first behaviour whenever DB caching is enabled.
		getDeviceList(deviceType, isEnableDBCache());
	}

	@Override
	public void getDeviceList(DeviceType deviceType, boolean tryCache) {
		// With isDebug() on, ten fake devices are posted synchronously under 1001 and no request
		// is made; even indexes are marked online, so 5 of the 10 are online.
		if (isDebug()) {
			GetDeviceListResult result = new GetDeviceListResult();
			result.setResultCode("0");

			List<DeviceInfo> device = new ArrayList<DeviceInfo>();
			for (int i = 0; i < 10; i++) {
				DeviceInfo dev = new DeviceInfo();
				dev.setAlias("IPC-" + i);
				dev.setDev_id("8c70bca3b2674a559e73115bcebc5d09");
				dev.setDev_type(DeviceType.TYPE_IPCAMERA.toString());
				dev.setIs_online((i % 2 == 0));
				dev.setUid("ER8T9HRY8YKFSN6PWFCJ");
				dev.setSoftware_ver_id("1.0");
				device.add(dev);
			}
			result.setDevice(device);

			sendMsg(1001, result);
		} else {

			// localDBCount stays 0 unless the cache is tried, and it is counted on the calling
			// thread so the network decision below is fixed before the request goes out.
			int localDBCount = 0;
			if (tryCache) {
				localDBCount = (int) deviceDao.count();
				if (localDBCount > 0) {
					// Loading and converting the rows runs on ThreadUtil's executor, so the cached
					// result may arrive before or after this method returns; if the load comes
					// back empty, this runnable posts nothing.
					ThreadUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							List<DeviceModel> list = deviceDao.loadAll();
							if (list == null || list.isEmpty()) {
								return;
							}
							GetDeviceListResult result = new GetDeviceListResult();
							result.setResultCode("0"); // 数据来自本地数据库

							int len = list.size();
							List<DeviceInfo> devList = new ArrayList<DeviceInfo>(len);
							for (int i = 0; i < len; i++) {
								devList.add(new DeviceInfo(list.get(i)));
							}
							result.setDevice(devList);

							sendMsg(1001, result);
						}
					});
				}
			}

			// Worked case: tryCache true with 3 cached rows gives false, so the cached list is the
			// only one posted and the network answer just refreshes the table for the next call.
			// tryCache false, or 0 rows, gives true, and the network result or error is posted.
			final boolean isNeedUpdateDataFromNetwork = (!tryCache || localDBCount == 0);
			String url = RequestAddress.getInstance().getDeviceListUrl(getUserToken(), deviceType.toString());
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "getDeviceList.onResponse: " + response.toString());
					GetDeviceListResult result = null;
					try {
						// A parse exception leaves result null; when the flag below is set, that
						// null is still posted, so receivers of 1001 must handle it.
						result = getGson().fromJson(response.toString(), GetDeviceListResult.class);

						// The table is refreshed whenever caching is enabled globally, even if
						// this call passed tryCache false.
						if (isEnableDBCache()) {
							saveDeviceList2Local(result);
						}
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}

					if (isNeedUpdateDataFromNetwork) {
						sendMsg(1001, result);
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "getDeviceList.error: " + error.getMessage());

					// Errors are dropped when the cache already answered, so a cached list is
					// never followed by an error message for the same call.
					if (isNeedUpdateDataFromNetwork) {
						responseError(1001, error);
					}
				}
			};
			sendGetRequest(url, listener, errorListener);
		}
	}

	/**
	 * Replaces the whole device table with the server list, but only for a non-null OK result with
	 * a non-null list; an empty list therefore empties the table. If an insert throws after
	 * deleteAll, the exception is logged and the table keeps only the rows written before it.
	 */
	private void saveDeviceList2Local(GetDeviceListResult result) {
		LogUtil.d(TAG, "Enter into saveDeviceList2Local.");

		if (result != null && result.isOK()) {
			List<DeviceInfo> list = result.getDevice();
			if (list != null) {
				try {
					deviceDao.deleteAll();
					LogUtil.d(TAG, "saveDeviceList2Local clear table.");

					for (DeviceInfo model : list) {
						deviceDao.insertOrReplace(model);
					}
					LogUtil.d(TAG, "saveDeviceList2Local insert count: " + list.size());
				} catch (Exception e) {
					LogUtil.e(TAG, "saveDeviceList2Local error.", e);
				}
				LogUtil.d(TAG, "Exit from saveDeviceList2Local.");
			}
		}
	}

	@Override
	public void unBindDevice(String deviceID) {
		if (isDebug()) {
			UnBindDeviceResult result = new UnBindDeviceResult();
			result.setResultCode("0");

			sendMsg(1003, result);
		} else {
			// The unbind URL gets a method=del query. Both the parsed result (null if parsing
			// failed) and network errors are reported under 1003.
			String url = RequestAddress.getInstance().getUnBindDeviceUrl() + "?method=del";
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "unBindDevice.onResponse: " + response.toString());
					UnBindDeviceResult result = null;
					try {
						result = getGson().fromJson(response.toString(), UnBindDeviceResult.class);
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}
					sendMsg(1003, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "unBindDevice.error: " + error.getMessage());
					responseError(1003, error);
				}
			};

			// If a put throws, it is only logged and the request still goes out with the fields
			// added before it; every request body in this class follows this pattern.
			JSONObject body = new JSONObject();
			try {
				body.put("dev_id", deviceID);
				body.put("token", getUserToken());
			} catch (Exception e) {
				LogUtil.d(TAG, "unBindDevice error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 1);
		}
	}

	@Override
	public void updateDeviceAlias(String deviceID, String newName) {
		if (isDebug()) {
			UpdateDeviceResult result = new UpdateDeviceResult();
			result.setResultCode("0");

			sendMsg(1005, result);
		} else {
			// Sends token, dev_id and the new name; the reply is posted under 1005, or null if it
			// could not be parsed.
			String url = RequestAddress.getInstance().getUpdateDeviceAliasUrl();
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "updateDeviceAlias.onResponse: " + response.toString());
					UpdateDeviceResult result = null;
					try {
						result = getGson().fromJson(response.toString(), UpdateDeviceResult.class);
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}
					sendMsg(1005, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "updateDeviceAlias.error: " + error.getMessage());
					responseError(1005, error);
				}
			};

			JSONObject body = new JSONObject();
			try {
				body.put("token", getUserToken());
				body.put("dev_id", deviceID);
				body.put("name", newName);
			} catch (Exception e) {
				LogUtil.d(TAG, "updateDeviceAlias error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 2);
		}
	}

	@Override
	public void getFileList(final String path, String deviceID, int startIndex, int endIndex, boolean isCacheMode, FileSortType sortBy) {
		// Debug mode posts two fixed picture entries under 1007, with the caller's path echoed and
		// return_range "0-2"; the device, range and sort arguments are not used there.
		if (isDebug()) {
			GetFileListResult result = new GetFileListResult();
			result.setResultCode("0");
			
			List<FileModel> list = new ArrayList<FileModel>();
            new Random(SystemClock.currentThreadTimeMillis());
			
			String filename = "kk.png";
			FileModel file = new FileModel();
            file.setCtime(System.currentTimeMillis());
            file.setPath("/ipc-picture/" + filename);
            file.setFilename(filename);
            file.setFs_id(1);
            file.setIsdir(0);
			file.setSize(11516077);
			list.add(file);
			
            filename = "kk2.png";
			file = new FileModel();
			file.setCtime(System.currentTimeMillis());
			file.setPath("/ipc-picture/" + filename);
			file.setFilename(filename);
            file.setFs_id(2);
            file.setIsdir(0);
			file.setSize(11516077);
			list.add(file);
			
			result.setList(list);
			result.setCurrentPath(path);
			result.setTotal(list.size());
			result.setReturn_range("0-" + list.size());
			sendMsg(1007, result);
		} else {
			// The requested range is sent as "start-end", so startIndex 0 and endIndex 19 give
			// "0-19"; sortBy and isCacheMode do not reach the request.
			String url = RequestAddress.getInstance().getRequestFileListUrl(getUserToken(), deviceID, path, startIndex + "-" + endIndex);
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "getFileList.onResponse: " + response.toString());
					// Parsing is not guarded here, so a parse exception propagates out of
					// onResponse and nothing is posted. The path is copied onto the result so the
					// receiver knows which folder the list belongs to.
					GetFileListResult result = getGson().fromJson(response.toString(), GetFileListResult.class);
					result.setCurrentPath(path);
					sendMsg(1007, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "getFileList.error: " + error.getMessage());
					responseError(1007, error);
				}
			};
			sendGetRequest(url, listener, errorListener);
		}
	}

	/**
	 * Dispatches on action in both debug and network modes: GIVE reports under 1009, DELETE under
	 * 1013, RECOVER under 1011 and LIST under 1015. Any other action, including null, posts
	 * nothing.
	 */
	@Override
	public void deviceAuthorityMgmt(String deviceID, AuthAction action, final String userProfileID) {
		if (isDebug()) {
			if (AuthAction.ACTION_GIVE == action) {
				DeviceAuthorityGiveResult result = new DeviceAuthorityGiveResult();
				result.setResultCode("0");
				result.setUserAccount(userProfileID);

				sendMsg(1009, result);
			} else if (AuthAction.ACTION_DELETE == action) {
				DeviceAuthorityDeleteResult result = new DeviceAuthorityDeleteResult();
				result.setResultCode("0");
				result.setUserAccount(userProfileID);

				sendMsg(1013, result);
			} else if (AuthAction.ACTION_RECOVER == action) {
				DeviceAuthorityRecoverResult result = new DeviceAuthorityRecoverResult();
				result.setResultCode("0");
				result.setUserProfileID(userProfileID);

				sendMsg(1011, result);
			} else if (AuthAction.ACTION_LIST == action) {
				DeviceAuthorityListResult result = new DeviceAuthorityListResult();
				result.setResultCode("0");

				List<UserAuthorityResult> accountList = new ArrayList<UserAuthorityResult>();
				
				// Fake user names append a random draw and "100", so index 3 with a draw of 42
				// gives "User-3-42100".
				Random r = new Random(SystemClock.currentThreadTimeMillis());
				for (int i = 0; i < 10; i++) {
					UserAuthorityResult model = new UserAuthorityResult();
					model.setProfileId("1501234567" + i);
					model.setDeviceName("IPC-" + i);
					model.setEventId(UUID.randomUUID().toString());
					model.setDeviceId("8c70bca3b2674a559e73115bcebc5d09");
					model.setUserName("User-" + i + "-" + r.nextInt(100) +"100");
					accountList.add(model);
				}
				result.setAccountList(accountList);

				sendMsg(1015, result);
			}
		} else {
			if (AuthAction.ACTION_GIVE == action) {
				giveAuthUser(deviceID, userProfileID);
			} else if (AuthAction.ACTION_DELETE == action) {
				// DELETE ignores userProfileID: the request removes the caller's own authority on
				// the device and is identified only by token and dev_id.
				deleteAuthSelf(deviceID);
			} else if (AuthAction.ACTION_RECOVER == action) {
				recoverAuthUser(deviceID, userProfileID);
			} else if (AuthAction.ACTION_LIST == action) {
				getAuthUserList(deviceID);
			}
		}
	}

	private void deleteAuthSelf(String deviceID) {
		// Uses sendPostRequest rather than sendRequest, with the method=del query on the URL;
		// results and errors both report under 1013.
		String url = RequestAddress.getInstance().getDeleteAuthSelf() + "?method=del";
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "deleteAuthSelf.onResponse: " + response.toString());
				DeviceAuthorityDeleteResult result = null;
				try {
					result = getGson().fromJson(response.toString(), DeviceAuthorityDeleteResult.class);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1013, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "deleteAuthSelf.error: " + error.getMessage());
				responseError(1013, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceID);
		} catch (Exception e) {
			LogUtil.d(TAG, "deleteAuthSelf error.", e);
		}
		sendPostRequest(url, body, listener, errorListener);
	}

	private void giveAuthUser(String deviceID, final String profileId) {
		String url = RequestAddress.getInstance().getGiveAuthUser();
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "giveAuthUser.onResponse: " + response.toString());
				DeviceAuthorityGiveResult result = null;
				try {
					result = getGson().fromJson(response.toString(), DeviceAuthorityGiveResult.class);
					// The invitee is copied onto the result so the receiver can tell which account
					// the grant was for; if parsing throws, result stays null and null is posted.
					result.setUserAccount(profileId);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1009, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "giveAuthUser.error: " + error.getMessage());
				responseError(1009, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceID);
			if (profileId.contains("@")) {
				body.put("email", profileId);
			} else {
				body.put("mobile", profileId);
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "giveAuthUser error.", e);
		}
		sendRequest(url, body, listener, errorListener, 40000, 1);
	}

	private void recoverAuthUser(String deviceID, String profileId) {
		// Unlike the self-delete, this request names the user through profile_id; results and
		// errors report under 1011.
		String url = RequestAddress.getInstance().getRecoverAuthUser() + "?method=del";
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "recoverAuthUser.onResponse: " + response.toString());
				DeviceAuthorityRecoverResult result = null;
				try {
					result = getGson().fromJson(response.toString(), DeviceAuthorityRecoverResult.class);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1011, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "recoverAuthUser.error: " + error.getMessage());
				responseError(1011, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceID);
			body.put("profile_id", profileId);
		} catch (Exception e) {
			LogUtil.d(TAG, "recoverAuthUser error.", e);
		}
		sendRequest(url, body, listener, errorListener, 40000, 1);
	}

	private void getAuthUserList(String deviceID) {
		// Token and device travel in the GET URL. The reply is parsed without a guard and posted
		// under 1015.
		String url = RequestAddress.getInstance().getAuthUserList(getUserToken(), deviceID);
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "getAuthUserList.onResponse: " + response.toString());
				DeviceAuthorityListResult result = getGson().fromJson(response.toString(), DeviceAuthorityListResult.class);
				sendMsg(1015, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "getAuthUserList.error: " + error.getMessage());
				responseError(1015, error);
			}
		};
		sendGetRequest(url, listener, errorListener);
	}

	/**
	 * Unlike saveDeviceList2Local, this does not check isOK and skips empty lists, so an empty
	 * server list leaves the old cached invites in place.
	 */
	private void saveInviteEventList2Local(GetInviteEventListResult result) {
		LogUtil.d(TAG, "Enter into saveInviteEventList2Local.");

		if (result != null) {
			List<InviteInfo> list = result.getInviteList();
			if (list != null && !list.isEmpty()) {
				try {
					inviteDao.deleteAll();
					LogUtil.d(TAG, "saveInviteEventList2Local clear table.");

					for (InviteInfo info : list) {
						// dev_id is lifted from the nested device_info before inserting, because
						// the cached query filters on the Dev_id column. Entries without
						// device_info are stored with whatever dev_id they already carry.
						if (info.getDevice_info() != null) {
							info.setDev_id(info.getDevice_info().getDev_id());
						}
						inviteDao.insertOrReplace(info);
					}
					LogUtil.d(TAG, "saveInviteEventList2Local insert count: " + list.size());
				} catch (Exception e) {
					LogUtil.e(TAG, "saveInviteEventList2Local error.", e);
				}
				LogUtil.d(TAG, "Exit from saveInviteEventList2Local.");
			}
		}
	}

	@Override
	public void getInviteEventList(int pageNum, int pageSize, String deviceID, DeviceType devType) {
		// Delegates with the global cache switch; the five-argument overload then defaults the
		// grant type to guest.
		getInviteEventList(pageNum, pageSize, deviceID, isEnableDBCache(), devType);
	}

	@Override
	public void getInviteEventList(int pageNum, int pageSize, String deviceID, boolean tryCache, GrantType type, DeviceType devType) {
		// Debug mode posts a result with code 0 under 1017 and makes no request.
		if (isDebug()) {
			GetInviteEventListResult result = new GetInviteEventListResult();
			
			List<UserAuthorityResult> accountList = new ArrayList<UserAuthorityResult>();
			for (int i = 0; i < 10; i++) {
				UserAuthorityResult model = new UserAuthorityResult();
				model.setProfileId("1501234567" + i);
				model.setDeviceId("8c70bca3b2674a559e73115bcebc5d09");
				model.setDeviceName("IPC-" + i);
				model.setUserName("User-" + i);
				accountList.add(model);
			}
			result.setResultCode("0");
			
			sendMsg(1017, result);
		} else {
			
			int localDBCount = 0;
			if (tryCache) {
				// The cache query runs synchronously on the caller's thread and is filtered by
				// device only when deviceID is non-empty.
				QueryBuilder<InviteModel> query = inviteDao.queryBuilder();
				if (!TextUtils.isEmpty(deviceID)) {
					query.where(Properties.Dev_id.eq(deviceID));
				}
				// Pages are one-based, so pageNum must be at least 1: pageNum 3 with pageSize 20
				// skips 40 rows and returns at most 20, newest first by create time.
				query.offset((pageNum - 1) * pageSize);
				query.limit(pageSize);
				query.orderDesc(Properties.Create_time);
				
				List<InviteModel> list = query.list();
				localDBCount = list.size();
				
				GetInviteEventListResult result = new GetInviteEventListResult();
				result.setResultCode("0"); // 数据来自本地数据库
				// Page info is attached only for pages after the first.
				if (pageNum > 1) {
					ListPage pageInfo = new ListPage();
					pageInfo.setPageNum(pageNum);
					pageInfo.setPageSize(pageSize);
					result.setPageInfo(pageInfo);
				}
				
				List<InviteInfo> inviteList = new ArrayList<InviteInfo>(list.size());
				// The newest-first page is walked backwards, so the posted list holds that page
				// oldest first; rows created at times 3, 2, 1 are posted as 1, 2, 3.
				for (int i = list.size() - 1; i >= 0; i--) {
					inviteList.add(new InviteInfo(list.get(i)));
				}
				result.setInviteList(inviteList);
				
				// The cached page is posted even when it is empty. An empty page also leaves
				// localDBCount at 0, so the network result is posted after it as well.
				sendMsg(1017, result);
			}

			final boolean isNeedUpdateDataFromNetwork = (!tryCache || localDBCount == 0);
			String identity = type.toString();
			// The URL carries only the token, the grant type and the device type; pageNum,
			// pageSize and deviceID shape only the cached query and do not reach the server.
			String url = RequestAddress.getInstance().getInviteEventList(getUserToken(), identity) + "&dev_type=" + devType;

			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "getInviteEventList.onResponse: " + response.toString());
					// The reply is parsed without a guard. When caching is enabled, it replaces
					// the whole invite table, not just the requested page or device.
					GetInviteEventListResult result = getGson().fromJson(response.toString(), GetInviteEventListResult.class);

					if (isEnableDBCache()) {
						saveInviteEventList2Local(result);
					}

					if (isNeedUpdateDataFromNetwork) {
						sendMsg(1017, result);
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "getInviteEventList.error: " + error.getMessage());
					if (isNeedUpdateDataFromNetwork) {
						responseError(1017, error);
					}
				}
			};
			sendGetRequest(url, listener, errorListener);
		}
	}

	@Override
	public void getInviteEventList(final int pageNum, int pageSize, String deviceID,
			boolean tryCache, DeviceType devType) {
		getInviteEventList(pageNum, pageSize, deviceID, tryCache, GrantType.TYPE_GUEST, devType);
	}

	@Override
	public void responseAuthority(long authEventID, final AuthResponseAction responseAction) {
		// The action picks both the result type and the code: accept posts 1019, and anything
		// else, including null, is treated as reject and posts 1021.
		if (isDebug()) {
			if (AuthResponseAction.RESPONSE_ACCEPT == responseAction) {
				ResponseAuthorityAcceptResult result = new ResponseAuthorityAcceptResult();
				result.setResultCode("0");

				sendMsg(1019, result);
			} else {
				ResponseAuthorityRejectResult result = new ResponseAuthorityRejectResult();
				result.setResultCode("0");

				sendMsg(1021, result);
			}
		} else {
			String url = RequestAddress.getInstance().getResponseAuthAction();
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "responseAuthority.onResponse: " + response.toString());
					// responseAction is captured as final so the callback picks the same result
					// type and code the request was made for.
					if (AuthResponseAction.RESPONSE_ACCEPT == responseAction) {
						ResponseAuthorityAcceptResult result = null;
						try {
							result = getGson().fromJson(response.toString(), ResponseAuthorityAcceptResult.class);
						} catch (Exception e) {
							LogUtil.e(TAG, "parse result error.", e);
						}
						sendMsg(1019, result);
					} else {
						ResponseAuthorityRejectResult result = null;
						try {
							result = getGson().fromJson(response.toString(), ResponseAuthorityRejectResult.class);
						} catch (Exception e) {
							LogUtil.e(TAG, "parse result error.", e);
						}
						sendMsg(1021, result);
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "responseAuthority.error: " + error.getMessage());
					if (AuthResponseAction.RESPONSE_ACCEPT == responseAction) {
						responseError(1019, error);
					} else {
						responseError(1021, error);
					}
				}
			};

			JSONObject body = new JSONObject();
			try {
				body.put("token", getUserToken());
				// The event ID is sent as invite_id, and the action's toString() as status.
				body.put("invite_id", authEventID);
				body.put("status", responseAction.toString());
			} catch (Exception e) {
				LogUtil.d(TAG, "updateDeviceAlias error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 2);
		}
	}

	@Override
	public void getDeviceStoreInfo(String deviceID) {
		if (isDebug()) {
			GetDeviceStoreInfoResult result = new GetDeviceStoreInfoResult();
			result.setResultCode("0");
			
			// 64L forces long arithmetic. 64 GiB is 68719476736 bytes, which int multiplication
			// would overflow; used is a quarter of that, 17179869184, leaving 51539607552 free.
			result.setTotal(64L * 1024 * 1024 * 1024);
			result.setUsed(result.getTotal() / 4);
			result.setFree(result.getTotal() - result.getUsed());
			
			sendMsg(1023, result);
		} else {
			String url = RequestAddress.getInstance().getDeviceStoreInfo(getUserToken(), deviceID);
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "getDeviceStoreInfo.onResponse: " + response.toString());
					GetDeviceStoreInfoResult result = null;
					try {
						result = getGson().fromJson(response.toString(), GetDeviceStoreInfoResult.class);
						// Free space is derived on the client as total minus used and overrides
						// any free value in the reply; 1000 total and 250 used give 750.
						result.setFree(result.getTotal() - result.getUsed());
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}
					sendMsg(1023, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "getDeviceStoreInfo.error: " + error.getMessage());
					responseError(1023, error);
				}
			};
			sendGetRequest(url, listener, errorListener);
		}
	}

	@Override
	public void formatDevice(String deviceID) {
		if (isDebug()) {
			FormatDeviceResult result = new FormatDeviceResult();
			result.setResultCode("0");
			sendMsg(1025, result);
		} else {
			// Sends ipc_format 1 with the method=del query; results and errors report under 1025.
			String url = RequestAddress.getInstance().getFormatSD() + "?method=del";
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "formatDevice.onResponse: " + response.toString());
					FormatDeviceResult result = null;
					try {
						result = getGson().fromJson(response.toString(), FormatDeviceResult.class);
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}
					sendMsg(1025, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "formatDevice.error: " + error.getMessage());
					responseError(1025, error);
				}
			};

			JSONObject body = new JSONObject();
			try {
	            body.put("token", getUserToken());
	            body.put("dev_id", deviceID);
	            body.put("ipc_format", 1);
			} catch (Exception e) {
				LogUtil.d(TAG, "formatDevice error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 1);
		}
	}

	/**
	 * Records one download as a waiting P2PBean row and returns it with the generated id set, so a
	 * FileDownloadTask built from it refers to the stored row. The source type is set to default
	 * only for files being opened; otherwise the bean keeps its initial value.
	 */
	private P2PBean saveDownloadP2PTask(DownloadFileParameter file) {
		LogUtil.d(TAG, "saveDownloadP2PTask begin.");
		P2PBean bean = new P2PBean();
		bean.setMethod(P2PMethod.METHOD_DOWNLOAD);
		bean.setOffset(file.getOffset()); // 初始下载位置
		bean.setSize(file.getFileSize());
		bean.setSource(file.getDownloadFilePath());
		bean.setStatus(P2PStatus.STATUS_WAITING);
		bean.setTarget(file.getLocalFilePath());

		bean.setP2p_uid(file.getP2pUid());
		bean.setDev_id(file.getDeviceId());

		if (file.isForOpen()) {
			bean.setSourceType(SourceType.TYPE_DEFAULT);
		}

		long id = p2pDao.add(bean);
		bean.setId(id);
		LogUtil.d(TAG, "saveDownloadP2PTask end, id: " + id);

		return bean;
	}

	@Override
	public void downloadFile(final DownloadFileParameter file) {
		// Opening and saving a file differ only in message code: isForOpen posts 1031, otherwise
		// 1033, for results and errors alike.
		if (isDebug()) {
			Random r = new Random(SystemClock.currentThreadTimeMillis());

			P2PBean bean = new P2PBean();
			bean.setId(0);
			bean.setMethod(P2PMethod.METHOD_DOWNLOAD);
			bean.setOffset(0);
			// The fake size is 4096 plus a random value below 10485760, so it ranges from 4096 to
			// 10489855 bytes.
			bean.setSize(r.nextInt(10 * 1024 * 1024) + 4096);
			bean.setSource("/test.txt");
			bean.setTarget("/scard/" + "test.txt");
			bean.setSourceType(SourceType.TYPE_P2P);
			bean.setStatus(P2PStatus.STATUS_WAITING);

			FileDownloadTask result = new FileDownloadTask(bean);
			result.setResultCode("0");
			result.setAction(P2PAction.ACTION_START);
			result.setProgress(0);
			result.setSourcePath(bean.getSource());
			result.setTargetPath(bean.getTarget());

			if (file.isForOpen()) {
				sendMsg(1031, result);
			} else {
				sendMsg(1033, result);
			}
		} else {
			// No transfer starts here: the call asks the server for a tunnel channel for the
			// device, and only its reply leads to a stored task row.
			String url = RequestAddress.getInstance().getRequestP2PChannel();
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "requestP2PChannel.onResponse: " + response.toString());
					try {
						// The task row is stored whatever the channel reply says, so a failed
						// channel request still leaves a waiting row in the P2P table while the
						// posted task carries the server's code and message.
						RequestP2PChannelResult res = getGson().fromJson(response.toString(), RequestP2PChannelResult.class);

						// 发起实际的文件下载请求
						P2PBean bean = saveDownloadP2PTask(file);
						FileDownloadTask result = new FileDownloadTask(bean);
						if (res.isOK()) {
							result.setResultCode("0");
							result.setResultMsg("Success.");
						} else { //复制用户申请P2P通道中失败返回结果
							result.setResultCode(res.getResultCode());
							result.setResultMsg(res.getResultMsg());
						}
						// For result code 30220101, the message is replaced with a fixed Chinese
						// text saying the file service is unavailable while the user is playing
						// video; downloadFileList and requestP2PChannel apply the same override.
						if("30220101".equals(result.getResultCode())){
							result.setResultMsg("用户播放视频中，文件服务不可用");
						}

						if (file.isForOpen()) {
							sendMsg(1031, result);
						} else {
							sendMsg(1033, result);
						}
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
						if (file.isForOpen()) {
							responseError(1031, new VolleyError(e));
						} else {
							responseError(1033, new VolleyError(e));
						}
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "requestP2PChannel.error: " + error.getMessage());

					if (file.isForOpen()) {
						responseError(1031, error);
					} else {
						responseError(1033, error);
					}
				}
			};

			JSONObject body = new JSONObject();
			try {
				body.put("token", getUserToken());
				body.put("dev_id", file.getDeviceId());
				// Downloads always ask for the tunnel channel type.
				body.put("type", P2PChannel.TYPE_TUNNEL);
			} catch (Exception e) {
				LogUtil.d(TAG, "requestP2PChannel error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 2);
		}
	}

	@Override
	public void downloadFileList(final ArrayList<DownloadFileParameter> downloadList) {
		if (isDebug()) {
			ArrayList<FileDownloadTask> list = new ArrayList<FileDownloadTask>();
			
			// Debug ids count up from 0 in list order, and the whole batch is posted once under
			// 1035.
			int x = 0;
			for (DownloadFileParameter file : downloadList) {
				P2PBean bean = new P2PBean();
				bean.setId(x++);
				bean.setMethod(P2PMethod.METHOD_DOWNLOAD);
				bean.setOffset(0);
				bean.setSize(file.getFileSize());
				bean.setSource(file.getDownloadFilePath());
				bean.setTarget(file.getLocalFilePath());
				bean.setSourceType(SourceType.TYPE_P2P);
				bean.setStatus(P2PStatus.STATUS_WAITING);

				FileDownloadTask task = new FileDownloadTask(bean);
				task.setResultCode("0");
				task.setAction(P2PAction.ACTION_START);
				task.setProgress(0);
				task.setSourcePath(bean.getSource());
				task.setTargetPath(bean.getTarget());
				
				list.add(task);
			}
			
			FileListDownloadTask task = new FileListDownloadTask(list);
			task.setResultCode("0");
			sendMsg(1035, task);
		} else {
			String url = RequestAddress.getInstance().getRequestP2PChannel();
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "requestP2PChannel.onResponse: " + response.toString());
					try {
						RequestP2PChannelResult res = getGson().fromJson(response.toString(), RequestP2PChannelResult.class);

						ArrayList<FileDownloadTask> downloadTaskList = new ArrayList<FileDownloadTask>(downloadList.size());
						// Rows are stored only when the channel reply is OK. On failure, the
						// posted FileListDownloadTask holds an empty list plus the server's code
						// and message.
						if (res.isOK()) {
							// 发起实际的文件下载请求
							for (DownloadFileParameter file : downloadList) {
								P2PBean bean = saveDownloadP2PTask(file);
								FileDownloadTask result = new FileDownloadTask(bean);
								result.setResultCode("0");
								result.setResultMsg("Success.");
								
								downloadTaskList.add(result);
							}
						}
						FileListDownloadTask result = new FileListDownloadTask(downloadTaskList);
						if (res.isOK()) {
							result.setResultCode("0");
							result.setResultMsg("Success.");
						} else { //复制用户申请P2P通道中失败返回结果
							result.setResultCode(res.getResultCode());
							result.setResultMsg(res.getResultMsg());
						}
						if("30220101".equals(result.getResultCode())){
							result.setResultMsg("用户播放视频中，文件服务不可用");
						}

						sendMsg(1035, result);
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
						responseError(1035, new VolleyError(e));
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "requestP2PChannel.error: " + error.getMessage());

					responseError(1035, error);
				}
			};

			JSONObject body = new JSONObject();
			try {
				body.put("token", getUserToken());
				// get(0) throws on an empty list. The throw happens inside this try, so it is
				// logged and the body goes out without dev_id.
				body.put("dev_id", downloadList.get(0).getDeviceId());
				body.put("type", P2PChannel.TYPE_TUNNEL);
			} catch (Exception e) {
				LogUtil.d(TAG, "requestP2PChannel error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 2);
		}
	}

	@Override
	public void deleteFile(String deviceID, final ArrayList<String> targetPathList) {
		// Debug mode posts a plain ResponseResult with code 0 under 1037.
		if (isDebug()) {
			ResponseResult result = new ResponseResult();
			result.setResultCode("0");

			sendMsg(1037, result);
		} else {
			String url = RequestAddress.getInstance().getDeleteFile() + "?method=del";
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "deleteFile.onResponse: " + response.toString());
					DeleteFileResult result = null;
					try {
						result = getGson().fromJson(response.toString(), DeleteFileResult.class);
						// The requested paths are copied onto the result so the receiver knows
						// which files the reply covers.
						result.setTargetPathList(targetPathList);
					} catch (Exception e) {
						LogUtil.e(TAG, "parse result error.", e);
					}
					sendMsg(1037, result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "deleteFile.error: " + error.getMessage());
					responseError(1037, error);
				}
			};

			JSONObject body = new JSONObject();
			try {
				body.put("token", getUserToken());
				body.put("dev_id", deviceID);
				// Each path becomes its own object: ["/a.jpg", "/b.jpg"] becomes
				// [{"path":"/a.jpg"},{"path":"/b.jpg"}]. putOpt skips a null path, leaving an
				// empty object in that slot.
				JSONArray pathMapList = new JSONArray();
				// The inner catch keeps a failure while building the array from dropping token and
				// dev_id; the array built so far is still added to the body.
				try {
					Iterator<String> it = targetPathList.iterator();
					String targetPath = null;
					JSONObject map = null;
					while (it.hasNext()) {
						map = new JSONObject();

						targetPath = it.next();
						map.putOpt("path", targetPath);

						pathMapList.put(map);
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "deleteFile error.", e);
				}
				body.put("path_list", pathMapList);
			} catch (Exception e) {
				LogUtil.d(TAG, "deleteFile error.", e);
			}
			sendRequest(url, body, listener, errorListener, 40000, 1);
		}
	}

	@Override
	public void getRecordList(final String deviceId, String requestDate) {
		// Debug mode posts twenty identical record entries under 1039.
		if(isDebug()){
			GetRecordListResult result = new GetRecordListResult();
			result.setResultCode("0");

			List<RecordInfo> recordList = new ArrayList<RecordInfo>();
			for(int i = 0; i < 20; i++) {
				RecordInfo recordInfo = new RecordInfo();
				recordInfo.setPath("sd1/video/2014-09-11-14-20-34-100.h264");
				recordList.add(recordInfo);
			}
			result.setRecordList(recordList);
			sendMsg(1039,result);
		}else{
			// Token, device and the requested date travel in the GET URL; the reply is parsed
			// without a guard and posted under 1039.
			String url = RequestAddress.getInstance().getRecordListUrl(getUserToken(),deviceId,requestDate);
			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.d(TAG, "getRecordList.onResponse = " + response.toString());
					GetRecordListResult result = getGson().fromJson(response.toString(),GetRecordListResult.class);
					sendMsg(1039,result);
				}
			};
			ErrorListener errorListener = new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors are logged at debug level here but are still reported under 1039.
					LogUtil.d(TAG, "getRecordList.onErrorResponse = " + error.getMessage());
					responseError(1039,error);
				}
			};
			sendGetRequest(url,listener,errorListener);
		}

	}

	@Override
	public void getDeviceAlarmInfo(String deviceID) {
		// There is no debug branch, so this always makes a network request, even when isDebug() is
		// on; replies and errors report under 1041.
		String url = RequestAddress.getInstance().getDeviceAlarmInfo(getUserToken(), deviceID);

		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "getDeviceAlarmInfo.onResponse: " + response.toString());
				GetDeviceAlarmInfoResult result = null;
				try {
					result = getGson().fromJson(response.toString(), GetDeviceAlarmInfoResult.class);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1041, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "getDeviceAlarmInfo.error: " + error.getMessage());
				responseError(1041, error);
			}
		};
		sendGetRequest(url, listener, errorListener);
	}

	@Override
	public void updateDeviceAlarmInfo(String deviceID, final boolean isEnable, int start, int end) {
		String url = RequestAddress.getInstance().getUpdateDeviceAlarmUrl();

		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "updateDeviceAlarmInfo.onResponse: " + response.toString());
				UpdateDeviceAlarmResult result = null;
				try {
					result = getGson().fromJson(response.toString(), UpdateDeviceAlarmResult.class);
					// The requested state is copied onto the result so the receiver of 1043 sees
					// which way the switch was set.
					result.setEnable(isEnable);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1043, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "updateDeviceAlarmInfo.error: " + error.getMessage());
				responseError(1043, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceID);
			// isEnable is sent as alarm_state 1 or 0, and start and end pass through unchanged as
			// alarm_start and alarm_end.
			body.put("alarm_state", isEnable ? 1 : 0);
			body.put("alarm_start", start);
			body.put("alarm_end", end);
		} catch (Exception e) {
			LogUtil.d(TAG, "updateDeviceAlarmInfo error.", e);
		}
		sendRequest(url, body, listener, errorListener, 40000, 2);
	}

	@Override
	public void updateTimezone(final String deviceID, String area) {
		// There is no debug branch here either; the device id is copied onto the parsed result so
		// the receiver of 1045 can match the reply to its device.
		String url = RequestAddress.getInstance().getUpdateTimeZone();
		Log.i("tzp","url = " + url);
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "updateTimezone.onResponse: " + response.toString());
				UpdateDeviceTimezoneResult result = null;
				try {
					result = getGson().fromJson(response.toString(),
							UpdateDeviceTimezoneResult.class);
					result.setDeviceId(deviceID);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				sendMsg(1045, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "updateTimezone.error: " + error.getMessage());
				responseError(1045, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceID);
			body.put("area", area);
		} catch (Exception e) {
			LogUtil.d(TAG, "updateTimezone error.", e);
		}
		sendRequest(url, body, listener, errorListener, 40000, 2);
	}

	@Override
	public void p2pBurrow(String token,String dev_id, int port) {
		// Uses the token passed in rather than the stored user token, and sends it with dev_id and
		// port via sendPostRequest. Parse errors are printed, and null is posted under 1047.
		String url = RequestAddress.getInstance().getP2PBurrowUrl();
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "p2pBurrow.onResponse: " + response.toString());
				ResponseResult result = null;
				try {
					result = getGson().fromJson(response.toString(), ResponseResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendMsg(1047, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "updateTimezone.error: " + error.getMessage());
				responseError(1047, error);
			}
		};
		JSONObject body = new JSONObject();
		try {
			body.put("token", token);
			body.put("dev_id", dev_id);
			body.put("port", port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendPostRequest(url, body, listener, errorListener);
	}


	/**
	 * 请求P2P通道
	 */
	@Override
	public void requestP2PChannel(P2PChannel type, String deviceId) {
		// Unlike the download methods, the channel type comes from the caller and is sent as its
		// toString(). The reply is posted under 1049 without creating any task row.
		String url = RequestAddress.getInstance().getRequestP2PChannel();
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "requestP2PChannel.onResponse: " + response.toString());
				RequestP2PChannelResult result = null;
				try {
					result = getGson().fromJson(response.toString(), RequestP2PChannelResult.class);
				} catch (Exception e) {
					LogUtil.e(TAG, "parse result error.", e);
				}
				// The null check covers a failed parse, so the 30220101 message override is
				// applied only when a result exists.
				if(result != null && "30220101".equals(result.getResultCode())){
					result.setResultMsg("用户播放视频中，文件服务不可用");
				}
				sendMsg(1049, result);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "requestP2PChannel.error: " + error.getMessage());
				responseError(1049, error);
			}
		};

		JSONObject body = new JSONObject();
		try {
			body.put("token", getUserToken());
			body.put("dev_id", deviceId);
			body.put("type", type.toString());
		} catch (Exception e) {
			LogUtil.d(TAG, "requestP2PChannel error.", e);
		}
		sendRequest(url, body, listener, errorListener, 40000, 2);
	}
}
