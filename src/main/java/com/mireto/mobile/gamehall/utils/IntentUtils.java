/*
 * Static helpers that write and read Intent extras under fixed keys, so the sender and receiver of
 * each screen share one key string, and that open the detail and HTML5 game screens with a slide
 * transition. Each put method has a matching get method that reads the same key. The start methods
 * build the Intent, call startActivity, then apply the enter animation, and endSubActivity applies
 * the matching exit animation. Nothing here keeps state between calls.
 */
package com.mireto.mobile.gamehall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.statistics.MobclickEvents;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.dialog.UP_APP_Dialog;
import com.mireto.mobile.htm5.HtmPlayGame;

/**********************************************************************  
 **功能：intent传参数，
 **描述：不要放逻辑和udi操作
 ***********************************************************************/
public class IntentUtils {
	/**
	 * Key for the game id handed over for download; setWebDownloadGame writes it and
	 * getWebDownloadGame reads it.
	 */
	private static final String WEN_GAME_ID = "web_down_game_id";
	/**
	 * Holds the remaining gift count as text; NotificationUtilGift stores data.getNum_have() here
	 * before it posts the gift notification.
	 */
	private static final String JPUSH_REALNER = "jpush_realner";// 激光推送给实时数据
	/**
	 * 是否是三级页面
	 */
	private final static String IS_SUB_SEARCH_PAGE = "issubsearch";
	/**
	 * Boolean flag set by setToUpdataPage, while the key below carries the update message text
	 * that hasUpdataMsg reads.
	 */
	private final static String IS_UPDATAPAGE = "isupdatapage";
	private final static String IS_HASHDATA = "hasupdata";

	/**
	 * 设置是三级页面
	 * 
	 * @param intent
	 */
	public final static void setSubSearchPage(Intent intent) {
		intent.putExtra(IS_SUB_SEARCH_PAGE, true);
	}

	/**
	 * A null Intent and a missing extra both read as false.
	 */
	public final static boolean isSubSearchPage(Intent intent) {
		return intent != null ? intent.getBooleanExtra(IS_SUB_SEARCH_PAGE,
				false) : false;
	}

	/**
	 * The Context overloads forward only when the context is an Activity; for any other context
	 * nothing starts and no error is raised.
	 */
	public final static void startDetail(Context context, Game mGame) {
		if (context instanceof Activity) {
			startDetail((Activity) context, mGame);
		}
	}

	public final static void startDetail(Context context, Game mGame, String type) {
		if (context instanceof Activity) {
			startDetail((Activity) context, mGame, type);
		}
	}

	/**
	 * Passes the whole Game as a JSON string under "game", which getDetailGameInfo parses back on
	 * the receiving side.
	 */
	public final static void startDetail(Activity mActivity, Game mGame) {
		if (mActivity != null) {
			String game_string = FastJsonHelper.createJsonString(mGame);
			Intent intent = new Intent(mActivity, DetailInfoActivity.class);
			intent.putExtra("game", game_string);
			mActivity.startActivity(intent);
			// The transition is set right after startActivity because overridePendingTransition
			// applies to the transition just requested.
			startSubActivity(mActivity);
		}
	}

	/**
	 * Same as the overload above, plus an "intentType" string that getDetailGameInfoYTPE returns.
	 */
	public final static void startDetail(Activity mActivity, Game mGame, String type) {
		if (mActivity != null) {
			String game_string = FastJsonHelper.createJsonString(mGame);
			Intent intent = new Intent(mActivity, DetailInfoActivity.class);
			intent.putExtra("game", game_string);
			intent.putExtra("intentType", type);
			mActivity.startActivity(intent);
			startSubActivity(mActivity);
		}
	}

	/**
	 * Only prints the context's simple class name to standard output; nothing is returned or
	 * stored.
	 */
	public static void getClassNamePath(Context context) {
		Class clas = context.getClass();

		System.out.println("clas1" + clas.getSimpleName());

	}

