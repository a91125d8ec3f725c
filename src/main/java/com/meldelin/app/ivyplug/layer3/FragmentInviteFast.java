/*
 * Lets the user find another account by typing an account, a phone number or a local contact's
 * name, and then offer it for a share. A search first swaps a matching contact name or number for
 * that contact's mobile. It then sends the value to AccountManager, whose reply comes back through
 * mHandler into handleMessage and handleSearch. handleSearch shows the first registered user found
 * and reveals the add panel. The connect button passes the typed text to the host's Listener
 * unless it is the member's own account. getInstance reuses one static instance until onDestroy
 * clears it.
 */
package com.meldelin.app.ivyplug.layer3;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.entity.ContactsInfo;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;
import com.meldelin.app.ivyplug.entity.UploadContactResult;
import com.meldelin.app.ivyplug.manager.AccountManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.task.ContactsManager;
import com.meldelin.app.ivyplug.task.IAccount;
import com.meldelin.app.ivyplug.task.version.Function;

import java.util.List;

public class FragmentInviteFast extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared by every getInstance call; onDestroy clears it only when the destroyed fragment is
	 * this same object, so a newer instance is not dropped.
	 */
	private static FragmentInviteFast instance;
	private Listener mListener;
	private EditText etInput;
	private RelativeLayout addAuth;
	private ViewGroup root;
	private ContactsManager mContactsManager;
	private IAccount mAccountManager;

	public static FragmentInviteFast getInstance() {
		if (instance == null) {
			instance = new FragmentInviteFast();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.page_auth_user, container, false);
		// Replies from the contacts manager are posted to this fragment's mHandler.
		mContactsManager = new ContactsManager(mHandler);
		// The local contact list is loaded, with an empty filter, only when the function mode is
		// not NORMAL_EN; otherwise mPhoneContactsInfo stays null and searches use the raw input.
		if (!ZNCZApplication.getInstance_2().getVersionParse().getmFunction().equals(Function.NORMAL_EN)) {
			mPhoneContactsInfo = mContactsManager.getLocalContactList("");
		}
		initUI(root);
		return root;
	}

	private void initUI(ViewGroup root) {
		etInput = (EditText) root.findViewById(R.id.et_search_key);
		View authList = root.findViewById(R.id.camera_auth_list);
		root.findViewById(R.id.img_search).setOnClickListener(this);
		addAuth = (RelativeLayout) root.findViewById(R.id.rl_add_auth);
		Button add = (Button) root.findViewById(R.id.btn_connect);
		add.setOnClickListener(this);
		authList.setOnClickListener(this);
		// In NORMAL_EN mode the hint asks for an account mail and the contacts entry is hidden.
		if (ZNCZApplication.getInstance_2().getVersionParse().getmFunction().equals(Function.NORMAL_EN)) {
			etInput.setHint(getString(R.string.input_account_mail));
			authList.setVisibility(View.GONE);
		} else if (ZNCZApplication.getInstance_2().getVersionParse().getmFunction().equals(Function.NORMAL_PIC)) {

		}
	}

	public void setListener(Listener l) {
		this.mListener = l;
	}

	@Override
	protected void handleMessage(Message inputMessage) {
		super.handleMessage(inputMessage);
		switch (inputMessage.what) {
		case IAccount.WHAT_SEARCH_USER:
			handleSearch(inputMessage.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect:
			if (mListener != null) {
				String inputValue = ((EditText) root.findViewById(R.id.et_search_key)).getText().toString().trim();
				// The trimmed input is compared with the logged-in member's account; for example,
				// " abc " against account "abc" shows the self-share message and sends no request.
				if (inputValue != null && GlobalData.getMember().getAccount().equals(inputValue)) {
					showMessage(getString(R.string.invite_not_shared_self));
				} else {
					mListener.reqInvitedAdd(inputValue);
				}
			}
			break;
		case R.id.camera_auth_list:
			if (mListener != null) {
				mListener.showContacts();
			}
			break;
		case R.id.img_search:
			String inputValue = ((EditText) root.findViewById(R.id.et_search_key)).getText().toString().trim();
			// The first contact whose name or mobile equals the input exactly supplies its mobile
			// as the search value; input with no match is searched as typed.
			if (mPhoneContactsInfo != null) {
				for (PhoneContactsInfo phoneContactsInfo : mPhoneContactsInfo) {
					String phoneNumber = phoneContactsInfo.getMobile();
					String name = phoneContactsInfo.getName();
					if (name.equals(inputValue) || phoneNumber.equals(inputValue)) {
						inputValue = phoneNumber;
						break;
					}
				}
			}
			searchUser(inputValue);
			break;
		default:
			break;
		}
	}

	public void hideAdd() {
		addAuth.setVisibility(View.GONE);
	}

	/**
	 * 后台查询指定用户信息
	 * @param account
	 */
	private void searchUser(String account) {
		// Empty input returns before any wait message or request.
		if (account == null || account.length() == 0) {
			return;
		}
		account = account.trim();
		showMessage(getString(R.string.wait));
		// A new AccountManager is made for each search; its answer arrives on mHandler as
		// WHAT_SEARCH_USER.
		mAccountManager = new AccountManager(mHandler);
		mAccountManager.searchUserByPhone(account);
	}

	/**
	 * Null when contacts were not loaded in onCreateView.
	 */
	List<PhoneContactsInfo> mPhoneContactsInfo;// 本地联系人列表

	private void handleSearch(Object obj) {
		UploadContactResult result = (UploadContactResult) obj;
		// A result that is not OK shows nothing.
		if (result.isOK()) {
			// Only the first registered user is shown, and the label uses the field's current text
			// rather than the resolved phone; a null nickname with input "123" gives "  (123)".
			if (result.getRegisteredUserList().size() > 0) {
				addAuth.setVisibility(View.VISIBLE);
				TextView name = (TextView) root.findViewById(R.id.tv_name);
				String inputValue = etInput.getText().toString().trim();
				if (((ContactsInfo) result.getRegisteredUserList().get(0)).getNickName() == null) {
					name.setText("  " + "(" + inputValue + ")");
				} else {
					name.setText(((ContactsInfo) result.getRegisteredUserList().get(0)).getNickName() + "(" + inputValue + ")");
				}
			} else {
				showMessage(getString(R.string.invite_user_not_register));
			}
		}
	}

	/**
	 * Implemented by the hosting page, which performs the share and opens the contact picker.
	 */
	public interface Listener {

		public void reqInvitedAdd(String account);

		public void showContacts();
	}
}
