/*
 * Delegates to TextUtils.isEmpty, true for null or zero length.
 */
package com.mireto.mobile.gamehall.utils;

import android.text.TextUtils;

public class TextUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
