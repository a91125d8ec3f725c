/*
 * Hosts the device sharing screens by stacking fragments in ll_content: the shared-users list at
 * the base, the quick share page over it, and the contact picker over that. Every server call goes
 * through IDeviceManager.deviceAuthorityMgmt with a list, give or recover action. Replies arrive
 * on mHandler in handleMessage, which dispatches them to handlers that may reload the list. The
 * three listener objects turn fragment events back into page methods. A back stack listener resets
 * the title and the nav button for whichever fragment is visible after a pop.
 */
package com.meldelin.app.ivyplug.layer3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.lib.device.entity.device.AuthAction;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityGiveResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityListResult;
import com.meldelin.app.lib.device.entity.device.DeviceAuthorityRecoverResult;
import com.meldelin.app.lib.device.entity.device.UserAuthorityResult;
import com.meldelin.app.lib.device.manager.IDeviceManager;
import com.meldelin.app.lib.device.manager.impl.DeviceManagerImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InvitePage extends NavigationPage {

	private FragmentManager mFragmentManager;
	/**
	 * 快捷授权添加页面实例
	 */
	private FragmentInviteFast mInviteFast;
	/**
	 * 已经授权列表页面
	 */
	private FragmentInvitedList mInvitedList;
	/**
	 * 添加到授权详情页面
	 */
	private FragmentInvitList mInviteList;
	private static final String TAG = InvitePage.class.getSimpleName();
	/**
	 * 已经授予列表数据
	 */
	private ArrayList<UserAuthorityResult> list;
	private IDeviceManager manager;
	/**
	 * 当前需要授权的设备
	 */
	private Device mDevice;

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(true, true);
		super.initContent(savedInstanceState);
		// Replies from the device manager are delivered to this page's handleMessage.
		manager = new DeviceManagerImpl(mHandler);
		mTitleView.setText(getString(R.string.invite_title));
		initNavRightView(getString(R.string.invite_title), 0);
		mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
		Intent intent = ((BaseActivity) mContext).getIntent();
		// The device id is read from the "pageBundle" extra of the launching intent.
		String devId = intent.getExtras().getBundle("pageBundle").getString("bundle_device_id");
		// When restoring, or when the intent has no id, the id is taken from the saved device; the
		// next line then fetches the device by id from GlobalData.
		if (devId == null || savedInstanceState != null) {
			mDevice = (Device) savedInstanceState.get(BUDNLE_DEVICE);
			devId = mDevice.getDevId();
		}
		mDevice = GlobalData.getDeviceInfo(devId);
		// The list fragment must exist before the list request, because the list reply calls
		// mInvitedList.refresh.
		showInvited();
		reqInvitedUser();
		// After a pop, a visible quick share page hides the about button, and a visible list shows
		// it again with the list title.
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (mInviteFast != null && mInviteFast.isAdded() && mInviteFast.isVisible()) {
					mAboutBtn.setVisibility(View.INVISIBLE);
					mTitleView.setGravity(Gravity.CENTER);
					mTitleView.setText(getString(R.string.invite_title));
				}
				if (mInvitedList != null && mInvitedList.isAdded() && mInvitedList.isVisible()) {
					mAboutBtn.setText("");
					mAboutBtn.setVisibility(View.VISIBLE);
					mTitleView.setText(getString(R.string.invite_user_auth));
					initNavRightView(getString(R.string.invite_title), 0);
				}
			}
		});
	}

	@Override
	protected void clickAbout() {
		// The nav "about" button opens the quick share page.
		showInviteFast();
	}

	private final String BUDNLE_DEVICE = "bundle_device";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUDNLE_DEVICE, mDevice);
	}

	@Override
	protected void handleMessage(Message inputMessage) {
		super.handleMessage(inputMessage);
		switch (inputMessage.what) {
		// The reply is parsed by handleGetInvite; a reply that is not a list result gives null,
		// which empties the shown list. The kept list is also passed to the contact picker in
		// showInvite.
		case 1015:
			mWaitDialog.dismiss();
			list = (ArrayList<UserAuthorityResult>) handleGetInvite(inputMessage);
			mInvitedList.refresh(list);
			break;
		case 1009:
			handleAddInvite(inputMessage);
			break;
		case 1011:
			handleDeleteInvite(inputMessage);
			// The early return skips the final dismiss below.
			if (inputMessage.obj instanceof DeviceAuthorityRecoverResult) {
				return;
			}
			break;

		default:
			break;
		}
		// The wait dialog is dismissed after every message, handled or not, except while a removal reloads the list.
		mWaitDialog.dismiss();
	}

	/**
	 * 请求后台更新
	 */
	private void reqInvitedUser() {
		// Each request shows the wait dialog, and handleMessage dismisses it when the reply
		// arrives.
		mWaitDialog.show();
		manager.deviceAuthorityMgmt(mDevice.getDevId(), AuthAction.ACTION_LIST, null);
	}

	/**
	 * 密通后台进行授权指定手机号对应的账号
	 * @param account
	 */
	private void reqInvitedAdd(String account) {
		mWaitDialog.show();
		manager.deviceAuthorityMgmt(mDevice.getDevId(), AuthAction.ACTION_GIVE, account);
	}

	/**
	 * 启动发送短信邀请
	 * @param mContacts
	 */
	private void sendSMSInvite(PhoneContactsInfo mContacts) {
		String myName = GlobalData.getMember().getAccount();
		String url;
		// The download link differs between the domestic and overseas builds.
		if (!ZNCZApplication.getInstance_2().isOverSea()) {// 国内
			url = getString(R.string.invite_app_url);
		} else {// 国外
			url = getString(R.string.invite_app_url_oversea);
		}
		// The member's account and the link fill the first and second placeholders of the message
		// text.
		String msg = MessageFormat.format(getString(R.string.invite_send_msm), myName, url);
		Uri smsToUri = Uri.parse("smsto:" + mContacts.getMobile());
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// Needed when the SMS app is started outside an existing task.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("sms_body", msg);
		getActivity().startActivity(mIntent);
	}

	/**
	 * 显示提示并重新请求授权列表
	 * @param msg
	 */
	private void loadData(String msg) {
		// The dialog shows the given text while the list reloads, and the list reply later
		// dismisses it.
		mWaitDialog.showMessage(msg);
		manager.deviceAuthorityMgmt(mDevice.getDevId(), AuthAction.ACTION_LIST, null);
	}

	/**
	 * 删除点击项
	 * @param userAuthorityResult
	 */
	private void deleteUserAuthority(UserAuthorityResult userAuthorityResult) {
		mWaitDialog.show();
		// The user is identified to the server by profile id.
		manager.deviceAuthorityMgmt(mDevice.getDevId(), AuthAction.ACTION_RECOVER, userAuthorityResult.getProfileId());
	}

	/**
	 * 处理后台查询的数据
	 * @param inputMessage
	 * @return
	 */
	private List<UserAuthorityResult> handleGetInvite(Message inputMessage) {
		Object obj = inputMessage.obj;
		List<UserAuthorityResult> accountList = null;
		if (obj instanceof DeviceAuthorityListResult) {
			DeviceAuthorityListResult result = (DeviceAuthorityListResult) obj;
			accountList = result.getAccountList();
		}

		return accountList;
	}

	/**
	 * 处理授权回调
	 * @param inputMessage
	 */
	private void handleAddInvite(Message inputMessage) {
		DeviceAuthorityGiveResult result = (DeviceAuthorityGiveResult) inputMessage.obj;
		// A null reply shows the network error and leaves the pages unchanged.
		if (result == null) {// 无响应或解析失败
			ZNCZApplication.getInstance_2().showNetErrorMessgae();
			return;
		}
		// On success the list is requested again so the new share appears; otherwise the result
		// code selects the error shown.
		if (result.isOK()) {
			showMessage(getString(R.string.invite_wait));
			manager.deviceAuthorityMgmt(mDevice.getDevId(), AuthAction.ACTION_LIST, null);
		} else {
			showErrorMessage(result.getResultCode());
		}
		/*
		 * 清空快捷授权备注
		 */
		if (mInviteFast != null && mInviteFast.isAdded() && mInviteFast.isVisible()) {
			mInviteFast.hideAdd();
		}
		/*
		 * 删除对应列表指定列项授权中
		 */
		if (mInviteList != null && mInviteList.isAdded() && mInviteList.isVisible()) {
			String userAccount = result.getUserAccount();
			mInviteList.refreshItemByUserAccount(userAccount);
		}
	}

	/**
	 * 处理删除授权回调
	 * @param inputMessage
	 */
	private void handleDeleteInvite(Message inputMessage) {
		Object obj = inputMessage.obj;
		if (obj instanceof DeviceAuthorityRecoverResult) {
			DeviceAuthorityRecoverResult result = (DeviceAuthorityRecoverResult) obj;
			showMessage(result.isOK() ? getString(R.string.word_tip_sucess) : getString(R.string.word_tip_fial));
			loadData(getString(R.string.invite_updateing));
		}
		// Refreshes at once with the list held from the last load; the reloaded list arrives later
		// through the list reply.
		mInvitedList.refresh(list);
	}

	/**
	 * 已经授权列表
	 */
	private void showInvited() {
		mTitleView.setText(getString(R.string.invite_user_auth));
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
		if (mInvitedList != null) {
			// An earlier list fragment is removed in its own transaction before the new one
			// replaces the content.
			mFragmentManager.beginTransaction().remove(mInvitedList).commit();
		}
		mInvitedList = FragmentInvitedList.getInstance(mDevice);
		mInvitedList.setLIstener(listenerInvited);
		transaction.replace(R.id.ll_content, mInvitedList);
		transaction.commit();
	}

	/**
	 * 快捷授权
	 */
	private void showInviteFast() {
		mAboutBtn.setVisibility(View.INVISIBLE);
		mTitleView.setText(getString(R.string.invite_title));
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
		if (mInviteFast != null) {
			mFragmentManager.beginTransaction().remove(mInviteFast).commit();
		}
		if (mInvitedList != null) {
			// The list is hidden rather than removed, so popping the back stack shows it again.
			transaction.hide(mInvitedList);
		}
		mInviteFast = FragmentInviteFast.getInstance();
		mInviteFast.setListener(iFastImpl);
		transaction.add(R.id.ll_content, mInviteFast);
		// Back returns to the shared-users list, and the back stack listener then restores its
		// title.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 显示添加到授权列表
	 */
	private void showInvite() {
		mAboutBtn.setVisibility(View.INVISIBLE);
		mTitleView.setText(getString(R.string.contacts_add_phone_contacts));
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
		if (mInviteList != null) {
			mFragmentManager.beginTransaction().remove(mInviteList).commit();
		}
		if (mInviteFast != null) {
			transaction.hide(mInviteFast);
		}
		// Arguments for the contact picker, including the device id and the users already shared,
		// so it can mark them.
		Bundle bl = new Bundle();
		bl.putString("LIKE_NAME", "");
		bl.putString("FAMILY_ID_LIST", "");
		bl.putInt("CONTACT_TYPE", 0);
		bl.putString("device_info", mDevice.getDevId());
		bl.putSerializable("AUTH_USER", list);
		mInviteList = FragmentInvitList.getInstance(bl);
		mInviteList.setListener(listenerInvite);
		transaction.add(R.id.ll_content, mInviteList);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 快捷授权逻辑实现
	 */
	private FragmentInviteFast.Listener iFastImpl = new FragmentInviteFast.Listener() {

		@Override
		public void showContacts() {
			showInvite();
		}

		@Override
		public void reqInvitedAdd(String account) {
			InvitePage.this.reqInvitedAdd(account);
		}
	};
	/**
	 * 授权列表逻辑实现
	 */
	private FragmentInvitedList.Listener listenerInvited = new FragmentInvitedList.Listener() {

		@Override
		public void deleteUserAuthority(UserAuthorityResult user) {
			InvitePage.this.deleteUserAuthority(user);
		}
	};
	/**
	 * 添加到授权逻辑实现
	 */
	private FragmentInvitList.Listener listenerInvite = new FragmentInvitList.Listener() {

		@Override
		public void sendSMSInvite(PhoneContactsInfo mContacts) {
			InvitePage.this.sendSMSInvite(mContacts);
		}

		@Override
		public void addUserGrant(PhoneContactsInfo pci) {
			// A contact is shared by its mobile number through the same give request.
			InvitePage.this.reqInvitedAdd(pci.getMobile());
		}
	};
}
