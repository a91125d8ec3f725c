package com.meldelin.app.ivyplug.task;

import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.meldelin.app.ivyplug.BaseCallback;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.entity.ContactRequest;
import com.meldelin.app.ivyplug.entity.ContactsInfo;
import com.meldelin.app.ivyplug.entity.FamilysInfo;
import com.meldelin.app.ivyplug.entity.MessageConstants;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;
import com.meldelin.app.ivyplug.entity.Result;
import com.meldelin.app.ivyplug.entity.UploadContactResult;
import com.meldelin.app.ivyplug.net.HttpUtils;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.lib.common.service.RequestAddress;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact and family requests against the server. Methods report through BaseCallback
 * asynchronously, except uploadPhoneList() with no arguments, which blocks its caller until the
 * reply arrives.
 */
public class ContactsTask extends BaseTask implements IContactsManager {

    private static final String TAG = ContactsTask.class.getSimpleName();
    private static boolean LOG_SWITCH = true;
    /**
     * Columns are read by index in getLocalContactList, so reorder both together.
     */
    public static final String[] PHONES_PROJECTION = {"display_name", "data1", "sort_key", "photo_id"};

    public ContactsTask(Handler handler) {
		super(handler);
	}

	private Lock getFamilyLock = new ReentrantLock();
	private Condition getFamilyCondition = getFamilyLock.newCondition();
	private List<FamilysInfo> mFamilyList;

	private Lock uploadContactLock = new ReentrantLock();
	private Condition uploadContactCondition = uploadContactLock.newCondition();
	private List<ContactsInfo> registerContactList;

	/**
	 * The token is read once, when the task is built. Methods that use mToken do not see a later
	 * token change. uploadPhoneList(callback) reads the token fresh instead.
	 */
	private String mToken = GlobalData.getToken();

	/**
	 * 请求参数的日志文本，不含token
	 */
	private static String paramsForLog(Map<String, String> params) {
	    // Works on a copy so the caller's map still holds the token for the request body.
	    Map<String, String> copy = new HashMap<String, String>(params);
	    copy.remove("token");
	    return new JSONObject(copy).toString();
	}

	/**
	 * 处理服务器返回的数据
	 * @param response：json消息
	 * @param callback: 返回对象结果，为空表示失败
	 */
	private void handleResult(JSONObject response, BaseCallback callback){
	    // A null response reports onError(null). A parsed result other than success reports
	    // onError with that result.
	    if (response != null){
	        LogUtil.d(TAG, "handleResult response == " + response.toString());
	        IJsonParse<Result> parse = new ResultParse();
	        Result res = parse.json2Object(response);
	        LogUtil.d(LOG_SWITCH, TAG, "res == " + res);
	        // Success is decided by equality with MessageConstants.Results.success.
	        if (MessageConstants.Results.success.equals(res)){
	            callback.onResult(res);
	        }else{
	            callback.onError(res);
	        }
	    }else {
	        callback.onError(null);
	    }
	}

