/*
 * Login contract; the implementations here report results with the SUCCESS (0) or FALSE (1) codes.
 */
package com.meldelin.app.ivyplug.task;

public interface ILogin {

	int SUCCESS = 0;
	int FALSE = 1;

	void login(String name, String pwd);

	void loginAuto();
}
