/*
 * Declares conversion between a type T and org.json objects, arrays and their string forms, for
 * both single values and lists.
 */
package com.meldelin.app.ivyplug.task;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJsonParse<T> {
    T json2Object(JSONObject json);

    List<T> jsonArray2ObjectList(JSONArray jsonArray);

    List<T> jsonArrayStr2ObjectList(String jsonStr);

    T jsonStr2Object(String objectStr);

    JSONObject Object2JSON(T object);

    JSONArray ObjectList2JSON(List<T> list);

}
