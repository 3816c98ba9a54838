/*
 * Rebuilds the app's view of installed games at startup, off the calling thread. appInit clears
 * the shared gameBeans list and MYGAME_COUNT, then Init fills App_State_info.INSTALL_GAMES from
 * installed non-system packages and starts Zhuanti to report packages not reported before. Init
 * then refills gameBeans either from a cache younger than a day or from one HTTP request per
 * installed game, made one after another. With network available, it also asks the server about
 * updates for the installed packages and writes the answers through MyGamesContract. Every access
 * to INSTALL_GAMES locks that list.
 */
package com.mireto.mobile.gamehall.wrap;

import android.app.AlarmManager;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mireto.mobile.appsize.AppInfo_DATA;
import com.mireto.mobile.appsize.AppInfo_MODE;
import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.SettingsUtil;
import com.mireto.mobile.window.App_State_info;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当启动之后
 */
public class AppInit {

	public static void appInit() {
		// 预先初始化游戏信息
		GameHallApplication.gameBeans.clear();
		GameHallApplication.MYGAME_COUNT = 0;
		// Both resets happen on the calling thread before Init starts, so Init adds to a list
		// emptied just before.
		new Thread(new Init()).start();
	}

	public static class Init implements Runnable {

		/**
		 * Work queue of installed games still to fetch; initGame removes one from its front per
		 * request.
		 */
		ArrayList<GameBeans.BaseGame> games = new ArrayList<>();
		SparseBooleanArray ids = new SparseBooleanArray();

