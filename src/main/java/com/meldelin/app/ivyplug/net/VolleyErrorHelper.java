/*
 * Turns a Volley request failure into a user-facing message string from the app's resources.
 * getMessage tests the error's type in a fixed order: timeout, then server-side failure, then
 * connectivity. Anything else, including null or a non-Volley object, gets generic_error. Server
 * failures with status 401, 404 or 422 prefer the error text from the JSON response body.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldelin.app.ivyplug.R;

import java.util.Map;

/**
 * 此为Volley错误帮助类,用于处理volley所提供的错误
 */
public class VolleyErrorHelper {
    /**
     * Takes Object so callers can pass any error value; instanceof is false for null, which
     * therefore lands on generic_error.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
    	// The cast holds because getMessage reaches this only after isServerProblem matched a
    	// Volley error type.
    	VolleyError error=(VolleyError)err;

        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String s;
            // For these three statuses the body is decoded with the platform default charset and
            // parsed as a map of strings. A body of {"error":"Invalid token"} returns Invalid
            // token, while a body without that key, or one that fails to parse, falls back to the
            // error's own message.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        Map<String, String> result1 =new Gson().fromJson(new String(response.data), new TypeToken<Map<String, String>>() {}.getType());
                        if (result1 != null && result1.containsKey("error")) {
                            s= result1.get("error");
                        }
                        else {
                            s= error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        s= error.getMessage();
                    }
                    break;
                // Any other status reports the server as down.
                default:
                    s = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
            return s;
        }

        // A server error with no response attached gets the generic message.
        return context.getResources().getString(R.string.generic_error);
    }
}
