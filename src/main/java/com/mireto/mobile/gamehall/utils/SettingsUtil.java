/*
 * Keeps the app's user settings in the private "setting" preferences file, with a getter and
 * setter for each flag plus a few cached request values. Both accessors open the file from the
 * global context on first use and cache it in a static field. Every setter writes through a fresh
 * editor and calls commit(), which saves synchronously on the calling thread. Two setters also act
 * at once: changing the task count updates the download thread pool, and turning on Wi-Fi-only
 * mode while off Wi-Fi stops all downloads. The ringtone helper plays the default notification
 * sound outside a quiet morning window.
 */
package com.mireto.mobile.gamehall.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkThreadPool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置的项
 */
@SuppressLint("SimpleDateFormat") 
public class SettingsUtil {
	/**
	 * Shared by both accessors; it is null until one of them runs, then reused for the life of the
	 * process.
	 */
	static SharedPreferences mPreferences;
	/**
	 * Returns a new editor on each call, so callers must chain their put with commit() on the same
	 * editor, as every setter here does.
	 */
	public static SharedPreferences.Editor getEditor(){
		if(mPreferences == null)
			mPreferences = Pipa_CommontUtils.getGlobeContext().getSharedPreferences("setting",Activity.MODE_PRIVATE);
		return mPreferences.edit();
	}
	public static SharedPreferences getPreferences(){
		if(mPreferences == null)
			mPreferences = Pipa_CommontUtils.getGlobeContext().getSharedPreferences("setting",Activity.MODE_PRIVATE);
		return mPreferences;
	}
	
	/**
	 * 设置最大下载任务数
	 */
	public static void setDownloadingCounnt(int cunt){
    	// Saves the maximum number of simultaneous downloads, then hands the same value straight
    	// to the download thread pool.
    	getEditor().putInt("setting_cunt_int", cunt).commit();
    	LoadApkThreadPool.measureDownloadingThread(cunt);
	}
	
	public static int getDownloadingCount(){
		// Falls back to Constant.loadApkThreadNum until a count has been saved.
		return getPreferences().getInt("setting_cunt_int", Constant.loadApkThreadNum);
	}
	
	
	/**
	 * 只有wifi下下载
	 */
	public static boolean isWifiDownload(){
		return getPreferences().getBoolean("wifi_dowload",false);
	}

	public static void setWifiDownload(boolean down){
    	getEditor().putBoolean("wifi_dowload", down).commit();
    	// Only turning the flag on can stop work: off Wi-Fi, every download is stopped through
    	// LoadApkManager. On Wi-Fi, or when turning the flag off, only the stored value changes.
    	if(down)
	    	if(Pipa_CommontUtils.isWifi())
	    		;
	    	else
	    		LoadApkManager.stopAll();
	}
	/**
	 * 只有wifi下显示图片
	 */
	public static boolean isWifiShowImg(){
		return getPreferences().getBoolean("img_shwo",false);
	}
	public static void setWifiShowImg(boolean imgshow){
    	getEditor().putBoolean("img_shwo", imgshow).commit();
	}
	/**
	 * 自动更新应用
	 * @return
	 */
	public static boolean isAutoUpdata(){
		// The two Wi-Fi flags above default to false, while this flag and the other boolean flags
		// below it default to true when never saved, except the remember-click flag.
		return getPreferences().getBoolean("wifi_up_app",true);
	}
	
	public static void setAutoUpdata(boolean auto){
    	getEditor().putBoolean("wifi_up_app", auto).commit();
	}

	/**
	 * 是否开启播放声音
	 * @return
	 */
	public static boolean isPalyMusic(){
		return getPreferences().getBoolean("dowload_over_music",true);
	}
	public static void setPalyMusic(boolean auto){
    	getEditor().putBoolean("dowload_over_music", auto).commit();
	}
	
	/**
	 * 自带安装
	 * @return
	 */
	public static boolean isAutoInstall(){
		return getPreferences().getBoolean("dowload_direct_install_apk",true);
	}
	public static void setAutoInstall(boolean auto){
    	getEditor().putBoolean("dowload_direct_install_apk", auto).commit();
	}
	
