/*
 * Wraps Android's Base64. encode emits one line with no newlines, while decode uses DEFAULT flags.
 */
package com.mireto.mobile.gamehall.utils;

/**
 * Base64 编解码（不换行），用于把对象存进 SharedPreferences
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
