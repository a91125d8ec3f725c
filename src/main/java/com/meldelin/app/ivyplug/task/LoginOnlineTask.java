/*
 * Logs a user in against the server, caches the returned token with a seven-day lifetime and
 * registers the account on the profile server. login stores the credentials in fields and
 * subscribes to the event bus before requesting a token, because the answer arrives later in
 * onEventMainThread and dealToken needs those credentials. If the token is valid and the account
 * is not yet registered, dealToken calls addProfile and waits for its answer before unsubscribing.
 * While a saved token is younger than seven days, loginAuto skips the network entirely.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取token做缓存
 *
 */

public class LoginOnlineTask extends BaseTask implements ILogin {

	// token有效期：7天
	private static final long TOKEN_TIME_TO_LIVE=7*24*60*60*1000L;
	private String TAG=LoginOnlineTask.class.getSimpleName();

	private String mLoginName;
	private String mLoginPwd;
	
	private final String J_resultCode = "result_code";
	private final String J_token = "token";
	
	public LoginOnlineTask(Handler handler) {
		super(handler);
	}
	
	@Override
	public void login(String loginName, String loginPwd) {
		mLoginName = loginName;
		mLoginPwd = loginPwd;
		LogUtil.d(TAG, "loginName == " + loginName);
		// Subscribing before sending the request means the token event cannot arrive before a
		// subscriber exists.
		registerEventBus();
		HttpRestServer.getInstance().getTokenService(mLoginName, mLoginPwd);
	}

	@Override
	public void loginAuto() {
		mLoginName = MySharedPreference.getInstance().getUserN();
		Member member = DaoFactory.getMemberDao().load(mLoginName);
		if (member != null) {
			// True means a non-empty token saved within the last seven days, and SUCCESS is then
			// sent at once. Otherwise a full login runs with the cached password.
			boolean isTokenTimeOut = checkToken(mLoginName);// token是否仍有效

			if (isTokenTimeOut) {
				MySharedPreference.getInstance().setAutoLogin(true);
				sendMsg(SUCCESS, member);
			} else {
				mLoginPwd = member.getPwd();
				login(mLoginName, mLoginPwd);
			}
		} else {
			MySharedPreference.getInstance().setAutoLogin(false);
			sendMsg(FALSE, null);
		}

	}

	@Override
	public void onEventMainThread(NetEvent event) {

		int what = event.getWhat();

		switch (what) {

		// Event 201 data goes to dealToken. The bus stays subscribed here because an addProfile
		// answer may still follow.
		case 201:
			dealToken((JSONObject) event.getData());// 处理token,缓存对象到数据库
			break;
		case 203:
			handleProfileResponse(event);
			LogUtil.d(TAG, "response == " + event.getData());
			unregisterEventBus();
			break;
		case 555:
			sendMsg(FALSE, null);// 访问服务器错误
			unregisterEventBus();
			break;
		default:
			break;
		}

	}
	/**
	 * 处理配置文件服务器响应
	 * 
	 * @param event
	 */
	private void handleProfileResponse(NetEvent event) {
		// Data that is not a JSONObject is ignored. A code of 0 or 10020084 marks the account as
		// registered, so later logins skip addProfile.
		if (event.getData() instanceof JSONObject) {
			ResultEntity result = mGson.fromJson(event.getData().toString(),
					ResultEntity.class);

			// 10020084：已在配置文件服务器登记
			if (result.getResult_code() == 0
					|| String.valueOf(result.getResult_code()).equals(
							"10020084")) {
				MySharedPreference.getInstance().setProfile(mLoginName, true);
			}
		}

	}

	private void dealToken(JSONObject data) {
		int resultCode;
		try {
			resultCode = data.getInt(J_resultCode);

			if (resultCode == 0) {
				String token = data.getString(J_token);

				// The member is read back after caching, and SUCCESS is sent only if that read
				// finds it.
				setCacheMembber(mLoginName, mLoginPwd, token);// 缓存表，密码，token

				MySharedPreference.getInstance().setUserNP(mLoginName);
				MySharedPreference.getInstance().setToken(mLoginName, token);// 保存token
				MySharedPreference.getInstance().setTokenTime(mLoginName);
				MySharedPreference.getInstance().setSSID(
						WifiUtils.getCurrentSSID(mContext));
				MySharedPreference.getInstance().setAutoLogin(true);
				Member member = getCacheMember(mLoginName);
				if (member != null) {
					sendMsg(SUCCESS, member);// 创建或者更新成功
        //判断是否在配置文件服务器登记
			if (!MySharedPreference.getInstance().isPorfile(
							member.getAccount())) {

						HttpRestServer.getInstance().addProfile(token);

					} else {
						unregisterEventBus();//取消订阅
					}
				}

			} else {
				// The failing result code is sent as the message data. A JSONException, by
				// contrast, only prints its trace and sends nothing.
				sendMsg(FALSE, resultCode);
				unregisterEventBus();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 看token是否仍有效（未过期）
	 * 
	 * @param loginName
	 * @return token有效返回true
	 */
	private boolean checkToken(String loginName) {
		boolean tokenFlag = false;
		String token = MySharedPreference.getInstance().getToken(loginName);
		LogUtil.v(TAG, "所保存token:" + (TextUtils.isEmpty(token) ? "" : "***"));
		if (TextUtils.isEmpty(token) || "".equals(token)) {
			tokenFlag = false;
		} else {
			long tokenTime = MySharedPreference.getInstance().getTokenTime(
					loginName);
			// For example, a token saved eight days ago is 691,200,000 ms old, which is above
			// 604,800,000, so it counts as expired.
			if ((System.currentTimeMillis() - tokenTime) > TOKEN_TIME_TO_LIVE) {
				tokenFlag = false;
			} else {
				tokenFlag = true;
			}
			LogUtil.i(TAG, "token是否过期 : " + tokenFlag + "token 保存时间"
					+ new Date(tokenTime) + " ");
		}
		return tokenFlag;

	}

}