		public void run() {
			initData();
			// Zhuanti locks INSTALL_GAMES too, so its loop waits while this thread holds the lock
			// below.
			new Thread(new Zhuanti()).start();
			final StringBuilder mBuilder = new StringBuilder();
			synchronized (App_State_info.INSTALL_GAMES) {
				games.addAll(App_State_info.INSTALL_GAMES);
				// Refills the cleared game list and count from the copy (cached or fetched per game).
				initMyGames();
				// Without network the method returns before any update request.
				if (Pipa_CommontUtils.isNeworkEnable()) {
					// Packages are joined with a trailing comma that is cut afterwards; for
					// packages a and b the request gets a,b.
					for (GameBeans.BaseGame temp : App_State_info.INSTALL_GAMES) {
						mBuilder.append(temp.getApkpackage()).append(",");
					}
				} else {
					return;
				}
			}
			// 去掉末尾多余的逗号
			String packages = mBuilder.length() > 0
					? mBuilder.substring(0, mBuilder.length() - 1) : "";
			Nt_HttpClient.requestNativeUpdata(new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						GameList.SplashGamesList mList = (GameList.SplashGamesList) bean;
						List<GameBeans.SplashUpdateGame> mGames = mList.getList();
						// One Game object is reused for every entry; each pass overwrites the same
						// fields before writing it.
						GameBeans.Game temp = new GameBeans.Game();
						for (int i = 0; i < mGames.size(); i++) {
							GameBeans.SplashUpdateGame game = mGames.get(i);
							temp.setId(game.getId());
							temp.setApkpackage(game.getApkpage());
							temp.setGame_name(game.getGameName());
							temp.setRound_pic_b(game.getRoundPicB());
							temp.setDownload_addr(game.getDownloadAdress());
							temp.setContent(game.getNewVersion());
							temp.setApp_version_name(game.getAppVersionName());
							temp.setIgnoreUpdate(0);
							temp.setState("7");
							long insert = MyGamesContract.insert(temp);
							// An insert result of -1 falls back to updateVison for the same game,
							// so an existing record is refreshed.
							if (insert == -1) {
								MyGamesContract.updateVison(temp);
							}
						}
					}
				}
			}, packages);
		}

		/**
		 * 直接返回数据
		 */
		void initMyGames() {
			// 调用上次的缓存数据
			boolean is24h = false;
			long lastTime = SettingsUtil.getGonglueRequestTime();
			if (lastTime != 0) {
				// INTERVAL_DAY is 86,400,000 ms: a cache saved 10 hours ago is reused, while one
				// saved 25 hours ago leads to a refetch.
				if ((System.currentTimeMillis() - lastTime) <= AlarmManager.INTERVAL_DAY) {
					is24h = true;
				}
			}

			GameHallApplication.MYGAME_COUNT = 0;
			if (is24h) {
				String json = SettingsUtil.getGongLueRequestInfos();
				List<GameBeans.GonglueGame> list = FastJsonHelper.getListObject(json,
						GameBeans.GonglueGame.class);
				if (list != null && list.size() > 0) {
					GameHallApplication.gameBeans.addAll(list);
					// Tip 2 marks the entries counted in MYGAME_COUNT, the same rule getGameInfo
					// applies.
					for (GameBeans.GonglueGame game : GameHallApplication.gameBeans) {
						if (game.getTip() == 2) {
							GameHallApplication.MYGAME_COUNT++;
						}
					}
					list.clear();
					games.clear();
					if (mListener != null) {
						mListener.onLoading();
					}
				} else {
					// 网络请求
					initGame();
				}

			} else {
				// 网络请求
				initGame();
			}
		}

		/**
		 * Each call takes one game from the queue, and that request's onFinish calls initGame
		 * again, so requests run one at a time. When the queue is empty, a non-empty gameBeans is
		 * saved as the JSON cache together with the current time.
		 */
		public void initGame() {
			if (games.size() > 0) {
				// 执行单线程网络请求
				getGameInfo(games.remove(0));
			} else {
				if (GameHallApplication.gameBeans.size() > 0) {
					String infos = FastJsonHelper.createJsonString(GameHallApplication.gameBeans);
					SettingsUtil.setGongLueRequestInfos(infos);
					SettingsUtil.setGonglueRequestTime(System.currentTimeMillis());
				}
			}
		}

		public void getGameInfo(GameBeans.BaseGame game) {
			String encode = "";
			try {
				// The name is URL-encoded as UTF-8 for the path; if encoding throws, the raw name
				// is used.
				encode = URLEncoder.encode(game.getGame_name(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				encode = game.getGame_name();
			}
			String url = "http://api.gamehall.example/android/4/" + game.getApkpackage()
					+ "/" + encode + ".html";
			if (CommentConfig.DEBUG_REQUEST_GONGLUE) {
				System.out.println("AppInit.Init.getGameInfo()-->" + url);
			}
			Nt_HttpUtils.get(url, null, new AsyncHttpResponseHandler() {

				public void onSuccess(int statusCode, String content) {
					if (content != null) { // Json数据解析
						GameBeans.GonglueGame gameBean = JSON.parseObject(content,
								GameBeans.GonglueGame.class);
						if (gameBean != null) {
							if (CommentConfig.DEBUG_REQUEST_GONGLUE) {
								System.out
										.println("AppInit.Init.getGameInfo(...)onSuccess()-->"
												+ gameBean);
							}
							// Tip 1 appends the game, and tip 2 puts it first and counts it; other
							// tips are dropped. In both handled cases, ids blocks a repeat of the
							// same id.
							if (gameBean.getTip() == 1) {
								// 如果游戏没有获取过攻略，则添加到Game
								if (!ids.get(gameBean.getId())) {
									GameHallApplication.gameBeans.add(gameBean);
									ids.put(gameBean.getId(), true);
									if (mListener != null) {
										mListener.onLoading();
									}
								}
							} else if (gameBean.getTip() == 2) {
								// 如果是安装的游戏，则直接添加到集合最前面
								if (!ids.get(gameBean.getId())) {
									GameHallApplication.gameBeans.add(0,
											gameBean);
									GameHallApplication.MYGAME_COUNT++;
									ids.put(gameBean.getId(), true);
									if (mListener != null) {
										mListener.onLoading();
									}
								}
							}
						}
					}
				}

				// Failures are ignored; onFinish still runs afterwards and moves on to the next
				// game.
				public void onFailure(Throwable error, String content) {
				}

				public void onStart() {
				}

				public void onFinish() {
					initGame();
				}
			});
		}

	}

	/**
	 * Reports installed packages not yet in the stored map as MODEL//package//version//name lines.
	 * The map gains each reported package in memory and is saved only after the server reports
	 * success, so after a failed post those packages are sent again on the next run.
	 */
	public static class Zhuanti implements Runnable {

		public void run() {
			String caiji = SettingsUtil.getZhuantiCaiji();
			final Map<String, Object> map = FastJsonHelper.getMapObj(caiji);
			final ArrayList<String> mList = new ArrayList<String>();
			synchronized (App_State_info.INSTALL_GAMES) {
				for (GameBeans.BaseGame temp : App_State_info.INSTALL_GAMES) {
					if (!map.containsKey(temp.getApkpackage())) {
						try {
							mList.add(new StringBuilder(String.valueOf(Build.MODEL))
									.append("//").append(temp.getApkpackage())
									.append("//")
									.append(temp.getApp_version_name())
									.append("//").append(temp.getGame_name())
									.toString());
							map.put(temp.getApkpackage(), true);
						} catch (Exception e) {

						}
					}
				}
			}
			String toServer = FastJsonHelper.createJsonString(mList);
			Nt_HttpClient.postGameCaiji(toServer, new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						String caiji = FastJsonHelper.createJsonString(map);
						SettingsUtil.setZhuantiCaiji(caiji);
					}
				}
			});
		}
	}

	public static void initData() {

		List<PackageInfo> packageInfos = DeviceUtils.getAllAppsNoSystem();
		// Sizes come from this second list, read separately and indexed by the same position i.
		List<AppInfo_MODE> mlistAppInfo = AppInfo_DATA
				.queryAppInfo(Pipa_CommontUtils.getGlobeContext());
		synchronized (App_State_info.INSTALL_GAMES) {
			App_State_info.INSTALL_GAMES.clear();
			for (int i = 0; i < packageInfos.size(); i++) {
				GameBeans.Game game = new GameBeans.Game();
				game.setApkpackage(packageInfos.get(i).packageName);
				game.setGame_name(packageInfos
						.get(i)
						.applicationInfo
						.loadLabel(
								Pipa_CommontUtils.getGlobeContext()
										.getPackageManager()).toString());
				game.setApp_version_name(packageInfos.get(i).versionName);
				game.setState("6");
				// A failing size lookup is printed, and the game is still added without its size.
				try {
					game.setSize(AppInfo_DATA.queryPacakgeSize(mlistAppInfo
							.get(i).getPkgName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				App_State_info.INSTALL_GAMES.add(game);
			}
		}
	}

	/**
	 * onLoading is called from the init thread after a cache load and from the HTTP callbacks as
	 * games are added.
	 */
	public interface InitMyGameListener {
		void onLoading();
	}

	public static InitMyGameListener mListener = null;

}
