/*
 * Collects unrelated helpers for views, time and memory text, package versions, the clipboard,
 * cookies, reflection and object files. All but one are static. The methods share no state and
 * don't call each other. Several report failure by returning a default such as 0, -1 or an empty
 * string, or by printing the stack trace.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class Pipa_Utils {

	// 通过Properties文件对类的属性设值
	public static Object setFieldByProperties(InputStream is, String classPath) throws Exception {
		Properties properties = new Properties();
		try {
			// A failed load is ignored and leaves no keys, so the result is then a new instance
			// with no field set.
			properties.load(is);
		} catch (IOException e) {
		}
		// The class needs an accessible no-argument constructor, or the reflection call throws to
		// the caller.
		Object obj = Class.forName(classPath).newInstance();
		Class<?> clazz = Class.forName(classPath);
		for (Object key : properties.keySet()) {
			// Each key must name a field declared in that class itself, since getDeclaredField
			// skips inherited ones. The field's type must accept a String, or the exception
			// reaches the caller.
			Field nameField = clazz.getDeclaredField(key.toString());
			nameField.setAccessible(true);
			nameField.set(obj, properties.getProperty(key.toString()));
		}
		return obj;
	}

	/**
	 * Formats as minutes:seconds, with seconds padded to two digits and minutes unbounded: 125
	 * gives "2:05" and 3661 gives "61:01".
	 */
	public static String secondsToString(int allsecond) {
		String s = "";
		s = (allsecond / 60) + ":";
		int seconds = allsecond % 60;
		s += (seconds < 10 ? ("0" + seconds) : seconds);
		return s;
	}

	public static void saveObject(String fileName, Object object) {
		try {
			File path = new File("");
			if (!path.exists()) {
				path.mkdirs();
			}

			// The file is named by FileUtil's md5 of fileName. The object must be Serializable,
			// and any failure is printed, not thrown.
			String urlpath = "" + FileUtil.md5(fileName);

			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(urlpath)));
			oos.writeObject(object);
			oos.flush();
			oos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void deleteCacheFile() {
		File file = new File("");
		if (file != null && file.exists()) {
			// Only direct entries are deleted; a subdirectory that still holds files stays,
			// because File.delete fails on it.
			for (File temp : file.listFiles()) {
				temp.delete();
			}
			return;
		}

	}

	public static double distance(float x, float y) {
		double absX = Math.abs(x);
		double absY = Math.abs(y);
		// The length of the vector (x, y): (3, -4) gives 5.0.
		return Math.sqrt(absX * absX + absY * absY);
	}

	public static void sendBroadCast(Context ctx) {
		Intent intent = new Intent();
		// A bare broadcast with this fixed action and no extras; only receivers registered for
		// that action get it.
		intent.setAction("com.pianke.action");
		ctx.sendBroadcast(intent);
	}

	/**
	 * Unlike the rest, this is an instance method, and ctx must be an Activity or the cast throws.
	 */
	public void onAttachedToWindow(Context ctx) {
		((Activity) ctx).getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	}

	public static SpannableString getGiftNum(String str) {
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan fcolorspan = new ForegroundColorSpan(Color.parseColor("#4ab468"));
		// Colors the text between the first "(" and the first ")": "Gift(12)" colors "12", from
		// position 5 to 7. The string must hold a "(" followed later by a ")", since a missing ")"
		// gives an end of -1, which setSpan rejects.
		spanString.setSpan(fcolorspan, str.indexOf("(") + 1, str.indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public static String paste(Context context) { // 黏贴功能
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard pastes "".
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}

	public static void widget_gone(TextView tv, Button bt, ImageView img, ImageButton imgbt) {
		// Any argument may be null and is then skipped, so callers pass null for the widget kinds
		// they lack.
		if (tv != null) {
			tv.setVisibility(View.GONE);
		}
		if (bt != null) {
			bt.setVisibility(View.GONE);
		}
		if (img != null) {
			img.setVisibility(View.GONE);
		}
		if (imgbt != null) {
			imgbt.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the screen height in pixels. The context must be an Activity.
	 */
	public static int getMobilePhoneScreenHeight(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	public static int getAppVersion(Context context) {
		int version = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// version stays 0 if the lookup throws.
			version = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@SuppressWarnings("deprecation")
	public static float px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Divides by the screen density and adds 0.5, so a later int cast rounds to the nearest
		// value: 301 px at density 2.0 gives 151.0, which casts to 151.
		return pxValue / scale + 0.5F;
	}

	@Deprecated
	public static int getAlpha(Double d) {
		// Maps a 0 to 1 fraction onto 0 to 255: 0.5 gives round(127.5) = 128. A null d throws on
		// unboxing.
		return (int) Math.round(255 * d);
	}

	/**
	 * 清除Cookies
	 */
	public static void clearCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears every cookie of the process-wide CookieManager; the context argument is not used.
		cookieManager.removeAllCookie();
	}

	/**
	 * 设置全屏
	 */
	public static void setFullNoTitleScreen(Activity activity) {
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// requestWindowFeature must be called before the activity sets its content view, or
		// Android throws, so this helper belongs early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 获取程序运行时占用内存的大小
	 * */
	public static String getTotalMemory(){
		// totalMemory is the heap the runtime currently reserves, not the part in use. It is shown
		// in MB to two decimals, so 13,000,000 bytes gives "12.4m".
		float totalMemory = Math.round(Runtime.getRuntime().totalMemory() / 1024.0F / 1024.0F * 100.0F) / 100.0F;
		return String.valueOf(totalMemory)+"m";
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getCurrentVersionCode(String packageName, Context context) {
		// -1 means the package isn't installed.
		int currentVersionCode = -1;
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currentVersionCode;
	}

	public static String getCurrentVersionName(String packageName, Context context) {
		// A package that isn't installed yields the empty string.
		String currentVersionName = "";
		try {
			currentVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currentVersionName;
	}
	
	
	public static boolean sdcardReady(Context ctx) {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts, so a read-only card gives false; ctx is not used.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
