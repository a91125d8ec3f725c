/*
 * Logs in against the locally cached Member table only. It sends SUCCESS with the member, or FALSE
 * with null, through sendMsg.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;

import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;

public class LoginOfflineTask extends BaseTask implements ILogin {

	public LoginOfflineTask(Handler handler) {
		super(handler);
	}

	@Override
	public void login(String name, String pwd) {
	
		Member mMember = DaoFactory.getMemberDao().load(name);
		// Fails both for an unknown name and for a password that differs from the stored one under
		// exact string comparison.
		if (mMember == null || !mMember.getPwd().equals(pwd)) {
			sendMsg(FALSE, null);
		} else {
			sendMsg(SUCCESS, mMember);
		}
	}
	@Override
	public void loginAuto() {
		String name = MySharedPreference.getInstance().getUserN();
		Member mMember = DaoFactory.getMemberDao().load(name);
		// Auto login needs only a cached member for the last saved user name; no password is
		// checked.
		if (mMember!=null) {
			sendMsg(SUCCESS, mMember);
		} else {
			sendMsg(FALSE, null);
		}
		
	}
}
