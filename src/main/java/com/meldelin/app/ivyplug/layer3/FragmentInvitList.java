/*
 * Lists the phone's contacts, marks those that already hold an authority grant, and offers invite
 * or add actions through a Listener. getInstance stores the argument Bundle in a static field, and
 * initUI reads the grant list, search name, family id, contact type and device id from it. initUI
 * also shows the wait dialog and starts GetContactsTask on a worker thread. The task loads
 * contacts through ContactsManager, drops the account's own number, marks granted contacts and
 * posts the list to updateListHandler. The handler replaces the adapter's data and dismisses the
 * dialog, and refreshItemByUserAccount can later mark a single row as added.
 */
package com.meldelin.app.ivyplug.layer3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.PhoneContactsAdapter;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.task.ContactsManager;
import com.meldelin.app.lib.device.entity.device.UserAuthorityResult;
import com.meldelin.creative.library.util.ThreadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表
 */
public class FragmentInvitList extends BaseFragment {

	public static final String FAMILY_ID = "FAMILY_ID_LIST"; // 家庭ID
	public static final String REQUEST_PARAM_DEVICE_INFO = "device_info";
	public static final String LIKE_NAME = "LIKE_NAME";
	public static final String REQUEST_PARAM_AUTH_USER = "AUTH_USER";
	public static final String CONTACT_TYPE = "CONTACT_TYPE";

	private ViewGroup root;// 根布局
	private  Listener mListener ;

	/**
	 * Static Bundle written by getInstance and read in initUI, so getInstance must be called
	 * before the view is created.
	 */
	private static Bundle mBundle = null;

	// 当前页面的实例
	private static FragmentInvitList instance = null;
	private final int HANDLER_GET_LIST = 1;
	private PhoneContactsAdapter adapter; // 数据Apdapter
	private List<PhoneContactsInfo> contactsList; // 数据

	protected String familyId;// 家庭
	private String devId;
	/**
	 * Static list rebuilt in initUI on the UI thread and read by GetContactsTask on the worker
	 * thread.
	 */
	private static ArrayList<UserAuthorityResult> authList;

	protected String likeName;// 模糊查询的名称

	protected int contactType;//选择联系人分类

	public static FragmentInvitList getInstance(Bundle bundle) {
		if (instance == null) {
			instance = new FragmentInvitList();
		}
		mBundle = bundle;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = (ViewGroup) inflater.inflate(R.layout.page_add_phone_contacts,
				container, false);
		initUI(root);
		return root;
	}

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	// 刷新单个联系人的授权状态
	public void refreshItemByUserAccount(String userAccount) {
		// Marks only the first contact whose mobile equals the account; contactsList is null until
		// onCreateView has run.
		for (PhoneContactsInfo node : contactsList) {
			if (userAccount.equals(node.getMobile())) {
				node.setOp(PhoneContactsInfo.OpType.HAVE_ADD);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI(ViewGroup root) {
		mWaitDialog.show();
		// If the grant key is missing or holds another type, the list stays empty and no contact
		// gets marked in the task.
		authList = new ArrayList<UserAuthorityResult>();
		if (mBundle != null) {
			Serializable object = mBundle
					.getSerializable(REQUEST_PARAM_AUTH_USER);
			if (object instanceof ArrayList<?>) {
				authList.addAll((ArrayList<UserAuthorityResult>) object);
			}
			likeName = mBundle.getString(LIKE_NAME);
			familyId = mBundle.getString(FAMILY_ID);
			contactType = mBundle.getInt(CONTACT_TYPE);
			devId = mBundle.getString(REQUEST_PARAM_DEVICE_INFO);
		}
		ListView lvContacts = (ListView) root.findViewById(R.id.lv_contacts);
		// 100 is only an initial capacity. The adapter keeps this list object, so the handler
		// changes it in place.
		contactsList = new ArrayList<PhoneContactsInfo>(100);
		adapter = new PhoneContactsAdapter(getActivity(), contactsList,
				new PhoneContactsAdapter.PhoneContactsAdapterListener() {

					@Override
					public void invite(PhoneContactsInfo contact) {
						if(mListener != null){
							mListener.sendSMSInvite(contact);
						}
					}

					@Override
					public void add(PhoneContactsInfo contact) {
						if(mListener != null){
							mListener.addUserGrant(contact);
						}
					}
				});
		lvContacts.setAdapter(adapter);
		// Loading contacts runs off the UI thread; the result comes back through
		// updateListHandler.
		ThreadUtil.getInstance().execute(new GetContactsTask(likeName));
	}

	public interface Listener {
		// 发送短信邀请
		void sendSMSInvite(PhoneContactsInfo contact);

		// 添加授权
		void addUserGrant(PhoneContactsInfo contact);
	}

	// 用户模糊查询用的，本地手机用户列表
	class GetContactsTask implements Runnable {
		private String likeName;

		public GetContactsTask(String likeName) {
			this.likeName = likeName;
		}

		public void run() {
			List<PhoneContactsInfo> result = (new ContactsManager(mHandler)).getPhoneContactList(likeName, familyId);
			// Own-number removal and grant marking run only when the grant list is non-empty; the
			// handler filters the main account again in every case.
			if (null != result && !result.isEmpty() && !authList.isEmpty()) {
				for (int i = 0; i < result.size(); i++) {
					PhoneContactsInfo phoneContact = result.get(i);
					// 如果联系人的号码和主账户的号码相同
					if (phoneContact.getMobile().equals(GlobalConstants.getAccountInfo().getAccount())) {
						result.remove(i);
						// Steps back because remove shifts the next contact into the same index,
						// which would otherwise be skipped.
						i--;
					} else {
						for (UserAuthorityResult mode : authList) {
							// Matches by profile id against every grant entry, so duplicate grants
							// mark the same contact again without harm.
							if (mode.getProfileId().equals( phoneContact.getProfileId())) {
								phoneContact.setOp(PhoneContactsInfo.OpType.HAVE_ADD);
							}
						}
					}
				}
			}
			Message msg = Message.obtain();
			msg.what = HANDLER_GET_LIST;
			msg.obj = result;
			// Posts the result to updateListHandler so that the list and adapter are changed on
			// the handler's thread rather than on the worker thread.
			updateListHandler.sendMessage(msg);
		}
	}

	private Handler updateListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (HANDLER_GET_LIST == msg.what) {
				List<PhoneContactsInfo> list = (List<PhoneContactsInfo>) msg.obj;
				
				// Clears in place because the adapter holds this same list object.
				if (!contactsList.isEmpty()) {
					contactsList.clear();
				}
				
				if (null != list && !list.isEmpty()) {
					// Removes every contact whose mobile equals the logged-in member's account,
					// stepping back after each removal as in the task.
					String mainPhone = GlobalData.getMember().getAccount(); // 当前登录主账号
					 //过滤掉主账号
					 for (int i=0;i<list.size();i++) {
						 if (mainPhone.equals(list.get(i).getMobile())) {
						 list.remove(i); 
						 i-- ; 
						 }
					 }
					contactsList.addAll(list);
				}
				// Notifies even for a null or empty result, so an old list is cleared and the
				// dialog still closes.
				adapter.notifyDataSetChanged();
				mWaitDialog.dismiss();
			}
		}
	};
}
