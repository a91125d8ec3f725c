package com.meldelin.app.ivyplug.task;

import android.text.TextUtils;

import com.meldelin.app.ivyplug.entity.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactParse extends BaseJsonParseImpl<ContactsInfo> {

	@Override
	public List<ContactsInfo> jsonArrayStr2ObjectList(String jsonArrayStr) {
		// Null or empty input gives null. Malformed JSON also gives null, after the stack trace is
		// printed.
		if (TextUtils.isEmpty(jsonArrayStr)) {
			return null;
		}
		List<ContactsInfo> contactList = null;
		try {
			JSONArray array = new JSONArray(jsonArrayStr);
			contactList = jsonArray2ObjectList(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactList;
	}

	@Override
	public List<ContactsInfo> jsonArray2ObjectList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		// Missing fields fall back to "" or 0, so an element without a type counts as type 0 and
		// is kept.
		List<ContactsInfo> contactList = new ArrayList<ContactsInfo>();
		// A non-object element ends parsing. Contacts read before it are still returned.
		try {
			int len = jsonArray.length();
			for(int i=0; i<len; i++){
				JSONObject object= jsonArray.getJSONObject(i);
				int type = object.optInt("type");
				// 只保留类型为 0 和 1 的联系人
				if(type == 0 || type == 1){
					ContactsInfo contactsInfo = new ContactsInfo();
					contactsInfo.setID(object.optString("id"));
					contactsInfo.setNickName(object.optString("nick_name"));
					contactsInfo.setMarkName(object.optString("mark_name"));
					contactsInfo.setPhotoUrl(object.optString("photo_url"));
					contactsInfo.setLocation(object.optString("location"));
					contactsInfo.setSignature(object.optString("signature"));
					contactsInfo.setMobile(object.optString("mobile"));
					contactsInfo.setType(type);
					contactsInfo.setGender(object.optInt("gender"));
					contactList.add(contactsInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactList;
	}

}
