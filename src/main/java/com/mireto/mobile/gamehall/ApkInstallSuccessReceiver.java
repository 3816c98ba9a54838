/*
 * Handles package-added, package-removed and battery-changed broadcasts. For any broadcast that
 * names a package, it first deletes that package's folder under ZIP_PATH. On install, a background
 * thread plays the completion sound and may delete the downloaded apk and pipa. The receiver also
 * drops the package's old DeviceUtils game record and adds a fresh Game entry to the shared
 * INSTALL_GAMES list. On removal it drops the first matching entry and clears the package from
 * MyGameFragmentV2. Battery changes set a low-battery flag when the charge is under 30%.
 */
package com.mireto.mobile.gamehall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mireto.mobile.appsize.AppInfo_DATA;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.gift.MyGameFragmentV2;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.FileUtil;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.window.App_State_info;

import java.io.File;

public class ApkInstallSuccessReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Package broadcasts carry "package:<name>"; the battery broadcast carries no data.
		final String packageName = intent.getDataString() == null ? null : intent.getDataString().substring(8);
		if (packageName != null && new File(Constant.ZIP_PATH + packageName + "/").exists()) {
			FileUtil.delAllFile(Constant.ZIP_PATH + packageName + "/");
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					delet_music(context, packageName);

				}

			}).start();

			// Deletes the stale database row and cached record before the fresh entry is added
			// below.
			if (DeviceUtils.containsGame(packageName)) {
				MyGamesContract.delete(DeviceUtils.getGame(packageName));
				DeviceUtils.removeGame(packageName);
			}

			// Locks the shared list while adding, as the removal branch does while scanning.
			synchronized (App_State_info.INSTALL_GAMES) {
				PackageInfo packageInfo = DeviceUtils
						.getPackageInfo(packageName);
				if (packageInfo != null) {
					GameBeans.Game game = new GameBeans.Game();
					game.setApkpackage(packageInfo.packageName);
					game.setGame_name(packageInfo.applicationInfo.loadLabel(
							Pipa_CommontUtils.getGlobeContext()
									.getPackageManager()).toString());
					game.setApp_version_name(packageInfo.versionName);
					game.setState("6");
					// A size lookup failure is only printed, and the game is still added.
					try {
						game.setSize(AppInfo_DATA.queryPacakgeSize(game
								.getApkpackage()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					App_State_info.INSTALL_GAMES.add(game);
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			synchronized (App_State_info.INSTALL_GAMES) {
				// Stops at the first match, so removing by index never skips an element.
				for (int i = 0; i < App_State_info.INSTALL_GAMES.size(); i++) {
					if (App_State_info.INSTALL_GAMES.get(i).getApkpackage()
							.equals(packageName)) {
						App_State_info.INSTALL_GAMES.remove(i);
						System.out
								.println("ApkInstallSuccessReceiver.onReceive()");
						break;
					}
				}
				if (!TextUtils.isEmpty(packageName)) {
					MyGameFragmentV2.removeGonlueGame(packageName);
				}
			}
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
			int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
			// Multiplying by 1.0 forces floating division, so level 25 with scale 100 gives 0.25
			// and sets the flag.
			double battery = 1.0 * level / scale;
			if (battery < 0.3) {
				App_State_info.setting_battery = true;
			} else {
				App_State_info.setting_battery = false;
			}
		}
	}

	/**
	 * Runs off the main thread. When deletion is enabled, it looks up the installed versionName
	 * and deletes files in apkPath named package_version, for example "com.foo_1.2.apk" and
	 * "com.foo_1.2.pipa". A missing package is only printed.
	 */
	private void delet_music(Context context, String packageName) {
		if (SettingsUtil.isInstallOkMusic()) {
			SettingsUtil.playDownloadOkMusic();
		}
		// 普通安装完成，删除安装包
		boolean install_del = SettingsUtil.isInstallOkAndDelapk();
		try {
			if (install_del) {
				PackageInfo info = context.getPackageManager()
						.getPackageInfo(packageName, 0);
				String string_apk = packageName + "_" + info.versionName
						+ ".apk";
				String string_apk_file = Constant.apkPath + packageName + "_"
						+ info.versionName + ".apk";
				String string_pipa = packageName + "_" + info.versionName
						+ ".pipa";
				String string_pipa_file = Constant.apkPath + packageName + "_"
						+ info.versionName + ".pipa";
				if (!TextUtils.isEmpty(Constant.apkPath)) {
					File file = new File(Constant.apkPath);
					if (file.exists()) {
						String[] list = file.list();
						for (int i = 0; i < list.length; i++) {
							if (list[i].equals(string_apk)) {
								File file2 = new File(string_apk_file);
								if (file2.exists()) {
									file2.delete();
								}
							}
							if (list[i].equals(string_pipa)) {
								File file2 = new File(string_pipa_file);
								if (file2.exists()) {
									file2.delete();
								}
							}
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
