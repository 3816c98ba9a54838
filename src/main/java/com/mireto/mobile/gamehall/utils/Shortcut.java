/*
 * Adds a home-screen shortcut to this app. shortcut_dialog asks first, and only the positive
 * button calls addShortcut. addShortcut broadcasts the launcher's install intent with the app
 * name, the launch intent and the icon.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mireto.mobile.gamehall.commont.R;

/**
 * 桌面快捷方式
 */
public class Shortcut {

	/**
	 * 询问是否在桌面创建快捷方式，确定后创建
	 */
	public static void shortcut_dialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage("是否在桌面创建快捷方式？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addShortcut(activity);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 发送 launcher 的 INSTALL_SHORTCUT 广播，快捷方式启动本应用的入口
	 */
	static void addShortcut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		// A false duplicate flag asks the launcher not to add a second shortcut with the same
		// name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		// Sent as a broadcast, so no result comes back to the app.
		activity.sendBroadcast(shortcut);
	}
}
