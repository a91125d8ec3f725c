/*
 * Turns a JSON reply into a Result holding its result_code and result_msg; only the object
 * direction produces a value, while the list and reverse conversions return null.
 */
package com.meldelin.app.ivyplug.task;

import com.meldelin.app.ivyplug.entity.Result;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParse implements IJsonParse<Result> {
    public ResultParse() {
    }

    @Override
    public Result json2Object(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optInt and optString give 0 and an empty string when a key is missing, so a reply
        // without them still yields a Result.
        int reuslt_code = json.optInt("result_code");
        String result_msg = json.optString("result_msg");
        return new Result(reuslt_code, result_msg);
    }

    @Override
    public JSONObject Object2JSON(Result obj) {
        return null;
    }

    @Override
    public Result jsonStr2Object(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            return json2Object(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Result> jsonArrayStr2ObjectList(String jsonArrayStr) {
        return null;
    }

    @Override
    public List<Result> jsonArray2ObjectList(JSONArray jsonArray) {
        return null;
    }

    @Override
    public JSONArray ObjectList2JSON(List<Result> objList) {
        return null;
    }

}
