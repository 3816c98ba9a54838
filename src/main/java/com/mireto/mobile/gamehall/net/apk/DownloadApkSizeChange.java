/*
 * Listener given the download record count whenever the queue changes.
 */
package com.mireto.mobile.gamehall.net.apk;

public interface DownloadApkSizeChange {
	public void hasDownloadChange(int downloadSize);
}
