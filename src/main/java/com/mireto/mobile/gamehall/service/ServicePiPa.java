/*
 * Long-running service that keeps a ReceivePushNew broadcast receiver registered while it is
 * alive, listening for boot completion and for JPush registration, message and notification
 * broadcasts. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the service does.
 */
package com.mireto.mobile.gamehall.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mireto.mobile.gamehall.push.ReceivePushNew;

public class ServicePiPa extends Service{

	ReceivePushNew receivePushNew;
	
	String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	String REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
	String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    String NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    
    String packgeCategory="com.mireto.mobile.gamehall.naitang";
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service only runs when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		receivePushNew=new ReceivePushNew();
		IntentFilter intentFilter=new IntentFilter();
		
		fileterAddAction(intentFilter);
		
		registerReceiver(receivePushNew,intentFilter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// instance registers the receiver again in onCreate.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    unregisterReceiver(receivePushNew); 
	}
	
	private void fileterAddAction(IntentFilter intentFilter) {
		intentFilter.addAction(BOOT_COMPLETED);
		intentFilter.addAction(REGISTRATION);
		intentFilter.addAction(MESSAGE_RECEIVED);
		intentFilter.addAction(NOTIFICATION_RECEIVED);
		intentFilter.addAction(NOTIFICATION_OPENED);
		
		// An intent matches only if every category it carries is in the filter, so broadcasts
		// tagged with this category still match, and broadcasts with no category match as well.
		intentFilter.addCategory(packgeCategory);
	}
	
}
