/*
 * Static registry of LoadApkSinglePool objects; publicDownloadItemState hands one DownloadItem to
 * each registered pool.
 */
package com.mireto.mobile.gamehall.net.apk;

import com.mireto.mobile.gamehall.bean.DownloadItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * <pre>
 * 类说明： 向所有已注册的 LoadApkSinglePool 分发下载状态
 * </pre>
 */
public class LoadApkMessagePool {

	/**
	 * Copy-on-write, so pools added or removed during a broadcast do not break the loop, which
	 * sees a snapshot.
	 */
	private static final List<LoadApkSinglePool> mLoadingPools = new CopyOnWriteArrayList<LoadApkSinglePool>();

	public static void removePool(LoadApkSinglePool pool) {
		if (pool != null) {
			mLoadingPools.remove(pool);
		}
	}

	public static void addPool(LoadApkSinglePool pool) {
		if (pool != null) {
			mLoadingPools.add(pool);
		}
	}

	public static void publicDownloadItemState(DownloadItem item) {
		synchronized (mLoadingPools) {
			for (LoadApkSinglePool p : mLoadingPools) {
				p.publicDownload(item);
			}

		}

	}

}
