/*
 * Callback receiving each resolved device as a JSON object.
 */
package com.meldelin.app.ivyplug.tools;

import org.json.JSONObject;

public interface MDnsCallbackInterface {
    public void onDeviceResolved(JSONObject jo);
}
