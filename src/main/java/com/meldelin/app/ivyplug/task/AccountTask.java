/*
 * Looks up users by phone numbers or email addresses through the REST server and passes the parsed
 * reply to a Handler. searchUserByPhone registers on the event bus and then sends a request tagged
 * WHAT_SEARCH_USER; onEventMainThread parses the matching event into an UploadContactResult,
 * forwards it and unregisters.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;

import com.meldelin.app.ivyplug.entity.UploadContactResult;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTask extends BaseTask implements IAccount {

  public AccountTask(Handler h) {
    super(h);
  }

  @Override
  public void onEventMainThread(NetEvent event) {
    super.onEventMainThread(event);
    switch (event.getWhat()) {
    case WHAT_SEARCH_USER:
      sendMsg(WHAT_SEARCH_USER, handleSearch(event));
      // Unregisters after its own reply, so each search receives one response.
      unregisterEventBus();
      break;
    default:
      break;
    }
  }

  private UploadContactResult handleSearch(NetEvent event) {
    String data = event.getData().toString();
    UploadContactResult result = mGson.fromJson(data, UploadContactResult.class);
    return result;
  }

  @Override
  public void searchUserByPhone(String... phoneNumber) {
    // Registered before the request goes out, so the reply event has a listener.
    registerEventBus();
    JSONObject jsonRequest = new JSONObject();
    String token = MySharedPreference.getInstance().getStringValue("user_login_token");
    JSONArray phoneJsonArray = new JSONArray();
    for (int i = 0; i < phoneNumber.length; i++) {
      phoneJsonArray.put(phoneNumber[i]);
    }
    try {
      jsonRequest.put("token", token);
      if (phoneJsonArray.get(0).toString().contains("@")) {
        jsonRequest.put("email", phoneJsonArray);
      } else {
        jsonRequest.put("mobile", phoneJsonArray);
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, "searchUserByPhone error.", e);
    }
    HttpRestServer.getInstance().searchUserByPhone(jsonRequest, WHAT_SEARCH_USER);
  }
}
