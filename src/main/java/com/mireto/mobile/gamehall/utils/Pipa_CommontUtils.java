/*
 * Holds app-wide state in static fields: the context, the screen size, one cached image loader
 * configuration and a cached ConnectivityManager. init must run first. It stores the context,
 * reads the screen size and sets up the ImageLoader singleton with the shared configuration. The
 * network checks and the meta-data lookup reach the context through getGlobeContext. The network
 * checks return false on any exception.
 */
package com.mireto.mobile.gamehall.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mireto.mobile.gamehall.comment.Constant;

import java.util.HashMap;

/**
 * 本包的公用工具类
 * 
 * 
 */
public class Pipa_CommontUtils {
	/**
	 * 全局map的key
	 */
	public static final String GLOBEL_CONTEXT_KEY = "ctx";
	/**
	 * 全局便利的存储map
	 */
	public static final HashMap<String, Object> GLOBEL_VALUE = new HashMap<String, Object>();

	/**
	 * The configuration and the connectivity manager are built once and then kept; mInnerContext
	 * is replaced on each init call.
	 */
	private static Context mInnerContext = null;
	private static ImageLoaderConfiguration mInnerImageLoaderConfiguration = null;
	private static ConnectivityManager mConnectivityManager;

	/**
	 * 屏幕宽度
	 */
	private static int SCREEN_WIDTH = 0;
	/**
	 * 屏幕高度
	 */
	private static int SCREEN_HEIHGT = 0;

	/**
	 * The order matters: mInnerContext is set before getImageDownloadConfig runs, because that
	 * builder reads the context through getGlobeContext. The configuration is cached, so a second
	 * init keeps the one built with the first context.
	 */
	public static void init(Context context) {

		// set globe context
		GLOBEL_VALUE.put(GLOBEL_CONTEXT_KEY, context);

		mInnerContext = context;

		DisplayMetrics dm = mInnerContext.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIHGT = dm.heightPixels;

		// init downloader or drawer
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(getImageDownloadConfig());
	}

	public static Context getGlobeContext() {
		// Without init, the context is read from the same "ctx" key of Constant's GLOBEL_VALUE map
		// and cached once it is non-null. A null result is looked up again on the next call.
		if (mInnerContext == null) {
			mInnerContext = (Context) Constant.GLOBEL_VALUE
					.get(GLOBEL_CONTEXT_KEY);
		}
		return mInnerContext;
	}

	public static PackageManager getGlobePackageManager() {
		return getGlobeContext().getPackageManager();
	}

	public static ImageLoaderConfiguration getImageDownloadConfig() {
		// Built once with three download threads at priority 3 (NORM_PRIORITY 5 minus 2) and
		// newest requests first (LIFO). It also uses MD5 file names on disk, keeps one cached size
		// per image in memory, and sets both disk limits to Integer.MAX_VALUE.
		if (mInnerImageLoaderConfiguration == null) {
			mInnerImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
					getGlobeContext()).threadPriority(Thread.NORM_PRIORITY - 2)
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheSize(Integer.MAX_VALUE)
					.discCacheFileCount(Integer.MAX_VALUE)
					.imageDownloader(
							DefaultConfigurationFactory
									.createImageDownloader(getGlobeContext()))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
		}
		return mInnerImageLoaderConfiguration;
	}

	public static boolean isWifi() {
		try {
			// The manager is fetched once and then reused by isWifi, is3G and isNeworkEnable.
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) getGlobeContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected()) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * TYPE_MOBILE covers any cellular data connection, so this is true for any connected mobile
	 * network, not only 3G.
	 */
	public static boolean is3G() {
		try {
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) getGlobeContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isNeworkEnable() {
		try {
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) getGlobeContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected()) {
				return true;
			}

			info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		// Both sizes stay 0 until init has run, and they hold the pixel size read at that moment.
		return SCREEN_WIDTH;
	}

	/**
	 * 获得屏幕高度
	 * 
	 * @return
	 */
	public static int getSreenHeight() {
		return SCREEN_HEIHGT;
	}

	/**
	 * 获得Manifest meta-data值，如果没有,返回默认值
	 * 
	 * @param name
	 *            名称
	 * @param def
	 *            默认值
	 * @return
	 */
	public static String getMetaDataValue(String name, String def) {
		// Falls back to def only when the key is missing or the lookup failed. Non-string values
		// come back through toString, so an integer meta-data of 5 returns "5".
		String value = getMetaDataValue(name);
		return (value == null ? def : value);
	}

	private static String getMetaDataValue(String name) {
		Object value = null;
		PackageManager packageManager = getGlobePackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					getGlobeContext().getPackageName(),
					PackageManager.GET_META_DATA);
			// An app without any meta-data has a null metaData bundle, which is why it is checked
			// before the get.
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value == null ? null : value.toString();
	}

}
