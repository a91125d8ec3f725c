/*
 * Logs in automatically, creating a local account tied to the device when no stored one exists. A
 * saved user name with a matching Member row goes through LoginManager's usual auto-login;
 * otherwise the name becomes "@" plus the device UUID, the password is derived from that name, and
 * both are saved to preferences and the Member table before login is called.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.tools.DeviceUuidFactory;

public class AutoLoginManager extends LoginManager{

	public AutoLoginManager(Handler handler) {
		super(handler);
	}
	
	@Override
	public void loginAuto() {
		
		MySharedPreference.getInstance().setAutoLogin(true);
		
		mLoginName = MySharedPreference.getInstance().getUserN();
		if(!TextUtils.isEmpty(mLoginName)){
			Member member = DaoFactory.getMemberDao().load(mLoginName);
			if(member!=null){
				super.loginAuto();
				return;
			}
		}
		
		DeviceUuidFactory factory = new DeviceUuidFactory(ZNCZApplication.getInstance_2());
		mLoginName = "@"+factory.getDeviceUuid();
		MySharedPreference.getInstance().setUserNP(mLoginName);
		mLoginPwd = DigestUtils.encryptPassword(mLoginName);
		
		Member member = new Member();
		member.setAccount(mLoginName);
		member.setPwd(mLoginPwd);
		DaoFactory.getMemberDao().insertOrReplace(member);
		login(mLoginName, mLoginPwd);
	}

}
