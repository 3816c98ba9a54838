/*
 * Turns a push message into a gift notification. Gift must run first, because it stores the
 * context, push payload and message id in static fields that every later step reads. appInit then
 * either posts a notification for the gift id in the payload or, for gift type 1, starts Init on a
 * new thread. Init lists the device's non-system apps, asks the server for each package's gift and
 * weight one request at a time, and records them in weighMap. After the last package it picks the
 * highest-weighted gift that still has stock, falling back to lower weights, and posts it through
 * CreateNotifaCation under a fixed notification id.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.NotificationCompat;

import com.mireto.mobile.appsize.AppInfo_DATA;
import com.mireto.mobile.appsize.AppInfo_MODE;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.bean.JPushInfoNew;
import com.mireto.mobile.gamehall.bean.JPushInfoNew.GameGiftPush;
import com.mireto.mobile.gamehall.bean.PushBean;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.gift.GiftDetailActivity;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NotificationUtilGift {
	public static List<Game> inSTALL_GAMES_PUSH = new ArrayList<Game>();
	private static NotificationManager mNotificationManger = null;
	static Context mContext;
	static String messgeid;
	static JPushInfoNew mJPushInfoNew;
	static NotificationCompat.Builder myNoti;
	/**
	 * Position counted from the end of the sorted weight list: 1 selects the highest weight, 2 the
	 * next one, and so on; each run resets it to 1.
	 */
	public static int  flag=1;

	/**
	 * Maps weight to gift id, so a later package with the same weight overwrites the earlier gift;
	 * TreeMap keeps the keys ascending.
	 */
	public static Map<Integer, Integer> weighMap = new TreeMap<Integer, Integer>();
	public static List<Integer> list = new ArrayList<Integer>();

	/**
	 * Must be called before appInit, which dereferences mJPushInfoNew and uses mContext.
	 */
	public static void Gift(Context context, JPushInfoNew jpush, String msgid) {
		mContext = context;
		mJPushInfoNew = jpush;
		messgeid = msgid;
	}

	public static void appInit() {
		GameGiftPush gameGiftPush = FastJsonHelper.getObject(
				mJPushInfoNew.getData(), GameGiftPush.class);
		if (gameGiftPush == null) {
			return;
		}
		// Type 1 picks the gift from installed apps on a background thread; any other type uses
		// the gift id carried in the payload directly.
		if (gameGiftPush.getGfittype() == 1) {
			new Thread(new Init()).start();
		} else {
			Intent intent = new Intent(mContext, GiftDetailActivity.class);
			// 获取礼包数据
			// 封装礼包信息 通知通知
			IntentUtils.putGiftBean(intent, gameGiftPush.getGift_id());
			CreateNotifaCation(intent);
		}

	}

	public static void CreateNotifaCation(Intent intent) {
		mNotificationManger = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		myNoti = new NotificationCompat.Builder(mContext);
		myNoti.setContentTitle(mJPushInfoNew.getTitle());
		myNoti.setContentText(mJPushInfoNew.getContent());
		myNoti.setSmallIcon(R.drawable.ic_launcher);
		myNoti.setAutoCancel(true);
		// The id stored for statistics is the message id concatenated with the title.
		IntentUtils.putJpushId(intent, messgeid + mJPushInfoNew.getTitle());
		// Request code 2000 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
		// notification replaces the extras of an earlier pending one.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				2000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		myNoti.setContentIntent(pendingIntent);
		myNoti.setWhen(System.currentTimeMillis());
		// A fixed id makes each new gift notification replace the previous one instead of
		// stacking.
		mNotificationManger.notify(
				NotificationUtilsNew.notificationid_isGameGift, myNoti.build());
	}

	public static class Init implements Runnable {
		/**
		 * Queue of packages still to query: initGame removes from the front, and once it is empty
		 * getWeitid makes the final choice.
		 */
		ArrayList<Game> games = new ArrayList<Game>();

		@Override
		public void run() {
			weighMap.clear();
			flag = 1;
			initData();
			games.addAll(inSTALL_GAMES_PUSH);
			if (Pipa_CommontUtils.isNeworkEnable()) {
				// Packages are joined with commas and the trailing comma is dropped: games a and b
				// give "a,b", and an empty list gives "" through Math.max.
				StringBuilder builder = new StringBuilder();
				for (Game game : inSTALL_GAMES_PUSH) {
					builder.append(game.getApkpackage());
					builder.append(",");
				}
				// Package queries start only from this callback, so without a network nothing is
				// queried and no notification follows.
				Nt_HttpClient.requestNativeUpdata(new Nt_HttpLinstener() {
					@Override
					public void onResult(BeanParent bean) {
						initGame();
					}
				}, builder.substring(0, Math.max(0, builder.length() - 1)));
			}
		}

		/**
		 * Each response calls initGame again, so requests run strictly one after another.
		 */
		public void initGame() {
			if (games.size() > 0) {
				Game next = games.remove(0);
				getGameInfoByPackage(Pipa_CommontUtils.getGlobeContext(),
						next);
			}
		}

		final void getWeitid() {
			if (games.size() == 0) {
				list.clear();
				// If no package returned a gift, the chain ends without a notification.
				if (weighMap.size() == 0 || weighMap == null) {
					return;
				}
				for (Map.Entry<Integer, Integer> entry : weighMap.entrySet()) {
					list.add(entry.getKey());
				}
				// With weights 3, 7 and 9 and flag 1, list.get(3 - 1) selects the gift for weight
				// 9.
				Collections.sort(list);
				isnodata(""
						+ String.valueOf(weighMap.get(list.get(list.size()
								- flag))));
			}

		}

		/**
		 * If the chosen gift has none left, flag is raised to try the next-highest weight,
		 * stopping once flag passes the list size.
		 */
		public static void isnodata(String id) {
			System.out.println("id-->" + id);
			Nt_HttpClient.requestGiftSinlgeNuber(new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						PushBean.RealTime realTime = (PushBean.RealTime) bean;
						PushBean.RealTimeData data = realTime.getData();

						int num = data.getNum_have();
						// With weights 3, 7 and 9 the retries go to weight 7 (flag 2), then 3
						// (flag 3); flag 4 exceeds the size, so the search stops without a
						// notification.
						if (data.getNum_have() == 0) {
							flag++;
							if (flag > list.size()) {
								return;
							}
							isnodata(""
									+ String.valueOf(weighMap.get(list.get(list.size()
											- flag))));
							return;
						} 
						Intent intent = new Intent(mContext,
								GiftDetailActivity.class);
						// Uses the same flag position that produced id, so the notification opens
						// the gift whose stock was just checked.
						IntentUtils
								.putGiftBean(
										intent,
										""
												+ String.valueOf(weighMap
														.get(list
																.get(list
																		.size()
																		- flag))));
						IntentUtils.putGiftBeanReallTime(intent, num + "");
						CreateNotifaCation(intent);

					}

				}
			}, id);
		}

		public void getGameInfoByPackage(Context ctx, final Game game) {
			String url = "http://apitest.gamehall.example/gift/index.php?"
					+ "m=" + "gift" + "&a=getGiftByApkpackage&apkpackage="
					+ game.getApkpackage();
			Nt_HttpClient.requesetGetNotQr(url, new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						PushBean.PushBeanIdWeight idWeight = (PushBean.PushBeanIdWeight) bean;
						if (idWeight.isSucess()) {
							PushBean.PushBeanDate data = idWeight.getData();
							weighMap.put(data.getWeight(), data.getGift_id());
						}
					}
					// Runs whether or not the request succeeded, so a failed package does not
					// stall the chain.
					getWeitid();
					initGame();
				}
			}, PushBean.PushBeanIdWeight.class);
		}

	}

	public static void initData() {

		// 1 游戏数据
		List<PackageInfo> packageInfos = DeviceUtils.getAllAppsNoSystem();

		List<AppInfo_MODE> mlistAppInfo = AppInfo_DATA
				.queryAppInfo(Pipa_CommontUtils.getGlobeContext());
		inSTALL_GAMES_PUSH.clear();
		// mlistAppInfo is read at the same index i as packageInfos; if that lookup or the size
		// query throws, the exception is caught and the game is added without a size.
		for (int i = 0; i < packageInfos.size(); i++) {
			Game gameInfo = new Game();
			gameInfo.setApkpackage(packageInfos.get(i).packageName);
			gameInfo.setGame_name(packageInfos
					.get(i)
					.applicationInfo
					.loadLabel(Pipa_CommontUtils.getGlobeContext()
							.getPackageManager()).toString());
			gameInfo.setApp_version_name(packageInfos.get(i).versionName);
			gameInfo.setState("6");
			try {
				String pkgName = mlistAppInfo.get(i).getPkgName();
				gameInfo.setSize(AppInfo_DATA.queryPacakgeSize(pkgName));
			} catch (Exception e) {
				e.printStackTrace();
			}
			inSTALL_GAMES_PUSH.add(gameInfo);
		}

	}

}
