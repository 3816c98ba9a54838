/*
 * Static wrappers over fastjson's JSON class that turn parse errors into fallbacks instead of
 * exceptions. A single-object parse gives null on error, so callers must null-check it. List and
 * map parses never return null.
 */
package com.mireto.mobile.gamehall.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fastjson 的封装：解析失败时返回 null（列表与 map 返回空的集合）
 */
public class FastJsonHelper {

	public static String createJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T getObject(String json, Class<T> cls) {
		try {
			// Any exception from parsing, including a type mismatch against cls, is swallowed and
			// becomes a null result.
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> getListObject(String json, Class<T> cls) {
		List<T> list = null;
		try {
			list = JSON.parseArray(json, cls);
		} catch (Exception e) {
		}
		// Whether parseArray threw or returned null, the caller gets a fresh empty ArrayList, so
		// an empty result cannot tell a parse error apart from a real empty array.
		return list != null ? list : new ArrayList<T>();
	}

	public static Map<String, Object> getMapObj(String json) {
		Map<String, Object> map = null;
		try {
			map = JSON.parseObject(json);
		} catch (Exception e) {
		}
		// The same fallback as for lists: a failed or null parse becomes a new empty HashMap.
		return map != null ? map : new HashMap<String, Object>();
	}
}