	/**
	 * 是否开启安装成功删除安装包
	 * @return
	 */
	public static boolean isInstallOkAndDelapk(){
		return getPreferences().getBoolean("dowload_direct_delet_apk",true);
	}
	public static void setInstallOkAndDelapk(boolean auto){
    	getEditor().putBoolean("dowload_direct_delet_apk", auto).commit();
	}
	public static boolean isInstallOkMusic(){
		return getPreferences().getBoolean("install_over_music",true);
	}
	public static void setInstallOkMusic(boolean auto){
    	getEditor().putBoolean("install_over_music", auto).commit();
	}
	/**
	 * 是否开启更新自身应用
	 * @return
	 */
	public static boolean isAutoupdataMyAPP(){
		return getPreferences().getBoolean("versions_myself_up",true);
	}
	public static void setAutoupdataMyAPP(boolean auto){
    	getEditor().putBoolean("versions_myself_up", auto).commit();
	}
	/**
	 * 是否开启显示通知栏
	 * @return
	 */
	public static boolean isShowNotification(){
		return getPreferences().getBoolean("notification_show",true);
	}
	public static void setShowNotification(boolean auto){
    	getEditor().putBoolean("notification_show", auto).commit();
	}
	public static String getZhuantiCaiji(){
		// Returns an empty string when nothing has been saved under key_zhuanti_caiji.
		return getPreferences().getString("key_zhuanti_caiji","");
	}
	public static void setZhuantiCaiji(String auto){
    	getEditor().putString("key_zhuanti_caiji", auto).commit();
	}
	
	public static final String SET_REMBERCLICKDOWN = "set_is_rember_clickdown";
	public static boolean isRemberClickDown(){
		return getPreferences().getBoolean(SET_REMBERCLICKDOWN,false);
	}
	public static void setRemberClickDown(boolean rember){
    	getEditor().putBoolean(SET_REMBERCLICKDOWN, rember).commit();
	}		
	
	public static final String SET_GONGLUE_REQUEST_TIME = "set_gonglue_request_time";
    /**
     * Time of the last guide request; 0 means none has been saved. Unlike most setters here, this
     * setter and the string setter below return commit()'s success flag.
     */
    public static long getGonglueRequestTime(){
    	return getPreferences().getLong(SET_GONGLUE_REQUEST_TIME, 0);
    }	
    public static boolean setGonglueRequestTime(long rember){
    	return getEditor().putLong(SET_GONGLUE_REQUEST_TIME, rember).commit();
    }	
    
    public static final String SET_GONGLUE_REQUEST_STRING = "set_gonglue_request_string";
    public static String getGongLueRequestInfos(){
    	return getPreferences().getString(SET_GONGLUE_REQUEST_STRING, "");
    }	
    public static boolean setGongLueRequestInfos(String rember){
    	return getEditor().putString(SET_GONGLUE_REQUEST_STRING, rember).commit();
    }
    
	/**
	 * 下载完成后播放提示铃声
	 */
	public static void playDownloadOkMusic(){
		// Plays nothing when the time of day is before 08:00. From 08:00 on, it fetches the
		// default notification ringtone and plays it if one is found.
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");  
		Date now = new Date(time);

		Date nowTime;
		try {
			// Round-tripping through "HH:mm" drops the date and seconds, so nowTime and the 08:00
			// bound fall on the same day. For example, 07:59 is silent and 08:00 plays.
			nowTime = format.parse(format.format(now));
			Date midnight = format.parse("00:00");
			Date quietEnd = format.parse("08:00");
			// The empty branch is the quiet window, where nothing plays.
			if(midnight.getTime() <  now.getTime() && nowTime.getTime() < quietEnd.getTime()){
			}else{
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(Pipa_CommontUtils.getGlobeContext(), notification);
				if(ringtone == null){
					ringtone = RingtoneManager.getRingtone(Pipa_CommontUtils.getGlobeContext(), notification);
				}
				// getRingtone can return null; in that case no sound plays and no error is raised.
				if(ringtone != null)
					ringtone.play();
			}
		} catch (ParseException e) {
			// A parse failure is only logged, so no sound plays.
			e.printStackTrace();
		}
	}
	
}
