/*
 * Global state set once at app start. init stores the context in the shared map, records screen
 * size and density, and creates the storage directories. It then starts the download manager. Each
 * path ends in "/", so callers can append a file name directly.
 */
package com.mireto.mobile.gamehall.comment;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 全局的值：context、存储路径（都以 "/" 结尾）、屏幕尺寸
 */
public class Constant {

	/**
	 * Shared key-to-object map; init puts the context under "ctx", and getGlobeContext casts it
	 * back.
	 */
	public static final HashMap<String, Object> GLOBEL_VALUE = new HashMap<String, Object>();

	/** 下载的 apk / pipa */
	public static String apkPath;
	/** 解压 pipa 数据包 */
	public static String ZIP_PATH;
	/** 请求结果的缓存 */
	public static String jsonPath;

	public static int screenW;
	public static int screenH;
	public static float screenDensity;

	/** 默认同时下载的任务数 */
	public static int loadApkThreadNum = 2;

	/**
	 * 应用启动时调用：保存 context，初始化路径、屏幕尺寸，并启动下载线程
	 */
	public static void init(Context context) {
		GLOBEL_VALUE.put("ctx", context);
		DeviceUtils.init(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		screenDensity = dm.density;
		initPath(context);
		LoadManager.init();
	}

	/**
	 * 路径放在应用的外部存储目录下，没有外部存储时用内部目录
	 */
	public static void initPath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		apkPath = makeDir(root, "apk");
		ZIP_PATH = makeDir(root, "zip");
		jsonPath = makeDir(root, "json");
	}

	private static String makeDir(File root, String name) {
		File dir = new File(root, name);
		// mkdirs returns false when the directory already exists, so its result is not used; for
		// example root/apk becomes "<root>/apk/".
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static Context getGlobeContext() {
		// Returns null before init has run, since the map then has no "ctx" entry and casting null
		// does not throw.
		return (Context) GLOBEL_VALUE.get("ctx");
	}
}
