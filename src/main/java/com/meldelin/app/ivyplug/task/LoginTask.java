/*
 * Implements ILogin with login and loginAuto bodies that do nothing.
 */
package com.meldelin.app.ivyplug.task;

public class LoginTask implements ILogin {

	@Override
	public void login(String name, String pwd) {
	}

	@Override
	public void loginAuto() {
	}

}
