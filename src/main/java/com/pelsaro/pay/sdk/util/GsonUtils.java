/*
 * Converts between JSON text and Java objects through one lazily created Gson instance. The obj2*
 * helpers serialize the object to JSON and parse it back into the requested list or map shape. The
 * TypeToken subclasses carry the generic target types. The json2* methods return null for null or
 * empty text instead of parsing it.
 */
package com.pelsaro.pay.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
	private static Gson mGson;

	/**
	 * Creates the shared instance on first use; every method that touches mGson calls this first,
	 * either directly or through obj2Json.
	 */
	private static void initGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
	}

	public static List<?> json2List(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		initGson();
		Type type = new ListTypeToken().getType();
		List<?> list = mGson.fromJson(json, type);
		return list;
	}

	public static HashMap<String, String> json2Map(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		initGson();
		Type type = new StringMapTypeToken().getType();
		HashMap<String, String> map = mGson.fromJson(json, type);
		return map;
	}

	public static Object json2Obj(String srcResultStr, Class<?> classOfT) {
		if (TextUtils.isEmpty(srcResultStr)) {
			return null;
		}
		initGson();
		Object resultObj = mGson.fromJson(srcResultStr, classOfT);
		return resultObj;
	}

	/**
	 * Returns an empty string, not "null", for a null object.
	 */
	public static String obj2Json(Object obj) {
		if (obj == null)
			return "";
		initGson();
		return mGson.toJson(obj);
	}

	public static List<?> obj2List(Object obj) {
		if (obj == null) {
			return null;
		}
		String json = obj2Json(obj);
		return json2List(json);
	}

	public static HashMap<String, String> obj2Map(Object obj) {
		if (obj == null) {
			return null;
		}
		String json = obj2Json(obj);
		return json2Map(json);
	}

	public static HashMap<String, Object> obj2Map2(Object obj) {
		if (obj == null) {
			return null;
		}
		String json = obj2Json(obj);
		Type type = new  ObjectMapTypeToken().getType();
		// mGson is already set here, because obj2Json ran initGson for the non-null object.
		HashMap<String,Object> map = mGson.fromJson(json, type);
		return map;
	}

	/**
	 * Rebuilds a JSON object so that each value becomes JSON-encoded text stored as a string, e.g.
	 * {"a":1} gives {"a":"\"1\""}. Null input returns null, and malformed JSON throws
	 * JSONException.
	 */
	public static String obj2Map21(String json) throws JSONException {
		if (json != null) {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<?> it = jsonObject.keys();
			Map<Object, Object> map = new HashMap<Object, Object>();
			while (it.hasNext()) {
				String key = it.next().toString();
				System.out.println(key + "===" + obj2Json(jsonObject.get(key).toString()));
				map.put(key, obj2Json(jsonObject.get(key).toString()));
			}
			initGson();
			json = mGson.toJson(map);
			System.out.println(json);
			return json;
		}
		return null;
	}

	public static HashMap<String, ?> obj2Map3(Object obj) {
		if (obj == null) {
			return null;
		}
		String json = obj2Json(obj);
		Type type = new WildcardMapTypeToken().getType();
		HashMap<String, ?> map = mGson.fromJson(json, type);
		return map;
	}

}
