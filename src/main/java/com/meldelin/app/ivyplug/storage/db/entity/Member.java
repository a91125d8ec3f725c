package com.meldelin.app.ivyplug.storage.db.entity;

import com.meldelin.app.ivyplug.storage.db.dao.DaoSession;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDao;
import com.meldelin.app.ivyplug.storage.db.dao.MemberDeviceDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A signed-in account: its password digest, token and device links.
 */
public class Member {
	private String account;
	private String pwd;
	private String token;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient MemberDao myDao;

	private List<MemberDevice> memberDeviceList;

	public Member() {
	}

	public Member(String account, String pwd, String token) {
		this.account = account;
		this.pwd = pwd;
		this.token = token;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getMemberDao() : null;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** To-many relationship, resolved on first access (and after reset). */
	public List<MemberDevice> getMemberDeviceList() {
		if (memberDeviceList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			MemberDeviceDao targetDao = daoSession.getMemberDeviceDao();
			List<MemberDevice> memberDeviceListNew = targetDao._queryMember_MemberDeviceList(account);
			synchronized (this) {
				if (memberDeviceList == null) {
					memberDeviceList = memberDeviceListNew;
				}
			}
		}
		return memberDeviceList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetMemberDeviceList() {
		memberDeviceList = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

}
