/*
 * Thin wrappers around fastjson.
 */
package com.elmedex.android.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FastJsonUtils {

	/** JSON数组转为对象列表, 不是数组时返回null */
	public static <T> List<T> getObjectsList(String json, Class<T> cls) {
		try {
			// Only JSONException is caught and turned into null; other runtime exceptions still
			// reach the caller.
			return JSON.parseArray(json, cls);
		} catch (JSONException e) {
			return null;
		}
	}

	public static <T> T parseObject(String json, Class<T> cls) {
		// No catch here, so malformed input throws JSONException to the caller.
		return JSON.parseObject(json, cls);
	}

	public static JSONObject parseObject(String json) {
		return JSON.parseObject(json);
	}
}