	public void addContacts(int type, String familyId,String inviter_id,
			final BaseCallback callback) {
		
		String uri = "/smartHome/Monica/family_add_contact.json";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", mToken);
		params.put("invite_id", inviter_id);
		params.put("inviter_family_id", familyId);
		params.put("type", type + "");
		JSONObject requestJson = new JSONObject(params);
		LogUtil.d(LOG_SWITCH, TAG, paramsForLog(params));
        // Posts the map as a JSON body. Server answers go through handleResult, and transport
        // failures report connecteFail instead of a server result.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
                HttpUtils.getInstance().makeRequestURL(uri), requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	handleResult(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, error.getMessage(), error);
                        // Network failure reports connecteFail, not a parsed server result.
                        callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                    }
                });
        HttpUtils.getInstance().addRequest(stringRequest);

	}
	
	public void handleAddRequest(String inviterId,String familyId,int type,int accept,
			final BaseCallback callback) {
		
		String uri = "/smartHome/Monica/family_handler_add_contact.json";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", mToken);
		params.put("inviter_id", inviterId);
		params.put("inviter_family_id", familyId);
		params.put("type", type + "");
		params.put("accept", accept + "");
		JSONObject requestJson = new JSONObject(params);
		LogUtil.d(LOG_SWITCH, TAG, paramsForLog(params));
        JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
                HttpUtils.getInstance().makeRequestURL(uri), requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	handleResult(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, error.getMessage(), error);
                        callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                    }
                });
        HttpUtils.getInstance().addRequest(stringRequest);

	}
	
	public void delFriend(String friendId, final BaseCallback callback) {
		
		String uri = "/smartHome/Monica/family_friend.json@method=del";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", mToken);
		params.put("friend_id", friendId);
		JSONObject jsonRequest = new JSONObject(params);
		LogUtil.d(LOG_SWITCH, TAG, paramsForLog(params));
        JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
                HttpUtils.getInstance().makeRequestURL(uri), jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	handleResult(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, error.getMessage(), error);
                        callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                    }
                });
        HttpUtils.getInstance().addRequest(stringRequest);
	}
	
	public void delFamily(String familyId, final BaseCallback callback) {
		
		String uri = "/smartHome/Monica/family.json@method=del";
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", mToken);
		params.put("family_id", familyId);
		JSONObject jsonRequest = new JSONObject(params);
		LogUtil.d(LOG_SWITCH, TAG, paramsForLog(params));
        JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
                HttpUtils.getInstance().makeRequestURL(uri), jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	handleResult(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, error.getMessage(), error);
                        callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                    }
                });
        HttpUtils.getInstance().addRequest(stringRequest);
	}
	/**
     * 批量上传手机联系人信息，同步阻塞模式获取数值结果
     */
    public List<ContactsInfo> uploadPhoneList() {
        List<ContactsInfo> list = null;
        // Debug mode returns ten made-up contacts with no network call. Mobiles run from
        // 15012345670 to 15012345679 and profile ids from 160 to 169, with new random ids on every
        // call.
        if (GlobalConstants.P2PConstatnt.isDebugModel) {
            list = new ArrayList<ContactsInfo>();
            for (int i = 0; i < 10; i++) {
                ContactsInfo info = new ContactsInfo();
                info.setFamilyId("001");
                info.setGender(1);
                info.setID( UUID.randomUUID().toString());
                info.setLocation("cn");
                info.setMarkName("MarkName-" + i);
                info.setMobile("1501234567"+i);
                info.setNickName("NickName-" + i);
                info.setSignature(UUID.randomUUID().toString());
                info.setProfileId(String.valueOf( (i+160)));
                info.setType(1);
                list.add(info);
            }
            return list;
        } else {
            // The lock is held before the request is sent. The callback's signal then cannot run
            // until await releases the lock, so the signal cannot fire before the wait starts.
            uploadContactLock.lock();
            // Reset so an error reply returns null instead of the previous call's list.
            registerContactList = null;
            try {
                uploadPhoneList(new BaseCallback() {
                    @Override
                    public void onResult(Object result) {
                        try{
                            uploadContactLock.lock();
                            // Only a List result is kept, and anything else leaves the result
                            // null.
                            if (result != null && result instanceof List<?>){
                                registerContactList = (List<ContactsInfo>) result;
                            }
                            uploadContactCondition.signal();
                        }catch(IllegalMonitorStateException ie){
                            ie.printStackTrace();
                        }finally {
                            uploadContactLock.unlock();
                        }
                        
                    }
                    @Override
                    public void onError(Object error) {
                        try{
                            uploadContactLock.lock();
                            uploadContactCondition.signal();
                        }catch(IllegalMonitorStateException ie){
                            ie.printStackTrace();
                        }finally {
                            uploadContactLock.unlock();
                        }
                    }
                });

                try {
                    // await releases the lock while waiting and takes it again before returning.
                    uploadContactCondition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interruption this returns list, which is null on this branch.
                    return list;
                }
            } finally {
                uploadContactLock.unlock();
            }
            // Null after onError or a non-list result, otherwise the server's registered users.
            return registerContactList;
        } 
    }

    /**
     * 批量上传手机联系人信息
     */
    public void uploadPhoneList(final BaseCallback callback) {
        // All local contacts are read, with no name filter.
        List<PhoneContactsInfo> phoneList = getLocalContactList(null);
        // 上传列表中需要获取已经在服务器上注册的好友资料
        if (phoneList == null || phoneList.size() == 0) {
            phoneList = new ArrayList<PhoneContactsInfo>(0);
        }
        
        JSONObject jsonRequest = new JSONObject();
        try {
            String token = GlobalData.getToken();
            jsonRequest.put("token", token);

            JSONArray phoneJsonArray = new JSONArray();
            for (int i = 0; i < phoneList.size(); i++) {
                phoneJsonArray.put(phoneList.get(i).getMobile());
            }
            jsonRequest.put("mobile", phoneJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the local list is cleared, and the request is still sent with
            // whatever was already put.
            phoneList = new ArrayList<PhoneContactsInfo>(0);
        }

        String requestUrl = RequestAddress.getInstance().getUploadContact();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST, requestUrl, jsonRequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply that fails to parse is reported as an empty list through onResult,
                    // not onError.
                    Gson gson = ZNCZApplication.getInstance_2().getGson();
                    UploadContactResult res = gson.fromJson(response.toString(), UploadContactResult.class);
                    if (res.isOK()) {
                        List<ContactsInfo> accountList = res.getRegisteredUserList();
                        callback.onResult(accountList);
                    } else {
                        callback.onError(res);
                    }
                } catch (Exception e) {
                    callback.onResult(new ArrayList<ContactsInfo>(0));
                    LogUtil.e(TAG, "uploadPhoneList", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "uploadPhoneList" + error.getMessage(), error);
                callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
            }
        });

        HttpUtils.getInstance().addRequest(stringRequest);
    }

    /**
     * 得到手机通讯录联系人信息
     */
    @Override
    public List<PhoneContactsInfo> getLocalContactList(String likeName) {
        // 定义联系人的数组Cursor，需要CONTENT窗口的ContentResolver来获取到。
        Cursor cursor = null;
        List<PhoneContactsInfo> contactsList = new ArrayList<PhoneContactsInfo>();
        try {
            // Phone rows are one per number, so a contact with two numbers yields two entries.
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // 下面遍历每一个通讯录人的名字
            if (cursor != null && cursor.getCount() > 0) {
                contactsList = new ArrayList<PhoneContactsInfo>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PhoneContactsInfo info = new PhoneContactsInfo();
                    String name = cursor.getString(0);
                    // A null or empty likeName keeps every row. Otherwise the display name must
                    // contain likeName, case-sensitively.
                    if (TextUtils.isEmpty(likeName) || name.contains(likeName)) {
                        info.setName(cursor.getString(0));
                        // Spaces and hyphens are stripped, so "12-34 56" becomes "123456".
                        info.setMobile(cursor.getString(1).replaceAll(" |-", ""));
                        info.setPyname(cursor.getString(2));
                        info.setPhotoId(cursor.getLong(3));
                        contactsList.add(info);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null. The result is an empty list when the cursor is null or has no rows.
        return contactsList;
    }

    public void getAddRequestList(final BaseCallback callback) {
        final String addresss = "/smartHome/Monica/family_add_request.json";
        // The token travels in the query string here, not in a body.
        String keyValue = "token=" + mToken;
        String url = RequestAddress.getInstance().getServerPrefix() + addresss + "?" + keyValue;
        // The logged URL is cut at the last '?' so the token stays out of the log.
        LogUtil.d(LOG_SWITCH, TAG, "getAddRequestList url == " + url.substring(0, url.lastIndexOf('?')));

        // With a null body, Volley sends this as GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    LogUtil.d(LOG_SWITCH, TAG, "getAddRequestList ==" + response.toString());
                    IJsonParse<Result> parse = new ResultParse();
                    Result res = parse.json2Object(response);
                    // Compares result codes, where the other handlers compare Result objects.
                    if (res.getResultCode() == MessageConstants.Results.success.getResultCode()) {
                        // A missing "list" array is passed to the parser as null.
                        JSONArray requestJsonArray = response.optJSONArray("list");
                        IJsonParse<ContactRequest> requestParse = new ContactRequestParse();
                        List<ContactRequest> requestList = requestParse.jsonArray2ObjectList(requestJsonArray);
                        callback.onResult(requestList);
                    } else {
                        callback.onError(res);
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                Log.e(TAG + " connection error", error.getMessage(), error);
            }
        });
        // 40 s timeout with one retry. Volley grows the timeout by timeout times multiplier, so
        // the retry waits 80 s, about 120 s in all.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
        HttpUtils.getInstance().addRequest(request);
    }

    public void searchAccount(String account, final BaseCallback callback) {
        // An empty account is answered locally and no request is sent.
        if (TextUtils.isEmpty(account)){
            callback.onResult(null);
            callback.onError(MessageConstants.Results.nullParameter);
            return;
        }
        String postURL = HttpUtils.getInstance().makeRequestURL("/smartHome/Monica/seach_member.json");
        
        Map<String,String> params = new HashMap<String, String>();
        params.put("token", mToken);
        params.put("account", account);
        JSONObject jsonParams = new JSONObject(params);
        LogUtil.d(TAG, "jsonParams == " + paramsForLog(params));

        // With a non-null body, Volley sends this as POST.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(postURL, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result res = parseResult(response);
                if (MessageConstants.Results.success.equals(res)){
                    JSONArray accountList = response.optJSONArray("account_list");
                    // A missing or empty account_list yields an empty list, not an error.
                    if(accountList != null && accountList.length() > 0){
                        IJsonParse<ContactsInfo> parse = new ContactParse();
                        List<ContactsInfo> contactList = parse.jsonArray2ObjectList(accountList);
                        callback.onResult(contactList);
                    }else{
                        callback.onResult(new ArrayList<ContactsInfo>());
                    }
                }else{
                    callback.onError(res);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(MessageConstants.Results.HomeError.ServiceError.connecteFail);
                Log.e(TAG, error.getMessage(), error);
            }
        });
        LogUtil.d(TAG, "jsonRequest == " + jsonRequest);
        HttpUtils.getInstance().addRequest(jsonRequest);
    }

    /**
     * 解析服务器返回的数据
     * @param response：json消息
     */
    protected Result parseResult(JSONObject response){
        Result result = null;
        if (response != null){
            LogUtil.d(TAG, "handleResult response == " + response.toString());
            IJsonParse<Result> parse = new ResultParse();
            result = parse.json2Object(response);
        }
        return result;
    }
}
