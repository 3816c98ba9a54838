/*
 * Startup object that keeps itself as the global context. At creation it publishes the context to
 * Constant and Pipa_CommontUtils, starts ServicePiPa, loads the download cache from the database
 * on a background thread, and runs AppInit. Its static helpers serve code that has no context of
 * its own.
 */
package com.mireto.mobile.gamehall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.net.apk.DownloadRightCache;
import com.mireto.mobile.gamehall.service.ServicePiPa;
import com.mireto.mobile.gamehall.utils.GetJpush;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.wrap.AppInit;

import java.util.ArrayList;

public class GameHallApplication extends Application  {

	private static Context mContext;
	public static ArrayList<GameBeans.GonglueGame> gameBeans = new ArrayList<>();
	public static ArrayList<GiftBean> giftBeans = new ArrayList<>();
	static ConnectivityManager mConnectivityManager;
	public static int MYGAME_COUNT = 0;

	private WindowManager.LayoutParams windowParams=new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		Constant.GLOBEL_VALUE.put("ctx", this);
		Pipa_CommontUtils.init(this);
		// 渠道号
		String type = Pipa_CommontUtils.getMetaDataValue("UMENG_CHANNEL", null);
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (BuildConfig.DEBUG) {
			if (type != null && "debug".equals(type)) {// 测试的时候才使用
																	// aligeapk
				GetJpush.createAlige(this);
			}
		}
		startService(new Intent(this, ServicePiPa.class));
		Constant.init(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The database query runs off the main thread, so the cache may still be empty
				// right after onCreate returns.
				DownloadRightCache.initCache(DownloadRightNowContract.qurey());
			}
		}).start();
		AppInit.appInit();
	}

	/**
	 * Returns true if Wi-Fi or mobile data is connected. It fetches the manager itself if onCreate
	 * has not stored one, and any exception yields false.
	 */
	public static boolean isNeworkEnable() {
		try {
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) getGlobeContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
				return true;
			}

			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null
					&& mMobileNetworkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static Context getGlobeContext() {
		// Null until onCreate has run.
		return GameHallApplication.mContext;
	}
}
