/*
 * Checks whether a newer build of the app exists and offers it in a dialog. UP_APP stores the
 * context in a static field and asks the server only when self-update is enabled. On success, the
 * callback passes the update list to onLoadJsonSuccess, which compares version codes before
 * calling ShowUpDialog. Push messages rerun the same check.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.window.ShowUpDialog;

import java.util.List;

public class UP_APP_Util {

	/**
	 * Set by UP_APP and read later by the asynchronous callback, so it holds the last context
	 * passed in.
	 */
	public static Context context;
	
	public AlertDialog dialog_parente;
    public static void UP_APP(Context context_) {
    	context= context_;
    	boolean isAutoupdataMyAPP = SettingsUtil.isAutoupdataMyAPP();
    	if(isAutoupdataMyAPP)
	    	checkAppVersion();
    }
	private static void checkAppVersion() {
    	Nt_HttpClient.upAppMyself(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent jsonObj) {
				if(jsonObj.isSucess()){
					 GameList.UpdataList aUpdataList = (GameList.UpdataList) jsonObj;
					 onLoadJsonSuccess(aUpdataList.getData(), context);
				}
			}
    	});
	}
	public static void onLoadJsonSuccess(List<GameBeans.AppUpdateBean> data,Context context) {
			// Only the first entry is used. An empty list means no update.
			if (data.isEmpty()) {
				return;
			}
			GameBeans.AppUpdateBean appUpdate = data.get(0);
			 SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
			// Version code stored as text under up_vsion, with "0" as the default. The dialog
			// needs the server code to beat both this and the installed code: with installed 10
			// and server 12, a stored "11" shows it but "12" does not.
			String local_code = spu.readStr("up_vsion", "0");
			PackageInfo packageInfo = AndroidUtils
					.getAppPackageInfo(context);
			if (packageInfo == null) {
				return;
			}
			int versionCode_app = packageInfo.versionCode;
			if (versionCode_app < appUpdate.getVersion_code()) {
				if(appUpdate.getVersion_code()>Integer.valueOf(local_code))
				ShowUpDialog.showUpDialog(context, appUpdate.getApp_file(),
						appUpdate.getVersion_name(), appUpdate.getDesc(),appUpdate.getVersion_code());
			}
	}
	public static void onLoadPushUpdataNew(String pushMessage,Context context) {
		// The message text is not used; any push reruns the setting check and the server request.
		UP_APP(context);
	}
}
