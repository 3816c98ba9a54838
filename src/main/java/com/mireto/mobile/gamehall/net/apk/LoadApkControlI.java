/*
 * Lifecycle hooks for start, pause and end, which LoadApkBaseAdapter passes to its pool.
 */
package com.mireto.mobile.gamehall.net.apk;

public interface LoadApkControlI {
	public void onStart();

	public void onPause();

	public void onEnd();
}
