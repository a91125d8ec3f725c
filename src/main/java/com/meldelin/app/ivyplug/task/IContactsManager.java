/*
 * Declares loading the phone's local contacts for a given account as PhoneContactsInfo entries.
 */
package com.meldelin.app.ivyplug.task;

import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;

import java.util.List;

public interface IContactsManager {

    /**
     * 获取本地联系人
     */
    List<PhoneContactsInfo> getLocalContactList(String account);
}
