/*
 * Keeps a table of download items keyed by game id, updates those entries from progress reports,
 * and tells an OnDownloadListener when something changed. regSelf must come first: it creates the
 * map and the update list, then adds the pool to LoadApkMessagePool. endPool takes it out again
 * and drops the map. publicDownload copies each report into the registered item, calls
 * onDownloading at once and queues the id. While the pool is started and the list is idle, a
 * BinderThread checks once a second and turns the queued ids into one onHasupdata call.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.annotation.SuppressLint;
import android.widget.AbsListView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class LoadApkSinglePool {

	/**
	 * Null until regSelf and set back to null by endPool; the register, unregister and query
	 * methods do nothing while it is null.
	 */
	public HashMap<Integer, DownloadItem> map = null;
	private OnDownloadListener mListener = null;
	private boolean isStart = false;
	/**
	 * Built unstarted with isEnd true, so the first onStart replaces it with a freshly started
	 * thread.
	 */
	BinderThread mBinderThread = new BinderThread();
	boolean canHandler = true;
	/**
	 * Ids reported since the last onHasupdata; only its size is checked, so duplicates are
	 * harmless.
	 */
	ArrayList<Integer> mUpdataItems = null;
	/**
	 * Static, so every BinderThread of every pool gets a different name suffix.
	 */
	private static int position = 0;

	public void onPause() {
		isStart = false;
	}

	public void onStart() {
		isStart = true;
		// A thread whose loop is still running is kept; only one that has exited is replaced,
		// since a Thread can be started once.
		if (mBinderThread.isEnd) {
			mBinderThread.end = true;
			mBinderThread = new BinderThread();
			mBinderThread.start();
		}

	}

	public boolean isStart() {
		return isStart;
	}

	public void regSelf(OnDownloadListener listener) {
		startPool(listener);
		LoadApkMessagePool.addPool(this);
	}

	private void startPool(OnDownloadListener listener) {
		map = new HashMap<Integer, DownloadItem>();
		mUpdataItems = new ArrayList<Integer>();
		mListener = listener;
	}

	/**
	 * 一定要调用。
	 */
	public void endPool() {
		// Clearing isStart first also makes a running BinderThread leave its loop within about a
		// second.
		isStart = false;
		synchronized (this) {
			LoadApkMessagePool.removePool(this);
			if (map != null) {
				map.clear();
			}
			map = null;
		}

	}

	public void regDownload(DownloadItem item) {
		if (map != null && item != null) {
			map.put(item.getBaseGame().getId(), item);
		}
	}

	public void regGame(GameBeans.BaseGame game) {
		if (map != null) {
			// Adds a new item only for an unknown id, so an item registered through regDownload
			// keeps its progress.
			if (game != null && !map.containsKey(game.getId())) {
				DownloadItem item = new DownloadItem();
				item.setBaseGame(game);
				regDownload(item);
			}
		}
	}

	public void unregDownload(DownloadItem item) {
		if (map != null) {
			if (item != null)
				map.remove(item.getBaseGame().getId());
		}
	}

	public void unRegGame(GameBeans.BaseGame game) {
		if (isStart && game != null && map != null) {
			map.remove(game.getId());
		}
	}

	public DownloadItem queryDownloadItem(GameBeans.Game game) {
		if (isStart && game != null && map != null)
			return map.get(game.getId());
		return null;
	}

	public void publicDownload(DownloadItem item) {
		if (isStart()) {
			// The stored item, not the reported one, is updated and passed to the listener, so
			// holders of the registered object see the new values.
			DownloadItem containItem = map.get(item.getBaseGame().getId());
			if (containItem != null) {
				containItem.getBaseGame().setState(item.getBaseGame().getState());
				containItem.setLoadSize(item.getLoadSize());
				containItem.setTotalSize(item.getTotalSize());
				containItem.setKb(item.getKb());
				mUpdataItems.add(item.getBaseGame().getId());
				if (isStart() && mListener != null) {
					mListener.onDownloading(containItem);
				}
			}

		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		

	}

	/**
	 * Fling and touch scroll hold back onHasupdata; any other state lets it run again.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	        canHandler = false ;
	    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
	        canHandler = false;
	   
	    } else {
	        canHandler = true; 
			
	    }
	}

	private class BinderThread extends Thread {

		boolean isEnd = true;
		boolean end = false;

		public BinderThread() {
			setName("binder_thread_" + (position++));
		}

		@Override
		public void run() {
			isEnd = false;
			while (isStart && !end) {
				if (mUpdataItems != null && mUpdataItems.size() > 0 && canHandler) {
					if (mListener != null) {
						mListener.onHasupdata();
					}
					mUpdataItems.clear();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Marks the loop as finished so the next onStart knows it must start a new thread.
			isEnd = true;
		}

	}
}
