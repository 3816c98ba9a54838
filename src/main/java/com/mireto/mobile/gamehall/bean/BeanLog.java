/*
 * Sends any object to the Android log under the tag BeanLog. A Throwable goes out at warning level
 * with its stack trace; anything else goes out at info level as its String.valueOf text, so null
 * prints as "null".
 */
package com.mireto.mobile.gamehall.bean;

import android.util.Log;

/**
 * 打印请求内容的日志
 */
public class BeanLog {

	private static final String TAG = "BeanLog";

	public static void Log(Object obj) {
		if (obj instanceof Throwable) {
			Log.w(TAG, "", (Throwable) obj);
		} else {
			Log.i(TAG, String.valueOf(obj));
		}
	}
}
