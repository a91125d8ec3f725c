package com.meldelin.app.ivyplug.task;

import android.text.TextUtils;
import android.util.Log;

import com.meldelin.app.ivyplug.entity.ContactRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRequestParse extends BaseJsonParseImpl<ContactRequest> {

    /**
     * Only the array directions are implemented. Single-object and serialization methods return
     * null.
     */
    @Override
    public ContactRequest json2Object(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject Object2JSON(ContactRequest obj) {
        return null;
    }

    @Override
    public ContactRequest jsonStr2Object(String jsonStr) {
        return null;
    }

    @Override
    public JSONArray ObjectList2JSON(List<ContactRequest> objList) {
        return null;
    }

    @Override
    public List<ContactRequest> jsonArray2ObjectList(JSONArray jsonArray) {
        // Null in gives null out. An empty array gives an empty list.
        if (jsonArray == null) {
            return null;
        }
        List<ContactRequest> requestList = new ArrayList<ContactRequest>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // A non-object element throws here and ends the loop. Requests parsed before it
                // are still returned.
                JSONObject object = jsonArray.getJSONObject(i);
                ContactRequest request = new ContactRequest();
                request.setId(object.optString("id"));
                request.setFamilyId(object.optString("family_id"));
                request.setFamilyName(object.optString("family_name"));
                request.setNickName(object.optString("nick_name"));
                request.setFamilyName(object.optString("family_name"));
                request.setType(object.optInt("type"));
                // Missing fields fall back to "", 0 or 0L through the opt getters.
                request.setCtime(object.optLong("ctime"));

                Log.d("kbtest", "request == " + request);
                requestList.add(request);
            }
        } catch (JSONException e) {
            Log.d("kbtest", "json2RequestList JSONException ");
            e.printStackTrace();
        }
        return requestList;
    }

    @Override
    public List<ContactRequest> jsonArrayStr2ObjectList(String jsonArrayStr) {
        // Null or empty text gives null, as does malformed JSON. The text "[]" gives an empty
        // list.
        if (TextUtils.isEmpty(jsonArrayStr)) {
            return null;
        }
        List<ContactRequest> list = null;
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            list = jsonArray2ObjectList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
