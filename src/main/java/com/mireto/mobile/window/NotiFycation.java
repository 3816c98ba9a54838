/*
 * Posts a notification with the app icon, a sound and fixed texts; tapping it opens
 * SearchActivityNew.
 */
package com.mireto.mobile.window;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.search.SearchActivityNew;

public class NotiFycation {
	public static void showDefaultNotification(Context content) {
		Notification mNotification = new Notification();
		// 设置属性值
		mNotification.icon = R.drawable.ic_7klogo;
		mNotification.tickerText = "NotificationTest";
		mNotification.when = System.currentTimeMillis();
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		// Assigning replaces any earlier flags. FLAG_INSISTENT repeats the sound until the
		// notification is cancelled or the notification shade is opened.
		mNotification.flags = Notification.FLAG_INSISTENT;
		Intent intent = new Intent(content, SearchActivityNew.class);
		PendingIntent contentIntent = PendingIntent.getActivity(content, 0,
				intent, 0);
		mNotification.setLatestEventInfo(content, "有最新的版本", "点击更新",
				contentIntent);
		NotificationManager notificationManger = (NotificationManager) content
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 is fixed, so a repeat call replaces the earlier notification instead of adding a
		// second one.
		notificationManger.notify(2, mNotification);
	}
}
