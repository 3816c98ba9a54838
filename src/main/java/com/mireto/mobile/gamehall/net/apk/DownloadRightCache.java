/*
 * Process-wide map from game id to DownloadItem, filled from a list or by single puts and read by
 * LoadManager.getItemState. Id 0 counts as no game: lookups return null and puts and deletes
 * ignore it. The publicDownloadingCache overloads copy a game's state onto the cached item with
 * the same id, so holders of the cached object see the new state.
 */
package com.mireto.mobile.gamehall.net.apk;

import android.util.SparseArray;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.List;

public class DownloadRightCache {

	/**
	 * Keyed by int game id; 20 is only the initial capacity.
	 */
	private static SparseArray<DownloadItem> mDownloadRightCache = new SparseArray<DownloadItem>(20);

	/**
	 * Duplicate ids keep the last item in the list.
	 */
	public static void initCache(List<DownloadItem> games) {
		if (games != null) {
			for (int i = 0; i < games.size(); i++) {
				mDownloadRightCache.put(games.get(i).getBaseGame().getId(), games.get(i));
			}
		}

	}

	public static DownloadItem getCache(DownloadItem game) {
		if (game == null || game.getBaseGame().getId() == 0) {
			return null;
		} else {
			return mDownloadRightCache.get(game.getBaseGame().getId());
		}
	}

	public static DownloadItem getCache(GameBeans.BaseGame game) {
		if (game == null || game.getId() == 0) {
			return null;
		} else {
			return mDownloadRightCache.get(game.getId());
		}
	}

	/**
	 * Does nothing when no cached item has this id.
	 */
	public static void publicDownloadingCache(DownloadItem game) {
		DownloadItem cacheGame = getCache(game);
		if (cacheGame != null) {
			if (game.getBaseGame().getId() != 0) {
				cacheGame.getBaseGame().setState(game.getBaseGame().getState());
			}
		}
	}

	public static void publicDownloadingCache(GameBeans.BaseGame game) {
		DownloadItem cacheGame = getCache(game);
		if (cacheGame != null) {
			if (game.getId() != 0) {
				cacheGame.getBaseGame().setState(game.getState());
			}
		}
	}

	/**
	 * An existing entry for the id is kept, so a second put with the same id is ignored, unlike
	 * initCache.
	 */
	public static synchronized void putCache(DownloadItem game) {
		if (game != null && game.getBaseGame().getId() != 0) {
			DownloadItem item = getCache(game);
			if (item == null) {
				mDownloadRightCache.put(game.getBaseGame().getId(), game);
			}
		}
	}

	public static synchronized void delCache(DownloadItem game) {
		if (game != null && game.getBaseGame().getId() != 0) {

			mDownloadRightCache.delete(game.getBaseGame().getId());
		}
	}

	public static synchronized void delCache(int id) {
		if (id != 0) {
			mDownloadRightCache.delete(id);
		}
	}

}
