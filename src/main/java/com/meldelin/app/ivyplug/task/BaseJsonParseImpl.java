package com.meldelin.app.ivyplug.task;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * 描述： json和对应对象转换类
*/  

public class BaseJsonParseImpl<T> implements IJsonParse<T> {

	/**
	 * Every conversion here returns null. Subclasses override only the directions they need, so
	 * callers must expect null from the rest.
	 */
	protected Gson mGson = new Gson();
	
	@Override
	public T json2Object(JSONObject json) {
		return null;
	}

	@Override
	public JSONObject Object2JSON(T obj) {
		return null;
	}
	
	@Override
	public T jsonStr2Object(String jsonStr) {
		return null;
	}

	@Override
	public JSONArray ObjectList2JSON(List<T> objList) {
		return null;
	}

	@Override
	public List<T> jsonArray2ObjectList(JSONArray jsonArray) {
		return null;
	}

	
	@Override
	public List<T> jsonArrayStr2ObjectList(String jsonArrayStr) {
		return null;
	}

}
