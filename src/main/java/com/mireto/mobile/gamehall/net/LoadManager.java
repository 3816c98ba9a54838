/*
 * Entry point for game downloads: decides whether a download may start, wraps the game in a
 * DownloadItem for LoadApkManager, and works out a game's state code. loadApk checks the storage
 * path and network, then refuses, asks by dialog on mobile data, or queues at once. The dialog
 * path returns false even if the user later continues. getItemState checks the live queues with
 * saved records first, then DownloadRightCache, installed packages and the local file.
 */
package com.mireto.mobile.gamehall.net;

import android.content.Context;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.net.apk.DownloadRightCache;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.ui.dialog.Nt_NomalDialog;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 
 * <pre>
 * 类说明； 游戏状态查询
 * </pre>
 */
public class LoadManager {

	/**
	 * Runs the thread pool setup on a new thread so the caller does not wait for it.
	 */
	public static void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadApkManager.init();
			}
		}).start();
	}

	public static boolean loadApk(GameBeans.BaseGame game, final Context context) {
		// Logs an analytics event and tries once to rebuild the path before giving up with false.
		if (Constant.apkPath == null) {
			MobclickAgent.onEvent(Pipa_CommontUtils.getGlobeContext(), "apk_path_null");
			System.out.println("LoadManager.loadApk()-->apk_path_null");
			Constant.initPath(Pipa_CommontUtils.getGlobeContext());
			if (Constant.apkPath == null) {
				return false;
			}
		}
		if (!Pipa_CommontUtils.isNeworkEnable()) {
			ToastUtil.showToast("请连接网络下载");
			return false;
		}
		// Refuses on mobile data when wifi-only is set and the choice is remembered; shows the
		// dialog when neither is set and a context exists; every other case, including a null
		// context, queues at once.
		if (!Pipa_CommontUtils.isWifi() && SettingsUtil.isWifiDownload() && SettingsUtil.isRemberClickDown()) {
			ToastUtil.showToast("请连接wifi下载");
			return false;
		} else if (context != null && !SettingsUtil.isWifiDownload() && !Pipa_CommontUtils.isWifi() && !SettingsUtil.isRemberClickDown()) {

			// Final copy so the anonymous listener can capture the game.
			final GameBeans.BaseGame setGame = game;
			Nt_NomalDialog.Nt_NomalDialog_Style style = new Nt_NomalDialog.Nt_NomalDialog_Style(Nt_NomalDialog.Nt_NomalDialog_Style.SYTLE_TWOTBUTTOM);
			style.addStyle(Nt_NomalDialog.Nt_NomalDialog_Style.SYTLE_SHOWCHECKBOTTOM);
			style.setTxtContent("当前没有连接wifi网络，下载游戏会使用手机流量，确定下载吗");
			style.setTxtOkButton("继续下载");
			style.setTxtCancelButton("取消下载");

			Nt_NomalDialog.showDialog(context, style, new Nt_NomalDialog.Nt_NomalDialog_Listener() {

				@Override
				public void onClickOk() {

					DownloadItem mDownloadItem = new DownloadItem();
					mDownloadItem.setLoop(true);
					mDownloadItem.setBaseGame(setGame);
					LoadApkManager.loadApk(mDownloadItem);

					// With the box ticked, continuing clears wifi-only, so later mobile-data calls
					// reach the else branch and queue without a dialog.
					if (SettingsUtil.isRemberClickDown()) {
						SettingsUtil.setWifiDownload(false);
					}
				}

				@Override
				public void onClickCheck(boolean isCheck) {
					SettingsUtil.setRemberClickDown(isCheck);
				}

				@Override
				public void onClickCancel() {
					// With the box ticked, cancelling sets wifi-only, so later mobile-data calls
					// are refused by the first check.
					if (SettingsUtil.isRemberClickDown()) {
						SettingsUtil.setWifiDownload(true);
					}
				}
			});

			// False here because any download starts later from the dialog callback.
			return false;
		} else {

			DownloadItem mDownloadItem = new DownloadItem();
			mDownloadItem.setLoop(true);
			mDownloadItem.setBaseGame(game);
			return LoadApkManager.loadApk(mDownloadItem);
		}
	}

	public static void stopLoadApk(GameBeans.BaseGame game) {
		LoadApkManager.stopItem(game);
	}

	public static List<DownloadItem> getDownloadItems() {
		return LoadApkManager.getDownloadItems();
	}

	public static DownloadItem getItemState(GameBeans.BaseGame game) {
		DownloadItem item = LoadApkManager.getItem(game);
		if (item != null) {
			DownloadItem savedItem = DownloadRightNowContract.query(game.getId());
			if (savedItem != null) {
				// The live queue item's state is copied onto the caller's game, and the saved
				// record is returned.
				game.setState(item.getBaseGame().getState());
				return savedItem;
			}
		}

		// Also reached when the game is queued but has no saved record.
		File file = new File(game.getLocalPath());

		DownloadItem cacheItem = DownloadRightCache.getCache(game);
		if (cacheItem != null) {
			// "4" whenever the cache holds this id, before any install or file check.
			game.setState("4");
			return cacheItem;
		} else if (DeviceUtils.checkIsInstall(game.getApkpackage())) {
			// 已安装应用
			if (DeviceUtils.needUpdate(game)) {
				// Installed packages get "7" when needUpdate says so, otherwise "6".
				game.setState("7");
			} else {

				game.setState("6");

			}

		} else {
			// Restores the package name from the success record before the file check.
			GameBeans.BaseGame sqLiteGame = DownloadSuccessContract.query(game.getId());
			if (sqLiteGame != null) {
				game.setApkpackage(sqLiteGame.getApkpackage());
			}

			if (file.exists()) {

				game.setState("5");// 下载完
			} else {
				// "1" when the game is neither cached, installed nor present as a file.
				game.setState("1");
			}
		}
		return null;
	}

}
