/*
 * Turns a parsed push message into a system notification, choosing the target screen, layout and
 * notification id from the push type. sendNotification tests the type flags and parses the type's
 * data into its own bean. For every type except game gifts it then calls commonPushLayout to build
 * a fresh builder and PendingIntent, adds a style or custom view, and posts the notice. The
 * builder and PendingIntent are instance fields shared between these steps, so commonPushLayout
 * must run before any style or content is set. Gift pushes are handed to NotificationUtilGift, and
 * topic pushes are built on a background thread.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.MainActivity;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.JPushInfoNew;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumSubFm;
import com.mireto.mobile.gamehall.manage.ManageActivity;
import com.mireto.mobile.gamehall.push.pushWapActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationUtilsNew {

	private NotificationManager mNotificationManger = null; // 系统通知管理器

	private Context context = null;
	PendingIntent pendingIntent = null;

	/**
	 * The ids are derived once, at class load, from the step of 1: hot game 111, message 112, gift
	 * 113, self update 114, local updates 115, topic 116 and single game 117. Because each type
	 * has its own id, a new push of a type replaces the notice of that type already shown instead
	 * of adding a second one.
	 */
	public static int notificationid_commnent = 1;
	public static int notificationid_isHotgame =
			111;
	public static int notificationid_isMessgaeInfo = notificationid_isHotgame + notificationid_commnent;
	public static int notificationid_isGameGift = notificationid_isMessgaeInfo + notificationid_commnent;
	public static int notificationid_isUpMyself = notificationid_isGameGift + notificationid_commnent;
	public static int notificationid_isUpLocalApp = notificationid_isUpMyself + notificationid_commnent;
	public static int notificationid_isSingZhuanti = notificationid_isUpLocalApp + notificationid_commnent;
	public static int notificationid_isSingeGameinfo = notificationid_isSingZhuanti + notificationid_commnent;

	Drawable drawable_2;

	/**
	 * msgid is kept in messgeid and joined with the title to form the jpush id extra on every
	 * notice this instance builds.
	 */
	public NotificationUtilsNew(Context context, String msgid) {
		this.context = context;
		mNotificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 系统通知管理器;
		messgeid = msgid;

	}

	/**
	 * Null until commonPushLayout first runs. Each branch must call commonPushLayout before
	 * touching the builder, because that call swaps in a new builder and drops anything set on the
	 * old one.
	 */
	NotificationCompat.Builder myNoti;
	ImageLoader mImageLoader;
	String messgeid;

	public void sendNotification(JPushInfoNew jPushInfo) {

		if (context == null) {
			return;
		}
		if (jPushInfo == null) {
			return;
		}
		// The flag checks form an else-if chain, so a push matching several flags is handled only
		// as the first one that matches.
		if (jPushInfo.isHotgame()) {
			JPushInfoNew.HoTGamePush hoTGamePush = FastJsonHelper
					.getObject(jPushInfo.getData(), JPushInfoNew.HoTGamePush.class);
			if (hoTGamePush != null) {
				PackageInfo info = DeviceUtils.getPackageInfo(hoTGamePush.getApkpackage());
				// The notice appears only when the package is installed and its installed
				// versionCode is lower than the pushed one. For example, installed 10 and pushed
				// 12 posts it, while a missing package or equal versions post nothing.
				if (info != null&&info.versionCode<hoTGamePush.getVersionCode()) {
					Intent notifyIntent = new Intent(context, DetailInfoActivity.class);
					IntentUtils.putApkId(notifyIntent,
							new StringBuilder().append(hoTGamePush.getId()).toString());
					IntentUtils.putApkPage(notifyIntent, hoTGamePush.getApkpackage());

					commonPushLayout(jPushInfo, notifyIntent);
					mNotificationManger.notify(notificationid_isHotgame, myNoti.build());
				}
			}

		} else if (jPushInfo.isMessgaeInfo()) {

			JPushInfoNew.MessgeInfoPush messgeInfoPush = FastJsonHelper.getObject(jPushInfo.getData(), JPushInfoNew.MessgeInfoPush.class);
			if (messgeInfoPush != null) {
					Intent notifyIntent = new Intent(context, pushWapActivity.class);
					IntentUtils.putWapUrl(notifyIntent, messgeInfoPush.getWapurl());
					commonPushLayout(jPushInfo, notifyIntent);
					mNotificationManger.notify(notificationid_isMessgaeInfo, myNoti.build());
			}
		} else if (jPushInfo.isGameGift()) {

			// Gift pushes never touch the builder here; NotificationUtilGift handles them from the
			// context, the push and the message id.
			NotificationUtilGift.Gift(context, jPushInfo, messgeid);
			NotificationUtilGift.appInit();
		} else if (jPushInfo.isUpMyself()) {

			JPushInfoNew.UpMyself upMyself = FastJsonHelper.getObject(jPushInfo.getData(), JPushInfoNew.UpMyself.class);
			// Shown only when the pushed version_code is strictly greater than this app's own
			// versionCode.
			if (upMyself != null && upMyself.getVersion_code() > AndroidUtils.getAppPackageInfo(context).versionCode) {

				Intent notifyIntent = new Intent(context, MainActivity.class);
				IntentUtils.setUpdataMsg(notifyIntent, upMyself.getDialogdata());

				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(); // 设置通知样式为列表样式，即inbox，同时设置大标题和小标题
				// A null line list leaves the inbox without lines; only the big title and the
				// summary are set.
				for (int i = 0; upMyself.getListdescribe() != null && i < upMyself.getListdescribe().size(); i++) {
					inboxStyle.addLine(upMyself.getListdescribe().get(i));
				}
				inboxStyle.setBigContentTitle(upMyself.getBigContentTitle());
				inboxStyle.setSummaryText(upMyself.getSummaryText());

				// commonPushLayout has to come before setStyle, because it replaces myNoti and a
				// style set earlier would be lost. The same holds for setContent in the branches
				// below.
				commonPushLayout(jPushInfo, notifyIntent);

				myNoti.setStyle(inboxStyle);
				mNotificationManger.notify(notificationid_isUpMyself, myNoti.build());
			}

		} else if (jPushInfo.isUpLocalApp()) {
			// j counts games that both need an update and have an icon, and it doubles as the next
			// image slot. A game without an icon takes no slot.
			int j = 0;
			Intent notifyIntent = new Intent(context, ManageActivity.class);
			IntentUtils.putManageAcitity(notifyIntent, "manageActivityPush");

			RemoteViews rv_upgame = new RemoteViews(context.getPackageName(), R.layout.custom_notification_default_new);
			List<GameBeans.Game> mineGames = MyGamesContract.qurey();
			for (int i = 0; i < mineGames.size(); i++) {
				if (DeviceUtils.needUpdate(mineGames.get(i))) {
					Drawable drawable = DeviceUtils.getIcon(mineGames.get(i));
					if (drawable != null) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						// setBitmapToView fills slots 0 to 5 only, so from the seventh icon on the
						// count still grows but no image is added.
						setBitmapToView(rv_upgame, j, bitmap);
						j++;
					}
				}
			}

			// Nothing is posted unless at least five icons were found. With j = 7, the first text
			// reads "7款" and the view shows six icons plus the current time as HH:mm, e.g.
			// "09:05".
			if (j >= 5) {
				rv_upgame.setTextViewText(R.id.textView1, new StringBuilder().append(j).append("款").toString());
				Date nowTime = new Date();
				SimpleDateFormat time = new SimpleDateFormat("HH:mm");
				String temptime = time.format(nowTime);
				rv_upgame.setTextViewText(R.id.textView3, temptime);
				commonPushLayout(jPushInfo, notifyIntent);

				myNoti.setContent(rv_upgame);
				mNotificationManger.notify(notificationid_isUpLocalApp, myNoti.build());
			}

		} else if (jPushInfo.isSingZhuanti()) {
			// Topic pushes are handled only while the static _up_toline flag of SingZhuantiPush is
			// true.
			if (JPushInfoNew.SingZhuantiPush._up_toline) {
				JPushInfoNew.SingZhuantiPush singZhuantiPush = FastJsonHelper.getObject(jPushInfo.getData(), JPushInfoNew.SingZhuantiPush.class);

				if (singZhuantiPush != null) {
					Intent notifyIntent = new Intent(context, TuijianAlbumSubFm.class);
					IntentUtils.putTuijianAlbumSubFm(notifyIntent, jPushInfo.getData());

					// loadImageSync blocks while it fetches, so the images are loaded on a new
					// thread. That thread then calls commonPushLayout and posts, writing the
					// shared myNoti and pendingIntent fields from off the calling thread.
					new Thread(new Runnable() {
						public void run() {
							mImageLoader = ImageLoader.getInstance();
							RemoteViews rv_upgame = new RemoteViews(context.getPackageName(),
									R.layout.custom_notification_zhuanti);
							rv_upgame.setTextViewText(R.id.textView1, singZhuantiPush.getDescribe());

							// URL i goes to slot i, so only the first six URLs can appear in the
							// view.
							for (int i = 0; i < singZhuantiPush.getListurl().size(); i++) {

								Bitmap bitmap = mImageLoader.loadImageSync(singZhuantiPush.getListurl().get(i));

								setBitmapToView(rv_upgame, i, bitmap);
							}
							commonPushLayout(jPushInfo, notifyIntent);
							myNoti.setContent(rv_upgame);
							mNotificationManger.notify(notificationid_isSingZhuanti, myNoti.build());
						}

					}).start();
				}
			}
		} else if (jPushInfo.isSingeGameinfo()) {
			// Same target screen as the hot game notice but without the installed-version check,
			// so it posts whenever the data parses.
			JPushInfoNew.Singlegameinfo singlegameinfo = FastJsonHelper.getObject(jPushInfo.getData(), JPushInfoNew.Singlegameinfo.class);
			if (singlegameinfo != null) {
				Intent notifyIntent = new Intent(context, DetailInfoActivity.class);
				IntentUtils.putApkId(notifyIntent,
						new StringBuilder().append(singlegameinfo.getId()).toString());
				IntentUtils.putApkPage(notifyIntent, singlegameinfo.getApkpackage());

				commonPushLayout(jPushInfo, notifyIntent);
				mNotificationManger.notify(notificationid_isSingeGameinfo, myNoti.build());
			}
		}

	}

	/**
	 * Always replaces myNoti and pendingIntent with new objects. Each push type has its own notice and its
	 * own request code, so a notice opens what it announced; a newer push of a type replaces both.
	 */
	public void commonPushLayout(JPushInfoNew jPushInfo, Intent notifyIntent) {
		myNoti = new NotificationCompat.Builder(context);
		myNoti.setContentTitle(jPushInfo.getTitle());
		myNoti.setContentText(jPushInfo.getContent());
		myNoti.setSmallIcon(R.drawable.ic_launcher);
		myNoti.setAutoCancel(true);
		// The jpush id joins the message id and the title with no separator: id "88" and title
		// "News" give "88News".
		IntentUtils.putJpushId(notifyIntent, new StringBuilder().append(messgeid).append(jPushInfo.getTitle()).toString());
		// The request code is the hash of the type string. FLAG_UPDATE_CURRENT writes the new
		// extras into an existing PendingIntent with that code and an equal intent, instead of
		// keeping the old extras.
		pendingIntent = PendingIntent.getActivity(context, jPushInfo.getType().hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		myNoti.setContentIntent(pendingIntent);
		myNoti.setWhen(System.currentTimeMillis());
	}

	/**
	 * Maps index 0 to 5 onto imageView1 to imageView6 of the given RemoteViews; any other index
	 * leaves the view unchanged.
	 */
	private void setBitmapToView(RemoteViews rv_upgame, int i, Bitmap bitmap) {
		if (i == 0) {
			rv_upgame.setImageViewBitmap(R.id.imageView1, bitmap);
		}

		if (i == 1) {
			rv_upgame.setImageViewBitmap(R.id.imageView2, bitmap);
		}
		if (i == 2) {
			rv_upgame.setImageViewBitmap(R.id.imageView3, bitmap);
		}

		if (i == 3) {
			rv_upgame.setImageViewBitmap(R.id.imageView4, bitmap);
		}
		if (i == 4) {
			rv_upgame.setImageViewBitmap(R.id.imageView5, bitmap);
		}
		if (i == 5) {
			rv_upgame.setImageViewBitmap(R.id.imageView6, bitmap);
		}
	}
}