	/**
	 * @param mActivity
	 * @param gameid
	 * @param apkPage
	 */
	public final static void startDetail(Activity mActivity, String gameid,
			String apkPage) {

		// Opens the detail screen by id and package name instead of a serialized Game; the
		// receiver reads them with getApkId and getApkPage.
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, DetailInfoActivity.class);
			intent.putExtra("apkpack", apkPage);
			intent.putExtra("gameid", gameid);
			mActivity.startActivity(intent);
			startSubActivity(mActivity);
		}
	}

	public final static void startDetail(Activity mActivity, String gameid,
			String apkPage, String intentType) {

		if (mActivity != null) {
			Intent intent = new Intent(mActivity, DetailInfoActivity.class);
			intent.putExtra("apkpack", apkPage);
			intent.putExtra("gameid", gameid);
			intent.putExtra("intentType", intentType);
			mActivity.startActivity(intent);
			startSubActivity(mActivity);
		}
	}

	/**
	 * 获取详情GAME
	 * 
	 * @param intent
	 * @return
	 */
	public final static Game getDetailGameInfo(Intent intent) {
		// When the screen was opened by id and package, this extra is absent and the result is
		// whatever FastJsonHelper returns for a null string.
		String game_string = intent.getStringExtra("game");
		return FastJsonHelper.getObject(game_string, Game.class);
	}

	public final static String getDetailGameInfoYTPE(Intent intent) {
		return intent.getStringExtra("intentType");
	}

	/**
	 * 获取APKPAGE
	 * 
	 * @param intent
	 * @return
	 */
	public final static String getApkPage(Intent intent) {
		return intent.getStringExtra("apkpack");
	}

	public final static void putApkPage(Intent intent, String msg) {
		intent.putExtra("apkpack", msg);
	}

	/**
	 * 获取GAMEID
	 * 
	 * @param intent
	 * @return
	 */
	public final static String getApkId(Intent intent) {
		return intent.getStringExtra("gameid");
	}

	public final static void putApkId(Intent intent, String gameid) {
		intent.putExtra("gameid", gameid);
	}

	/**
	 * 开始一个二级页面
	 * 
	 * @param activity
	 */
	public static final void startSubActivity(Activity activity) {
		if (activity != null) {
			// Enter transition: the new screen slides in from the right while the current one
			// plays ac_anim_in.
			activity.overridePendingTransition(R.anim.ac_in_from_right, R.anim.ac_anim_in);
		}
	}

	/**
	 * 结束页面动画
	 * 
	 * @param activity
	 */
	public static final void endSubActivity(Activity activity) {
		if (activity != null) {
			// Exit uses the two animations in reverse roles and, like the enter transition, only
			// takes effect when called right after finish().
			activity.overridePendingTransition( R.anim.ac_anim_in,R.anim.ac_out_to_right);
		}

	}

	/****** 首页更新按钮点击时 *******/
	public final static void setToUpdataPage(Intent intent) {
		intent.putExtra(IS_UPDATAPAGE, true);
	}

	public final static boolean isToUpdataPage(Intent intent) {
		return intent != null ? intent.getBooleanExtra(IS_UPDATAPAGE, false)
				: false;
	}

	/**
	 * 首页更新提示
	 * 
	 * @param intent
	 * @param msg
	 */
	public final static void setUpdataMsg(Intent intent, String msg) {
		// An empty string here behaves like no message, because hasUpdataMsg checks it with
		// TextUtils.isEmpty.
		intent.putExtra(IS_HASHDATA, msg);
	}

	/**
	 * The returned flag reports that a message was present, not that the dialog was shown.
	 */
	public final static boolean hasUpdataMsg(Activity context, Intent intent) {
		boolean isON = false;
		if (intent != null) {
			String msg = intent.getStringExtra(IS_HASHDATA);

			if (!TextUtils.isEmpty(msg)) {

				// The dialog is skipped for a finishing Activity so it is not attached to a
				// closing window, yet the method still returns true below.
				if (!context.isFinishing()) {
					UP_APP_Dialog.onLoadPushUpdataNew(msg, context);
				}
				isON = true;
			}

		}
		return isON;
	}

	public static void upLoadingOnlick(String MSG_ID) {
	}

	private final static String WAPURL = "wapurl";

	public static void putWapUrl(Intent intent, String wapurl) {
		intent.putExtra(WAPURL, wapurl);
	}

	public static String getWapUrl(Intent intent) {
		return intent.getStringExtra(WAPURL);
	}

	private final static String GIFTBEANPUSH = "giftbeanPush";

	// 通知
	public static void putGiftBean(Intent intent, String giftbean) {
		intent.putExtra(GIFTBEANPUSH, giftbean);
	}

	public static String getGiftBean(Intent intent) {
		return intent.getStringExtra(GIFTBEANPUSH);
	}

	// 实时数据
	public static void putGiftBeanReallTime(Intent intent, String neber) {
		intent.putExtra(JPUSH_REALNER, neber);
	}

	public static String getGiftBeanReallTime(Intent intent) {
		return intent.getStringExtra(JPUSH_REALNER);
	}

	/**
	 * 信息推送
	 */
	private final static String pmanageactivity = "manageActivityPush";

	public static void putManageAcitity(Intent intent, String tag) {
		intent.putExtra(pmanageactivity, tag);
	}

	public static String getManageAcitity(Intent intent) {
		return intent.getStringExtra(pmanageactivity);
	}

	/**
	 * 推荐图集--更多
	 */
	private final static String JTUIJIANALBUMSUBFM = "tuijianalbumsubfm";

	public static void putTuijianAlbumSubFm(Intent intent,
			String tuijianstString) {
		intent.putExtra(JTUIJIANALBUMSUBFM, tuijianstString);
	}

	public static String getTuijianAlbumSubFm(Intent intent) {
		return intent.getStringExtra(JTUIJIANALBUMSUBFM);
	}

	/**********
	 * 极光统计
	 *****/
	private final static String JPUSHINFONEWPUSH = "jpushinfonewpush";

	public static void putJPushInfoNew(Intent intent, String push) {
		intent.putExtra(JPUSHINFONEWPUSH, push);
	}

	public static String getJPushInfoNew(Intent intent) {
		return intent.getStringExtra(JPUSHINFONEWPUSH);
	}

	/**********
	 * 极光统计
	 *****/
	private final static String JPUSHMSGID = "jpush_msg_id";

	public static void putJpushId(Intent intent, String MEssageid) {
		intent.putExtra(JPUSHMSGID, MEssageid);
	}

	public static String getJpushMsgId(Intent intent) {
		// A null Intent gives "", but an Intent without this extra gives null, so callers must
		// handle both.
		return intent == null ? "" : intent.getStringExtra(JPUSHMSGID);
	}

	 

	// ========================下载
	public static void setWebDownloadGame(Intent intents,
			final String gameId) {
		if (intents != null) {
			intents.putExtra(WEN_GAME_ID, gameId);
		}
	}

	public static String getWebDownloadGame(Intent intents) {
		// Same split as getJpushMsgId: "" for a null Intent, null for a missing key.
		return intents == null ? "" : intents.getStringExtra(WEN_GAME_ID);
	}
	
	public final static void startHtml5Game(Activity activity, String gameUrl,String onEventUrl) {
		// onEventUrl must not be null; any value other than "html5ListEvent" is logged as the
		// home-page HTML5 click.
		if (onEventUrl.equals("html5ListEvent")) {
			PageActionStatistics.getInstance().actionOnEvent(activity, null, MobclickEvents.SHOUYE_HTML5_MORE_DETAIL_CLICK);
		}else{
			PageActionStatistics.getInstance().actionOnEvent(activity, null, MobclickEvents.SHOUYE_HTML_CLICK);
		}
		// The statistics event above is sent before the screen opens; HtmPlayGame receives the URL
		// under "html5GameUrl".
		Intent intent = new Intent(activity, HtmPlayGame.class);
		intent.putExtra("html5GameUrl", gameUrl);
		activity.startActivity(intent);
		startSubActivity(activity);
	}
	public final static void endSubHtml5Game(Activity activity) {
		// Delegates to endSubActivity, so HTML5 screens close with the same slide-out.
		endSubActivity(activity);
	}
	

}
