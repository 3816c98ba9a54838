/*
 * Checks for a newer build of this app when automatic updating is enabled. UP_APP stores the
 * context in a static field, Nt_HttpClient.upAppMyself asks the server, and a successful result
 * goes to onLoadJsonSuccess. That method shows ShowUpDialog only if the offered version_code is
 * above both the installed versionCode and the number saved under "up_vsion". onLoadPushUpdataNew
 * ignores its push data and runs the same check.
 */
package com.mireto.mobile.gamehall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.window.ShowUpDialog;

import java.util.List;

/**
 * 我的界面更新提示面板
 */
public class  UP_APP_Dialog {
	/**
	 * Kept so that the asynchronous callback can pass it on; each UP_APP call overwrites it.
	 */
	public static Context context;
	public AlertDialog dialog_parente;
	/**
	 * 开启自动更新时检查应用新版本
	 */
	public static void UP_APP( Context conte) {
		context=conte; 
			if(SettingsUtil.isAutoupdataMyAPP()){
				checkAppVersion();
			}
		
	}
	
	
	 
	
	private static void checkAppVersion() {		
		Nt_HttpClient.upAppMyself(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				if (bean.isSucess()) {
					GameList.UpdataList aUpdataList = (GameList.UpdataList) bean;
					onLoadJsonSuccess(aUpdataList.getData(),context);
				} 
			}
		});
	}
	
	

	/**
	 * Only the first entry of data is used; an empty list means no update.
	 */
	public static void onLoadJsonSuccess(List<GameBeans.AppUpdateBean> data,Context context) {
		if (data.isEmpty()) {
			return;
		}
		GameBeans.AppUpdateBean appUpdate = data.get(0);
		SharedPreferencesUtil sharedPreferencesUtil=new SharedPreferencesUtil(context);
		String local_code=sharedPreferencesUtil.readStr("up_vsion", "0");
		PackageInfo packageInfo = AndroidUtils.getAppPackageInfo(context);
		if (packageInfo != null) {
			int versionCode_app = packageInfo.versionCode;
			if (versionCode_app < appUpdate.getVersion_code()) {
				// Example: with version 10 installed and 12 offered, the dialog shows when the
				// saved value is 11 or the default 0, but not when it is 12.
				if(appUpdate.getVersion_code()>Integer.valueOf(local_code)){
				ShowUpDialog.showUpDialog(context, appUpdate.getApp_file(), appUpdate.getVersion_name(), appUpdate.getDesc(), appUpdate.getVersion_code());
				}
			}
		}
	}
	public static void onLoadPushUpdataNew(String pushData, Context context) {
		UP_APP(context);
	}
}
