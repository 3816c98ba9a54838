/*
 * Static front end to LoadApkThreadPool's waiting and working queues. loadApk adds an item to the
 * waiting queue; stopItem takes it out of whichever queue holds it and clears its loop flag. Both
 * then notify listeners with the row count of DownloadRightNowContract, not the queue length, and
 * keep DownloadRightCache in step. getItem, getDownloadItems and getDownloadingCount read the
 * queues directly.
 */
package com.mireto.mobile.gamehall.net.apk;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.log.Nt_Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre>
 * 类说明； 管理多线程下载  相对入口   多个界面拥有更新接口
 * </pre>
 */
public class LoadApkManager {

	/**
	 * 注册的更新监听器 当下载队列发生变化时回调
	 */
	public static ArrayList<DownloadApkSizeChange> mRegListener = new ArrayList<DownloadApkSizeChange>();

	/**
	 * 管理下载 线程池初始化
	 */
	public static void init() {
		LoadApkThreadPool.init();
	}

	/**
	 * 把下载项加入等待队列，通知监听者并放入缓存
	 */
	public static boolean loadApk(final DownloadItem mDownloadItem) {

		// Listeners are told and the cache is filled even when the add fails; putCache keeps any
		// entry already held for the id.
		final boolean addOk = LoadApkThreadPool.addToWaiting(mDownloadItem);
		publicDownloadChange();
		DownloadRightCache.putCache(mDownloadItem);

		return addOk;

	}

	/**
	 * 停止某一项下载，从等待或下载队列中去除
	 */
	public static void stopItem(GameBeans.BaseGame entity) {
		// Waiting is checked before working; each id map and its list are removed from together.
		DownloadItem downloadItem = LoadApkThreadPool.mWaitingItemsIds.remove(Integer.valueOf(entity.getId()));
		if (downloadItem != null) {
			LoadApkThreadPool.mWaitingItems.remove(downloadItem);
		} else {

			downloadItem = LoadApkThreadPool.mWorkingItemsIds.remove(Integer.valueOf(entity.getId()));
			if (downloadItem != null) {
				LoadApkThreadPool.mWorkingItems.remove(downloadItem);
			}

		}
		if (downloadItem != null) {
			// "4" and the stop flag apply only when the item was found in a queue; setLoop(false)
			// is what ends its running copy loop.
			entity.setState("4");
			downloadItem.setLoop(false);
		}

		// The entity's state is pushed to the cache whether or not it was queued.
		DownloadRightCache.publicDownloadingCache(entity);
		publicDownloadChange();
	}

	/**
	 * 检测任意Item状态
	 * 
	 * @return 不在等待或下载队列中时为 null
	 */
	public static DownloadItem getItem(GameBeans.BaseGame game) {
		DownloadItem mDownloadItem = LoadApkThreadPool.mWaitingItemsIds.get(game.getId());
		if (mDownloadItem != null) {
			Nt_Log.Log_V(LoadApkManager.class, "que game mWaitingItemsIds id :" + game.getId());
		} else {
			mDownloadItem = LoadApkThreadPool.mWorkingItemsIds.get(game.getId());
			if (mDownloadItem != null) {
				Nt_Log.Log_V(LoadApkManager.class, "que game mWorkingItemsIds id :" + game.getId());
			}
		}
		return mDownloadItem;
	}

	/**
	 * 获取数据库中的下载size大小
	 * 
	 * @return
	 */
	public static int getDownloadApkSize() {
		return DownloadRightNowContract.qurey().size();
	}

	/**
	 * 注册下载队列更新接口，注册后立即回调一次当前数量
	 * 
	 * @param mListener
	 *            ：publicDownloadChange();有回调数据
	 */
	public static void regListenerLoadApk(DownloadApkSizeChange mListener) {
		if (mListener != null) {
			synchronized (mRegListener) {
				mRegListener.add(mListener);
			}

			// Immediate callback, outside the lock, with the database count.
			mListener.hasDownloadChange(getDownloadApkSize());
		}
	}

	/**
	 * 移除下载队列更新接口
	 * 
	 * @param mListener
	 */
	public static void removeListenerLoadApk(DownloadApkSizeChange mListener) {
		synchronized (mRegListener) {
			mRegListener.remove(mListener);
		}
	}

	/**
	 * 把当前下载数量通知给所有监听者
	 */
	public static void publicDownloadChange() {

		synchronized (mRegListener) {
			for (int i = 0; i < mRegListener.size(); i++) {
				// The database is queried once per listener.
				int hasDownloadSize = getDownloadApkSize();
				mRegListener.get(i).hasDownloadChange(hasDownloadSize);
			}
		}

	}

	/**
	 * 获取等待队列与正在下载队列的数量之和
	 * 
	 * @return
	 */
	public static int getDownloadingCount() {
		// In-memory queue count, unlike getDownloadApkSize's database count.
		return LoadApkThreadPool.mWaitingItems.size() + LoadApkThreadPool.mWorkingItems.size();
	}

	/**
	 * 获取当前等待与正在下载的列表
	 * 
	 * @return :返回包含downloadItem 的list
	 */
	public static List<DownloadItem> getDownloadItems() {
		List<DownloadItem> dlist = new ArrayList<DownloadItem>();
		// Waiting items come before working ones.
		dlist.addAll(LoadApkThreadPool.mWaitingItems);
		dlist.addAll(LoadApkThreadPool.mWorkingItems);
		return dlist;
	}

	public static void stopAll() {
		// Loops over a copy, since stopItem removes from the queue lists.
		List<DownloadItem> dlist = getDownloadItems();
		for (int i = 0; i < dlist.size(); i++) {
			stopItem(dlist.get(i).getBaseGame());
		}
	}

}
