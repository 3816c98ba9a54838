/*
 * Callbacks from LoadApkSinglePool: progress per item, and a batched signal that updates arrived.
 */
package com.mireto.mobile.gamehall.net.apk;

import com.mireto.mobile.gamehall.bean.DownloadItem;

public interface OnDownloadListener {

	public void onDownloading(DownloadItem item);
	
	public void onHasupdata();
}
