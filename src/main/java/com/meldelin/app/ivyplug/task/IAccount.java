/*
 * Declares a user search by phone numbers, plus one message code.
 */
package com.meldelin.app.ivyplug.task;

public interface IAccount {
	static final int WHAT_SEARCH_USER = 3053;

    /**
     * 根据手机号搜索用户信息
     * @param phoneNums 所有的搜索号码
     */
    void searchUserByPhone(String... phoneNums);
}
