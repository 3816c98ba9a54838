/*
 * Static scheduler for APK downloads, with a waiting queue, a working list, id maps that mirror
 * both for lookups by game id, and a set of LoadApkThread workers. init starts the configured
 * number of workers and measureDownloadingThread later grows or shrinks the set. addToWaiting
 * first replaces workers flagged throwEnd, then queues an item unless its id is already waiting or
 * working. Workers call fetchFromWaiting to report the item they finished; on success it is
 * recorded and may be installed, and on failure it may be queued again. The same call then moves
 * the oldest waiting item into the working list.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LoadApkThreadPool {
	private final static String TAG="TMDTMT";
	private static List<LoadApkThread> mLoadingApkThreads = new ArrayList<LoadApkThread>();

	/**
	 * Each list has a matching id map; every add or remove must update both, since contains checks
	 * only the maps.
	 */
	static List<DownloadItem> mWaitingItems = new ArrayList<DownloadItem>();
	static List<DownloadItem> mWorkingItems = new ArrayList<DownloadItem>();

	static Map<Integer, DownloadItem> mWaitingItemsIds = new HashMap<Integer, DownloadItem>();
	static Map<Integer, DownloadItem> mWorkingItemsIds = new HashMap<Integer, DownloadItem>();
	static int threadNumGlobe = 2;

	/**
	 * 调整本地下载线程数。
	 */
	public static void measureDownloadingThread(int threadNum) {
		// At most 5 workers; a negative count falls back to Constant.loadApkThreadNum, while zero
		// ends them all.
		if (threadNum > 5) {
			threadNum = 5;
		}
		if (threadNum < 0) {
			threadNum = Constant.loadApkThreadNum;
		}
		threadNumGlobe = threadNum;
		int threadSize = mLoadingApkThreads.size();
		// E.g. 2 running and 4 asked for starts two new workers; 1 asked for ends one.
		int measure = threadNum - threadSize;
		if (measure != 0) {
			if (measure > 0) {
				for (int i = 0; i < measure; i++) {
					LoadApkThread thread = new LoadApkThread();
					mLoadingApkThreads.add(thread);
					// Daemon threads do not keep the process alive.
					thread.setDaemon(true);
					thread.start();
				}
			} else if (measure < 0) {
				measure = -measure;
				synchronized (mLoadingApkThreads) {
					for (int i = 0; i < measure; i++) {
						boolean ended = false;
						for (int j = 0; j < mLoadingApkThreads.size(); j++) {
							LoadApkThread thread = mLoadingApkThreads.get(j);
							// An idle worker, one with no mItem, is ended first.
							if (thread.mItem == null) {
								mLoadingApkThreads.remove(j);
								thread.end();
								ended = true;
								break;
							}
						}
						if (!ended) {
							// With every worker busy, the first in the list loses its item through
							// LoadApkManager.stopItem before it is ended.
							LoadApkThread thread = mLoadingApkThreads.remove(0);
							LoadApkManager.stopItem(thread.mItem.getBaseGame());
							thread.end();
						}
					}
				}
			}
		}

	}

	public static synchronized int getCurrentDownload() {
		return mWaitingItems.size() + mWorkingItems.size();
	}

	public static void init() {
		// Taken from settings without the clamp used by measureDownloadingThread.
		threadNumGlobe = SettingsUtil.getDownloadingCount();
		for (int i = 0; i < threadNumGlobe; i++) {
			LoadApkThread thread = new LoadApkThread();
			mLoadingApkThreads.add(thread);
			thread.setDaemon(true);
			thread.start();
		}

	}

	public static synchronized boolean addToWaiting(DownloadItem item) {
		 ArrayList<LoadApkThread> deadThreads = new ArrayList<LoadApkThread>();
		Log.i(TAG, "temp0=="+deadThreads+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		Log.i(TAG, "temp0=="+deadThreads.size()+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		// Dead workers are collected first and then swapped for new ones, so the worker count
		// stays the same.
		for (int i = 0;  i <mLoadingApkThreads.size(); i++) {
			Log.i(TAG, "throwEnd==="+mLoadingApkThreads.get(i).throwEnd+"--i=="+i);
			if(mLoadingApkThreads.get(i).throwEnd){
				deadThreads.add(mLoadingApkThreads.get(i));
				MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(),"thread_dia");
				System.out.println("LoadApkThreadPool.addToWaiting()-->thread_dia");
			}
		}
		Log.i(TAG, "temp=="+deadThreads+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		Log.i(TAG, "temp=="+deadThreads.size()+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		for(int i = 0;i<deadThreads.size();i++){
			Log.i(TAG, "\u6267\u884ctemp");
			mLoadingApkThreads.remove(deadThreads.get(i));
			LoadApkThread thread = new LoadApkThread();
			mLoadingApkThreads.add(thread);
			thread.setDaemon(true);
			thread.start();
			MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(),"thread_add");
			System.out.println("LoadApkThreadPool.addToWaiting()-->thread_add");

		}
		
		Log.i(TAG, "temp1=="+deadThreads+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		Log.i(TAG, "temp1=="+deadThreads.size()+"--mLoadingApkThreads=="+mLoadingApkThreads.size());
		Log.i(TAG, "temp1=="+mWaitingItemsIds.size()+"--contains(item)---"+contains(item));
		
		// An id already waiting or working is rejected and nothing changes.
		if (contains(item)) {
			System.out.println("LoadApkThreadPool.addToWaiting()-->contain id" + item.getBaseGame().getGame_name());
			return false;
		} else {
			Log.i(TAG, "下面无法执行了。----mWaitingItemIds=="+mWaitingItemsIds.size());
			mWaitingItems.add(item);
			mWaitingItemsIds.put(item.getBaseGame().getId(), item);
			item.getBaseGame().setState("2");
			Log.i(TAG, "下面无法执行了。----mWaitingItemIds=="+mWaitingItemsIds.size()+"--mWaitingItem=="+mWaitingItems.size());
			// A database row is inserted only when none exists for the id, so a requeued item
			// keeps its saved progress.
			DownloadItem downloadItem =  DownloadRightNowContract.query(String.valueOf(item.getBaseGame().getId()));
			if (downloadItem == null) {
				DownloadRightNowContract.insert(item);
			}
			return true;
		}
	}

	public static synchronized boolean contains(DownloadItem item) {
		return contains(item.getBaseGame());
	}

	public static synchronized boolean contains(GameBeans.BaseGame item) {
		return mWaitingItemsIds.containsKey(item.getId()) || mWorkingItemsIds.containsKey(item.getId());
	}

	/**
	 * 移除已完成的下载项，并取出下一个等待项。
	 * 
	 * @param item
	 *            ：刚完成的下载项
	 * @param isSuccess
	 *            :是否成功
	 * @return 下一个要下载的项，没有则为 null
	 */
	public static synchronized DownloadItem fetchFromWaiting(DownloadItem item, boolean isSuccess) {
		// Null on a worker's first call and after an idle pass, when there is nothing to report.
		if (item != null) {
			if (CommentConfig.DEBUG_DOWNLOADING)
				System.out.println("LoadApkThreadPool.fetchFromWaiting()-->" + isSuccess + item.getLoadSize()
						+ item.getBaseGame().getGame_name() + item.isLoop() + item.getBaseGame().getDownload_addr());
			// Removed from working before handling, so a requeue through addToWaiting passes its
			// duplicate check.
			mWorkingItems.remove(item);
			mWorkingItemsIds.remove(item.getBaseGame().getId());

			if (isSuccess) {
				item.getBaseGame().setState("5");
				DownloadRightCache.publicDownloadingCache(item);
				DownloadRightCache.delCache(item);
				// A finished download no longer needs its in-progress record.
				DownloadRightNowContract.delete(item.getBaseGame().getId());
				//update packagename
				PackageManager pm = Pipa_CommontUtils.getGlobePackageManager();
				// The package name is read from the downloaded archive; the file is moved from the
				// path computed before setApkpackage to the one computed after it.
				PackageInfo info = pm.getPackageArchiveInfo(item.getBaseGame().getLocalPath(), PackageManager.GET_ACTIVITIES);
				if(info!=null){
					String packageName = info.applicationInfo.packageName;
					File mOldFile = new File(item.getBaseGame().getLocalPath());
					item.getBaseGame().setApkpackage(packageName);
					mOldFile.renameTo(new File(item.getBaseGame().getLocalPath()));
				}
				DownloadSuccessContract.insert(item.getBaseGame());
				if(SettingsUtil.isPalyMusic()){
					SettingsUtil.playDownloadOkMusic();
				}
				
				if(SettingsUtil.isAutoInstall()){
					DeviceUtils.install(item.getBaseGame());
				}
				LoadApkMessagePool.publicDownloadItemState(item);
			} else {
				item.getBaseGame().setState("4");
				// A failed item is queued again only if it is still looping, the network is up,
				// and Wi-Fi is on or the Wi-Fi download setting allows it.
				if (item.isLoop() && Pipa_CommontUtils.isNeworkEnable()) {
					if (Pipa_CommontUtils.isWifi() || SettingsUtil.isWifiDownload()) {
						MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "dwer_re_addwait");
						addToWaiting(item);
					}
				}
				LoadApkMessagePool.publicDownloadItemState(item);
			}

		}
		// With no work the worker gets null and sleeps a second before asking again.
		if (mWaitingItems.isEmpty()) {
			LoadApkManager.publicDownloadChange();
			return null;
		} else {
			// Re-locks the class lock this method already holds, which Java allows.
			synchronized (LoadApkThreadPool.class) {
				// Oldest waiting item first, so downloads start in the order they were queued.
				item = mWaitingItems.remove(0);
				mWaitingItemsIds.remove(item.getBaseGame().getId());
				mWorkingItems.add(item);
				mWorkingItemsIds.put(item.getBaseGame().getId(), item);
			}
			item.getBaseGame().setState("3");
			DownloadRightNowContract.update(item);
			LoadApkMessagePool.publicDownloadItemState(item);
			LoadApkManager.publicDownloadChange();
			return item;
		}

	}

}
