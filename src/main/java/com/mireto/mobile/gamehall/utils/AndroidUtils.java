/*
 * Static helpers over Android system services and Build fields for device identity, network state,
 * screen metrics, package info, activity navigation, bitmap decoding, clipboard and analytics.
 * They share no state; each reads what it needs from the Context it is given, except setPushToUM,
 * which uses a global context. isWifi calls isOnline first, and getIMEI falls back to
 * getAndroidId.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.mireto.mobile.gamehall.bean.BeanLog;
import com.mireto.mobile.gamehall.comment.Constant;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class AndroidUtils {

	public static String getSystemInfo() {
		return ", BRAND: " + Build.BRAND;
	}

	public static DisplayMetrics getDisplayMetrics(Context c) {
		return c.getApplicationContext().getResources().getDisplayMetrics();
	}

	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A null or empty device id falls back to the Settings.Secure ANDROID_ID.
		if (imei == null || imei.equals("")) {
			imei = getAndroidId(ctx);
		}
		return imei;
	}

	private static String getAndroidId(Context c) {
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isWifi(Context ctx) {
		ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// True only when isOnline passes and the active network is of Wi-Fi type; otherwise false.
		if (isOnline(ctx)) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isOnline(Context ctx) {
		// Starts true, so if anything in the try throws, the method reports online; otherwise it
		// is false when there is no active network or it is unavailable.
		boolean isOnline = true;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			isOnline = (networkinfo == null || !networkinfo.isAvailable()) ? false : true;
		} catch (Exception e) {
		}
		return isOnline;
	}

	/**
	 * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
	 */
	public static float dip2px(Context context, float dpValue) {
		// Multiplies by screen density and adds 0.5 without rounding, so 10dp at density 2 gives
		// 20.5; a null context returns the dp value unchanged.
		if (context != null) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return dpValue * scale + 0.5f;
		}
		return dpValue;
	}

	public static String getVersionName(Context ctx) {

		// Stays empty if the package lookup fails.
		String versionName = "";

		try {

			// ---get the package info---

			PackageManager pm = ctx.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);

			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {

		}

		return versionName;

	}

	/**
	 * 启动下一个Activity
	 * 
	 * @param currActivity
	 * @param i
	 */
	public static void startActivity(Activity currActivity, Intent i) {
		currActivity.startActivity(i);
	}

	public static void startActivityByParent(Activity currActivity, Intent i) {
		// The activity must be embedded in a parent activity, since the call goes through
		// getParent.
		currActivity.getParent().startActivity(i);
	}

	public static void startActivityForResult(Activity currActivity, Intent i, int requestCode) {
		currActivity.startActivityForResult(i, requestCode);
	}

	public static void activityFinish(Activity activity) {
		activity.finish();
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha; any exception is printed and null is
		// returned.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bmp = null;
		try {
			// 获取资源图片
			InputStream is = context.getResources().openRawResource(resId);
			bmp = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * @return 获取系统的版本号
	 */
	public static String getSystemName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return 厂商名称与型号
	 */
	public static String getDeviceName(Context mContext) {
		Build bd = new Build();
		String name = bd.BRAND + "," + bd.MODEL;
		return name;
	}

	public static SpannableString getGiftDefaultStr() {

		String tip = "如果您在领取礼包的过程中遇到什么不便,请加入示例游戏官方群(123456789),我们为及时为您解答。";

		SpannableString spanString = new SpannableString(tip);

		ForegroundColorSpan fcolorspan = new ForegroundColorSpan(Color.parseColor("#4ab468"));

		// Only the characters between the first "(" and ")" are coloured; the exclusive flags keep
		// text inserted at either edge uncoloured.
		spanString.setSpan(fcolorspan, tip.indexOf("(") + 1, tip.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanString;
	}

	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// content must be non-null because it is trimmed before copying; a toast confirms the
		// copy.
		cmb.setText(content.trim());

		ToastUtil.showToast("已复制剪贴板!");

	}

	/**
	 * 
	 * @return 获取手机型号
	 */
	public static String getMobilePhoneType() {
		return Build.MODEL;
	}

	/**
	 * @param mContext
	 * @return获取手机屏幕高度
	 */

	public static int getMobilePhoneScreenHeight(Context mContext) {
		// mContext must be an Activity, since it is cast to reach the window manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/********
	 * 获取本应用的包信息
	 *****/
	public static PackageInfo getAppPackageInfo(Context mContext) {
		// Returns null if the lookup fails.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo mpackageInfo = null;
		try {
			mpackageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mpackageInfo;
	}

	/**
	 * @param pushId
	 *            :在推送打点的时候，将推送id传递到统计
	 */
	public static void setPushToUM(String pushId) {
		// Logs the push id, then sends it as a "push" event through the analytics agent.
		BeanLog.Log(pushId);
		MobclickAgent.onEvent(Constant.getGlobeContext(), "push", pushId);
		System.out.println("beanLog.Log()--ok");
	}

}
