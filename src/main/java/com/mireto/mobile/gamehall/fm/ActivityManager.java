/*
 * Declares a static method whose body is empty, so calling it does nothing.
 */
package com.mireto.mobile.gamehall.fm;

import android.content.Context;

public class ActivityManager {
	
public static void inintToSubFm(Context context) {
	}
}
