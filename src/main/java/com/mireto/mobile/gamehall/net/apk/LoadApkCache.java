/*
 * Holds a private string-keyed map of download items and declares no methods.
 */
package com.mireto.mobile.gamehall.net.apk;

import com.mireto.mobile.gamehall.bean.DownloadItem;

import java.util.HashMap;

public class LoadApkCache {

	private HashMap<String, DownloadItem> map = new HashMap<String, DownloadItem>();

}
