package com.mireto.mobile.gamehall.host;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.net.apk.DownloadRightCache;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkSinglePool;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.wrap.PcCallManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The tests' part here: a clean start, a slow network on demand, and a view's text. */
public class Downloads {

	public static String text(View view, int id) {
		// A null view gives null; an id the view lacks, or a view that is not a TextView, throws
		// instead.
		return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * The app's statics outlive a test here (one JVM runs every test, while a device starts the app once):
	 * no queued download, no rows in the three tables, every setting at its default, and no handed-over game waits.
	 */
	public static void reset() {
		// The queue is stopped first, so the rows are deleted only once no queued download
		// remains.
		LoadApkManager.stopAll();
		for (DownloadItem item : DownloadRightNowContract.qurey())
			DownloadRightNowContract.delete(item.getBaseGame().getId());
		for (GameBeans.BaseGame g : DownloadSuccessContract.qurey())
			DownloadSuccessContract.delete(g.getId());
		for (GameBeans.Game g : MyGamesContract.qurey())
			MyGamesContract.delete(g.getId());
		// Caches are dropped by id, so only ids 1001 to 1033 start empty; a game outside that
		// range keeps its cache.
		for (int id = 1001; id <= 1033; id++)
			DownloadRightCache.delCache(id);
		// commit() writes before it returns, unlike apply(), so the next test reads only defaults.
		SettingsUtil.getEditor().clear().commit();
		PcCallManager.clearDownloadItem();
	}

	/**
	 * Holds the worker, as a slow network would, once a quarter megabyte of the game has come (the download
	 * row's sizes are written then), until release().
	 */
	public static class Hold implements OnDownloadListener {
		final LoadApkSinglePool pool = new LoadApkSinglePool();
		final CountDownLatch reached = new CountDownLatch(1);
		final CountDownLatch released = new CountDownLatch(1);

		public Hold(GameBeans.BaseGame game) {
			pool.regSelf(this);
			pool.regGame(game);
			pool.onStart();
		}

		@Override
		public void onDownloading(DownloadItem item) {
			// Only the first report of state "3" past 256 * 1024 = 262144 bytes holds. Once
			// reached is zero, later reports pass straight through.
			if ("3".equals(item.getBaseGame().getState()) && item.getLoadSize() > 256 * 1024 && reached.getCount() > 0) {
				reached.countDown();
				try {
					// The hold ends after 60 s even without release(), and an interrupt ends it
					// silently.
					released.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}

		@Override
		public void onHasupdata() {
		}

		public void await() throws InterruptedException {
			// Fails after 30 s if no download has reached the hold.
			if (!reached.await(30, TimeUnit.SECONDS))
				throw new AssertionError("the download did not start");
		}

		public void release() {
			// The pool is paused before the held worker is let go. A second release() only pauses
			// again, as counting down a spent latch does nothing.
			pool.onPause();
			released.countDown();
		}
	}
}
