/*
 * Callback that receives a resolved device as a JSON object.
 */
package com.meldelin.mdns;

import org.json.JSONObject;

public interface MDnsCallbackInterface {
	void onDeviceResolved(JSONObject jObj);
}
