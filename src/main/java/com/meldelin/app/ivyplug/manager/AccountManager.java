/*
 * Forwards searchUserByPhone unchanged to an AccountTask built on the same handler that is passed
 * to BaseManager.
 */
package com.meldelin.app.ivyplug.manager;

import android.os.Handler;

import com.meldelin.app.ivyplug.task.AccountTask;
import com.meldelin.app.ivyplug.task.IAccount;

public class AccountManager extends BaseManager implements IAccount {
	
	private IAccount mTask;
	
	public AccountManager(Handler handler){
		super(handler);
		mTask = new AccountTask(handler);
	}
	
	@Override
	public void searchUserByPhone(String... phoneNumber) {
		mTask.searchUserByPhone(phoneNumber);
	}
	
}
