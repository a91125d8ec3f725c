package com.meldelin.app.ivyplug.task;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.BaseCallback;
import com.meldelin.app.ivyplug.entity.ContactsInfo;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.ThreadUtil;

import java.util.List;

/**  
 * 描述： 本地联系人管理类
*/  

public final class ContactsManager extends BaseTask implements IContactsManager {

	private final static String TAG = ContactsManager.class.getSimpleName();

	private static ContactsManager instance;

	/**
	 * Codes 1 to 3 say which family account field an operation changes.
	 */
	public static interface OptionType{
		/**设置亲情账号头像*/
		int SET_FAMILY_HEAD = 1;
		/**设置亲情账号名字*/
		int SET_FAMILY_NAME = 2;
		/**设置亲情账号位置*/
		int SET_FAMILY_LOCATION = 3;
	}

	private String mToken;
	private ContactsTask mLogic;

	public ContactsManager(Handler handler){
		super(handler);
		mLogic = new ContactsTask(mHandler);
	}

	/**
	 * token是否已经被修改，需要判断是否重新请求数据
	 * 
	 * @return true if token 改变，false 没有改变
	 */
	protected boolean isTokenChange() {
		// An empty cached token always counts as changed, so the first check forces a reload.
		return TextUtils.isEmpty(mToken) || !mToken.equals(GlobalConstants.getAccountInfo().getToken());
	}

	private void init() {
		mToken = GlobalData.getToken();
		mLogic = new ContactsTask(mHandler);
		 // The Handler is created on the UI thread, so it binds to the main looper and onChange
		 // runs there.
		 ThreadUtil.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ContentResolver mResolver= mContext.getContentResolver();
				mResolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, new PhoneObserver(new Handler()));
			}
		});
	}
	
	/**上传电话列表并匹配已注册账号*/
	public List<PhoneContactsInfo> getPhoneContactList(String likeName, String familyId){
		// The registered list is fetched synchronously only while the cache is empty. Later
		// refreshes come from the observer.
		if(registerContactList == null){
			registerContactList = mLogic.uploadPhoneList();
		}
		List<PhoneContactsInfo> phoneContactList = mLogic.getLocalContactList(likeName);
		String accountId = GlobalConstants.getAccountInfo().getAccount();
		for(int i=0; i<phoneContactList.size(); i++){
			PhoneContactsInfo phone = phoneContactList.get(i);
			if(phone.getMobile().equals(accountId)){
				phoneContactList.remove(i);
				// Removing the user's own number shifts later items left, so the same index is
				// checked again.
				i--;
			}else{
				// Each number starts as INVITE. It becomes ADD when its mobile matches a
				// registered contact, and with no break the last match wins.
				phone.setOp(PhoneContactsInfo.OpType.INVITE);
				if(registerContactList == null){
					continue;
				}
				for(int j=0; j<registerContactList.size(); j++){
					ContactsInfo contact = registerContactList.get(j);
					if(phone.getMobile().equals(contact.getMobile())){
						phone.setOp(PhoneContactsInfo.OpType.ADD);
						phone.setFamilyAccount(contact);
						phone.setProfileId(contact.getProfileId());
					}
				}
			}
			
		}
		return phoneContactList;
	}
	
	@Override
	public List<PhoneContactsInfo> getLocalContactList(String likeName) {
		return mLogic.getLocalContactList(likeName);
	}
	
	private List<ContactsInfo> registerContactList;
	
	private void uploadPhoneList(final BaseCallback callback){
		mLogic.uploadPhoneList(new BaseCallback() {
			
			@Override
			public void onResult(Object obj) {
				// Only a List result replaces the cache. The callback still receives the raw
				// result.
				if(obj != null && obj instanceof List){
					registerContactList = (List<ContactsInfo>) obj;
				}
				if(callback != null){
					callback.onResult(obj);
				}
				
			}
			
			@Override
			public void onError(Object obj) {
				if(callback != null){
					callback.onError(obj);
				}
				
			}
		});
	}

	/**
	 * 本地联系人变化时重新上传电话列表
	 */
	private final class PhoneObserver extends ContentObserver{

		public PhoneObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d(TAG, "local contact chanage " + selfChange);
			// With a null callback this only refreshes the cached registered list.
			uploadPhoneList(null);
		}
		
	}
	
}
