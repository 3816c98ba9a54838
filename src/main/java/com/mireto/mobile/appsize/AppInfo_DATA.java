/*
 * Reads installed-app facts from the Android PackageManager and keeps no state between calls.
 * queryAppInfo filters the installed package list down to non-system apps and wraps each package
 * name in an AppInfo_MODE. queryPacakgeSize finds one package's APK path through the global
 * context from Constant and reports that file's length.
 */
package com.mireto.mobile.appsize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mireto.mobile.gamehall.comment.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用的信息
 */
public class AppInfo_DATA {

	/**
	 * 非系统应用，顺序同 PackageManager.getInstalledPackages（与 DeviceUtils.getAllAppsNoSystem 一致）
	 */
	public static List<AppInfo_MODE> queryAppInfo(Context context) {
		List<AppInfo_MODE> list = new ArrayList<AppInfo_MODE>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// A package counts as non-system only when FLAG_SYSTEM is clear in its application
			// flags; any package with that bit set is skipped.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				list.add(new AppInfo_MODE(info.packageName));
			}
		}
		return list;
	}

	/**
	 * 应用安装包的大小（字节数的文本）
	 */
	public static String queryPacakgeSize(String pkgName) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = Constant.getGlobeContext().getPackageManager().getApplicationInfo(pkgName, 0);
		// An unknown package throws NameNotFoundException from getApplicationInfo. File.length
		// returns 0 for a missing or unreadable file, so that case yields "0" rather than an
		// exception.
		return String.valueOf(new File(info.sourceDir).length());
	}
}
