/*
 * Keeps one pending download item as a static string shared process-wide; null means none, and
 * clearDownloadItem resets it.
 */
package com.mireto.mobile.gamehall.wrap;

public class PcCallManager {
	static String downloadItem = null;

	public static boolean hasDownloadItem() {
		return downloadItem != null;
	}

	public static String getDownloadItem() {
		return downloadItem;
	}

	public static void clearDownloadItem() {
		downloadItem = null;
	}

	public static void setDownloadItem(String string) {
		downloadItem = string;
	}

}
