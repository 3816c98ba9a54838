/*
 * Base list adapter that looks up each game's state and registers the ones needing live updates
 * with its own LoadApkSinglePool. Start, pause and end are forwarded to that pool.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.widget.BaseAdapter;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.net.LoadManager;

import java.util.List;

/**
 * 
 * <pre>
 * description:控制所有需要显示的游戏的状态
 * </pre>
 */
public abstract class LoadApkBaseAdapter extends BaseAdapter implements LoadApkControlI {

	/**
	 * One pool per adapter; onEnd calls endPool rather than a pause.
	 */
	public LoadApkSinglePool mPool = new LoadApkSinglePool();

	@Override
	public void onStart() {
		mPool.onStart();
	}

	@Override
	public void onPause() {
		mPool.onPause();
	}

	@Override
	public void onEnd() {
		mPool.endPool();
	}

	// 查询列表中各游戏的状态，并把下载相关的游戏注册到 mPool
	public synchronized void getState(List<GameBeans.Game> glist) {
		// Reads the state getItemState just wrote: "2" and "3" register the game itself, "4"
		// registers the saved record only if one exists.
		for (GameBeans.Game item : glist) {
			LoadManager.getItemState(item);

			if (item.getState().equals("3")) {
				mPool.regGame(item);
			} else if (item.getState().equals("2")) {
				mPool.regGame(item);
			} else if (item.getState().equals("4")) {
				DownloadItem dItem = DownloadRightNowContract.query(item.getId());
				if (dItem != null) {
					mPool.regDownload(dItem);
				}
			}
		}
	}

	/**
	 * Same rules as getState, for BigGameBean lists.
	 */
	public synchronized void getBigGameState(List<GameBeans.BigGameBean> glist) {
		for (GameBeans.BigGameBean item : glist) {
			LoadManager.getItemState(item);
			if (item.getState().equals("3")) {
				mPool.regGame(item);
			} else if (item.getState().equals("2")) {
				mPool.regGame(item);
			} else if (item.getState().equals("4")) {
				DownloadItem dItem = DownloadRightNowContract.query(item.getId());
				if (dItem != null) {
					mPool.regDownload(dItem);
				}
			}
		}
	}

}
