/*
 * Chooses between online and offline login. login() and loginAuto() register for NetEvent, ask
 * HttpRestServer to check the server with code 211, and start a 20-second watchdog thread. A 211
 * event marks the server bound and logs in through LoginOnlineTask. A 400 event marks it unbound
 * and goes offline through LoginOfflineTask, and the watchdog running out also goes offline.
 * login_flag is shared between the event callback and the watchdog thread.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;
import android.os.SystemClock;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.task.ILogin;
import com.meldelin.app.ivyplug.task.LoginOfflineTask;
import com.meldelin.app.ivyplug.task.LoginOnlineTask;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

public class LoginManager extends BaseManager implements ILogin {

	protected String mLoginName;
	protected String mLoginPwd;

	private ILogin mLoginTask;

	private static final int LOGIN_1 = 1;
	private static final int LOGIN_2 = 2;

	/**
	 * 0 while waiting for the server check; either event sets it to LOGIN_1, which stops the
	 * watchdog.
	 */
	private volatile int login_flag = 0;

	public LoginManager(Handler handler) {
		super(handler);
	}

	@Override
	public void login(String username, String pwd) {
		mLoginName = username;
		mLoginPwd = pwd;
		checkNet();
	}

	@Override
	public void loginAuto() {
		checkNet();
	}

	public void onEventMainThread(NetEvent event) {
		int what = event.getWhat();
		switch (what) {
			case 211:
				login_flag = LOGIN_1;
				LogUtil.i("model", "remote");
				GlobalData.setServerBind(true);
				unregisterEventBus();
				mLoginTask = new LoginOnlineTask(mHandler);
				if (MySharedPreference.getInstance().isAutoLogin()) {
					mLoginTask.loginAuto();
				} else {

					// A 32-character value is taken as already digested; anything else is digested
					// and stored back, so a later attempt does not digest it twice.
					if (mLoginPwd.length() != 32) {
						mLoginPwd = DigestUtils.encryptPassword(mLoginPwd);
					}
					mLoginTask.login(mLoginName, mLoginPwd);
				}

				break;
			case 400:
				login_flag = LOGIN_1;
				LogUtil.i("model", "local");
				GlobalData.setServerBind(false);
				unregisterEventBus();
				offLine();
				break;
			default:
				;
		}
	}

	/**
	 * Unregistering first keeps repeated logins from registering twice.
	 */
	protected void registerEventBus() {
		ZNCZApplication.getInstance_2().getEventBus().unregister(this);
		ZNCZApplication.getInstance_2().getEventBus().register(this);
	}

	protected void unregisterEventBus() {
		ZNCZApplication.getInstance_2().getEventBus().unregister(this);
	}

	private void checkNet() {
		registerEventBus();
		HttpRestServer.getInstance().CheckServer(mContext, 211);
		login_flag = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls once a second. If the flag is still 0 after the 20th sleep (about 20 s),
				// it unsubscribes, so a late event is ignored, and logs in offline.
				for (int i = 0; i < 20; i++) {
					if (login_flag == 0) {
						SystemClock.sleep(1000);
						if (i == 19 && login_flag == 0) {
							unregisterEventBus();
							offLine();
						}
					} else {
						break;
					}
				}

			}
		}).start();
	}

	private void offLine() {
		mLoginTask = new LoginOfflineTask(mHandler);
		// Without Wi-Fi the offline task is not tried; message 1 with that code is sent instead.
		if (!NetTools.isNetWifi(mContext)) {
			sendMsg(1, Integer.parseInt("10030001"));
		} else {
			if (MySharedPreference.getInstance().isAutoLogin()) {
				mLoginTask.loginAuto();
			} else {

				if (mLoginPwd.length() != 32) {
					mLoginPwd = DigestUtils.encryptPassword(mLoginPwd);
				}
				mLoginTask.login(mLoginName, mLoginPwd);
			}
		}
	}

}
