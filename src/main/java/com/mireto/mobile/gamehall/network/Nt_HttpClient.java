/*
 * Builds request URLs for the game hall's list, detail, search, gift and update endpoints and
 * hands each one to one of three transport methods. requestGet replays a stored body when
 * Nt_HttpCache.needCache says so; otherwise it fetches through Nt_HttpUtils' async client and
 * saves bodies whose bean reports success back to the cache. requestPost sends form fields with no
 * caching, and requesetGetNotQr runs a blocking GET on a thread of its own. All three parse the
 * body with nomalBean into the caller's bean class, fall back to an ErrorBean on bad status or
 * failure, and tag the result with url.hashCode() as its request id before calling the listener.
 */
package com.mireto.mobile.gamehall.network;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mireto.mobile.gamehall.bean.BeanLog;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.ErrorBean;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameInfoBean;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.bean.GiftInfoBean;
import com.mireto.mobile.gamehall.bean.PushBean;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.log.Nt_Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Nt_HttpClient {

	private static final String TAG = "HttpClient";
	/**
	 * Base for the mobile/v1 paths; builders append a path ending in a page number, e.g.
	 * requestPaihang with page "2" requests NOMAL_URL + "/top/4_4_1_2.html".
	 */
	private static final String NOMAL_URL = "http://api.gamehall.example/mobile/v1";
	private static final String NEWS_URL = "http://api.gamehall.example/android";
	private static final String ONLINE_GAME_NEWEST = "http://api.gamehall.example/android/online/new/";
	private static final String ONLINE_GAME_HOTEST = "http://api.gamehall.example/android/online/hot/";
	/**
	 * Page size is written as text into URL paths, not sent as a parameter; requestNewestGames and
	 * requestHotestGames write 10 instead, and requestHtml5 asks for 20.
	 */
	private static final String PAGESIZE = "12";
	private static final String GAME_RECOMMEND = "http://api.gamehall.example/android/info/recgame.html";
	private static final String GAME_INFO = "http://api.gamehall.example/android/info/";
	private static final String URL_CATEGORY = "http://api.gamehall.example/android/index.php?m=category&a=showMenu";
	private static final String COMMNET_URL = "http://pl.gamehall.example/api/get.php?app_id=";
	/**
	 * Public POST target shared by requestNativeUpdata and requestLocalStrategy; only their form
	 * fields tell the two requests apart.
	 */
	public static final String GAMEUP = "http://api.gamehall.example/mobile_v1.php?action=info&op=update";

	/**
	 * 首页头部推荐
	 * 
	 * @param linstener
	 */
	public static void requestRecommend(Nt_HttpLinstener linstener) {
		requestGet(GAME_RECOMMEND, linstener, GameList.GamesData.class);
	}

	/**
	 * 首页头部热门游戏
	 * 
	 * @param linstener
	 */
	public static void requestHotGames(Nt_HttpLinstener linstener) {
		requestGet("http://api.gamehall.example/android/index/focus1.html", linstener,
				GameList.HotGames.class);
	}

	/**
	 * 推荐
	 * 
	 * @param linstener
	 */
	public static void requestTuijianGames(Nt_HttpLinstener linstener,
			String page) {
		// The page string is spliced in unchanged, so page "3" gives ".../index/rec_4_4_1_3.html".
		requestGet(NOMAL_URL + "/index/rec_4_4_1_" + page + ".html", linstener,
				GameList.GamesList.class);
	}

	/**
	 * 最新的排行
	 * 
	 * @param linstener
	 */
	public static void requestNewestGames(Nt_HttpLinstener linstener, int page) {
		// The int page goes before a fixed size of 10: page 3 requests ONLINE_GAME_NEWEST +
		// "3-10.html".
		requestGet(ONLINE_GAME_NEWEST + page + "-10.html",
				linstener, GameList.GamesList.class);
	}

	/**
	 * 最热的排行
	 * 
	 * @param linstener
	 */
	public static void requestHotestGames(Nt_HttpLinstener linstener, int page) {
		requestGet(ONLINE_GAME_HOTEST + page + "-10.html",
				linstener, GameList.GamesList.class);
	}

	/**
	 * 推荐
	 * 
	 * @param linstener
	 */
	public static void requestTuijianBibei(Nt_HttpLinstener linstener,
			String page) {
		// With page "2" the URL ends in "/k7mobile/bibei/4_4_2_12.html", the last number being
		// PAGESIZE.
		requestGet(NOMAL_URL + "/k7mobile/bibei/4_4_" + page + "_"
				+ PAGESIZE + ".html", linstener, GameList.GamesData.class);
	}

	/**
	 * 
	 * 推荐专题
	 * 
	 * @param linstener
	 */
	public static void requestTuijianZhuanti(Nt_HttpLinstener linstener) {
		requestGet(NOMAL_URL + "/special/list.html", linstener,
				GameList.ZhuantiList.class);
	}

	/**
	 * 分类标签
	 * 
	 * @param linstener
	 */
	public static void requestCatelog(Nt_HttpLinstener linstener) {
		requestGet(URL_CATEGORY, linstener, GameList.CatelogList.class);
	}

	/**
	 * 分类标签详情
	 * 
	 * @param
	 */
	public static void requestCatelogSub(Nt_HttpLinstener linstener,
			String subid, String page) {
		requestGet(NOMAL_URL + "/category/list_4_4_" + subid + "_2_" + page
				+ ".html", linstener, GameList.CatelogSubListType5.class);
	}

	/**
	 * 分类标签点击具体类别的详情
	 * 
	 * @param
	 */
	public static int requestCategoryList(Nt_HttpLinstener linstener,
			String catagory, String type, String page) {
		// Category "5", type "hot" and page "1" give ".../category/list/5-hot-1-12.html"; none of
		// the parts is URL-encoded.
		String url = "http://api.gamehall.example/android/category/list/" + catagory
				+ "-" + type + "-" + page + "-" + PAGESIZE + ".html";

		requestGet(url, linstener, GameList.CatelogSubList.class);
		// Returns the same hash that requestGet stores as the reply's request id, so the caller
		// can tell which reply belongs to this request.
		return url.hashCode();
	}

	/**
	 * 分类游戏标签详情
	 * 
	 * @param
	 */
	public static void requestCatelogSubType4(Nt_HttpLinstener linstener,
			String subid, String page) {
		requestGet(NOMAL_URL + "/tag/gamelist_4_4_" + subid + "_2_" + page
				+ ".html", linstener, GameList.CatelogSubListType4.class);
	}

	/**
	 * 排行 榜
	 * 
	 * @param linstener
	 */
	public static void requestPaihang(Nt_HttpLinstener linstener, String page) {
		requestGet(NOMAL_URL + "/top/4_4_1_" + page + ".html", linstener,
				GameList.GamesList.class);
	}

	/**
	 * 网游 最热
	 * 
	 * @param linstener
	 */
	public static void requestWangyouHot(Nt_HttpLinstener linstener, String page) {
		requestGet(NOMAL_URL + "/net/hot_4_4_" + page + ".html", linstener,
				GameList.GamesList.class);
	}

	/**
	 * 网游 最新
	 * 
	 * @param linstener
	 */
	public static void requestWangyouNewest(Nt_HttpLinstener linstener,
			String page) {
		requestGet(NOMAL_URL + "/net/newest_4_4_" + page + ".html", linstener,
				GameList.GamesList.class);
	}

	/**
	 * 游戏详情
	 * 
	 * @param linstener
	 */
	public static void requestGameDetail(Nt_HttpLinstener linstener,
			String gameid) {
		requestGet(GAME_INFO + gameid + ".html", linstener, GameInfoBean.class);
	}

	/**
	 * 游戏详情底部 猜你喜欢
	 * 
	 * @param linstener
	 */
	public static void requestPepleLike(Nt_HttpLinstener linstener) {
		String url = "http://api.gamehall.example/android/info/likegame.html";
		requestGet(url, linstener, GameList.GamesData.class);
	}

	/**
	 * 游戏详情评论
	 * 
	 * @param linstener
	 * @param apppackage
	 */
	public static void requestGamePl(Nt_HttpLinstener linstener,
			String apppackage) {
		// The package name is appended as the app_id query value without encoding.
		requestGet(COMMNET_URL + apppackage,
				linstener, GameList.CommentList.class);
	}

	/**
	 * 首页发现 推荐
	 * 
	 * @param linstener
	 */
	public static void requestDelTuijian(Nt_HttpLinstener linstener, String page) {
		requestGet(NOMAL_URL + "/k7mobile/websetting/457_" + page
				+ "_10.html", linstener, GameList.GamesData.class);
	}

	/**
	 * 搜索前的预加载
	 * 
	 * @param linstener
	 */
	public static void requestSearchPre(Nt_HttpLinstener linstener, String keys) {
		try {
			// Encoding turns spaces into '+' and non-ASCII characters into %XX bytes; Java always
			// supports UTF-8, so the raw keys are only kept if encoding throws.
			keys = URLEncoder.encode(keys, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		requestGet(
				"http://api.gamehall.example/mobile_v1.php?action=search&op=sotitle&product=4&version_type=4&keyword="
						+ keys, linstener, GameList.SearchPre.class);
	}

	/**
	 * 搜索结果
	 * 
	 * @param linstener
	 */
	public static void requestSearchResult(Nt_HttpLinstener linstener,
			String keys, String page) {
		try {
			keys = URLEncoder.encode(keys, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Only key is encoded; page is placed into the query as given.
		requestGet(
				"http://api.gamehall.example/mobile_v1.php?action=search&op=result&product=4&version_type=4&key="
						+ keys + "&page=" + page, linstener, GameList.GamesList.class);
	}

	/**
	 * 搜索前 热门关键字
	 * 
	 * @param linstener
	 */
	public static void requestSearchKey(Nt_HttpLinstener linstener) {
		requestGet(NOMAL_URL + "/search/index_4_4.html", linstener,
				GameList.SearchPage.class);
	}

	/**
	 * 每日必下 推荐
	 * 
	 * @param linstener
	 */
	public static void requestEveryDownload(Nt_HttpLinstener linstener,
			String page) {
		requestGet(NOMAL_URL + "/k7mobile/websetting/473_" + page
				+ "_10.html", linstener, GameList.GamesData.class);
	}

	/**
	 * 从服务器获取升级数据
	 * 
	 * @param linstener
	 * 
	 */
	public static void requestUpdate(Nt_HttpLinstener linstener) {

		// upAppMyself passes this same URL, so both share one cache key and one request id.
		requestGet(NOMAL_URL + "/ntupdate/4_4.html", linstener,
				GameList.UpdataList.class);
	}

	/**
	 * 搜索失败时的推荐
	 * 
	 * @param linstener
	 */
	public static void searchFail(Nt_HttpLinstener linstener) {
		String url = "http://api.gamehall.example/android/so/result/rec.html";
		requestGet(url, linstener,
				GameList.GamesListSearchFeail.class);
	}

	/**
	 * 搜索结果 获取结果
	 * 
	 * @param linstener
	 * @param page
	 * @param keyWord
	 */
	public static int searchResults(Nt_HttpLinstener linstener, String page,
			String keyWord) {
		// The encoded keyword becomes the last path segment: page "1" and keyword "rpg game" give
		// ".../so/body/1/10/rpg+game".
		String url = "http://api.gamehall.example/android/so/body/" + page
				+ "/10/" ;
		try {
			url += URLEncoder.encode(keyWord, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		requestGet(url, linstener, GameList.GamesData.class);
		// The hash covers the encoded keyword too, matching the request id requestGet sets.
		return url.hashCode();
	}

	/**
	 * 搜索 ing过程 ing
	 * 
	 * @param linstener
	 * @param keyWord
	 */
	public static void searchIng(Nt_HttpLinstener linstener, String keyWord) {
		// Unlike searchResults, keyWord is appended here without encoding.
		String url = "http://api.gamehall.example/android/so/title/" + keyWord;

		requestGet(url, linstener, GameList.GamesListSearchIng.class);
	}

	/**
	 * 更新自己
	 * 
	 * @param linstener
	 */
	public static void upAppMyself(Nt_HttpLinstener linstener) {
		requestGet(NOMAL_URL + "/ntupdate/4_4.html", 
				linstener, GameList.UpdataList.class);
	}

	/**
	 * 抢礼包 实时人数的接口
	 * 
	 * @param gid
	 * @param linstener
	 */
	public static void requestGiftSinlgeNuber(Nt_HttpLinstener linstener,
			String gid) {
		String url = "http://api.gamehall.example/gift/index.php?m=gift&a=getOneNum&id="
				+ gid;
		requestGet(url, linstener, PushBean.RealTime.class);
	}

	/**
	 * 抢礼包的单个礼包对应的接口的数据
	 * 
	 * @param gid
	 * @param linstener
	 */
	public static void requestGiftSinlgeData(Nt_HttpLinstener linstener,
			String gid) {
		String url = "http://api.gamehall.example/gift/info/" + gid + ".html";
		// Goes through the thread-based GET, so this reply skips Nt_HttpCache and reaches the
		// listener on a background thread.
		requesetGetNotQr(url, linstener, PushBean.pushGift.class);

	}

	/**
	 * 游戏 首页的列表相关的数据
	 * 
	 * @param linstener
	 * @param page
	 */
	public static void requestHomeGame(Nt_HttpLinstener linstener, String page) {

		requestGet("http://api.gamehall.example/android/index/list/" + page + ".html",
				linstener, GameList.GamesData.class);
	}

	/***** 游戏相关 *****/
	public static void requestNewsNewest(Nt_HttpLinstener linstener, String page) {

		// Page "1" gives NEWS_URL + "/game/new/1-12.html"; the news builders below differ only in
		// the path segment.
		requestGet(NEWS_URL + "/game/new/" + page + "-" + PAGESIZE + ".html",
				linstener, GameList.GamesData.class);
	}

	public static void requestNewsHot(Nt_HttpLinstener linstener, String page) {

		requestGet(NEWS_URL + "/game/hot/" + page + "-" + PAGESIZE + ".html",
				linstener, GameList.GamesData.class);
	}

	public static void requestNewsBibeiGame(Nt_HttpLinstener linstener,
			String page) {

		requestGet(NEWS_URL + "/bibeigame/" + page + "-" + PAGESIZE + ".html",
				linstener, GameList.GamesData.class);
	}

	public static void requestNewsBibeiSoft(Nt_HttpLinstener linstener,
			String page) {

		requestGet(NEWS_URL + "/bibeiapp/" + page + "-" + PAGESIZE + ".html",
				linstener, GameList.GamesData.class);
	}

	public static void requestNewsPaihangWeek(Nt_HttpLinstener linstener,
			String page) {

		// The week, month and all rankings share one pattern, e.g. page "2" gives
		// "/game/top/week-2-12.html".
		requestGet(NEWS_URL + "/game/top/week-" + page + "-" + PAGESIZE
				+ ".html", linstener, GameList.GamesData.class);
	}

	public static void requestNewsPiahangMouth(Nt_HttpLinstener linstener,
			String page) {

		requestGet(NEWS_URL + "/game/top/month-" + page + "-" + PAGESIZE
				+ ".html", linstener, GameList.GamesData.class);
	}

	public static void requestNewsPaiHangAll(Nt_HttpLinstener linstener,
			String page) {

		requestGet(NEWS_URL + "/game/top/all-" + page + "-" + PAGESIZE
				+ ".html", linstener, GameList.GamesData.class);
	}

	/**
	 * 游戏 破解 新发布
	 * 
	 * @param linstener
	 * @param page
	 */
	public static void requestPojieNiewFabu(Nt_HttpLinstener linstener,
			String page) {

		requestGet(
				"http://api.gamehall.example/android/gold/new/" + page + "-"
						+ PAGESIZE + ".html", linstener, GameList.GamesData.class);
	}

	/**
	 * 游戏 最热下载
	 * 
	 * @param linstener
	 * @param page
	 */
	public static void requestPojiehotDowload(Nt_HttpLinstener linstener,
			String page) {

		requestGet(
				"http://api.gamehall.example/android/gold/hot/" + page + "-" + PAGESIZE
						+ ".html", linstener, GameList.GamesData.class);
	}

	/**
	 * 大礼包 页面的内容
	 * 
	 * @param linstener
	 */
	public static void requestZhuantiList(Nt_HttpLinstener linstener) {

		requestGet("http://api.gamehall.example/android/special/list.html", linstener, GameList.ZhuantiList.class);
	}
	
	/**
	 * 专题 页面的内容
	 * 
	 * @param linstener
	 */
	public static void requestZhuanjiList(Nt_HttpLinstener linstener) {

		requestGet("http://api.gamehall.example/android/index/bannerlist", linstener, GameList.ZhuanjiList.class);
	}

	/**
	 * 大礼包 2级页面
	 * 
	 * @param linstener
	 * @param id
	 */
	public static void requestZhuantiSub(Nt_HttpLinstener linstener, String id) {
		String url = "http://api.gamehall.example/android/special/info/" + id + ".html";
		requestGet(url, linstener, GameList.ZhuanTiSubs.class);
	}
	/**
	 * 专题  2级页面
	 * 
	 * @param linstener
	 * @param id
	 */
	public static void requestZHuanjiSub(Nt_HttpLinstener listener, String id) {
		// Parses into the same ZhuanTiSubs type as requestZhuantiSub, though the path differs.
		String url = "http://api.gamehall.example/android/bannerspl/info/" + id + ".html";
		requestGet(url, listener, GameList.ZhuanTiSubs.class);
	}

	/**
	 * 每日必下
	 * 
	 * @param linstener
	 */
	public static void requestEveryDownload(Nt_HttpLinstener linstener) {

		// Overload without a page; it fetches one fixed list.
		requestGet("http://api.gamehall.example/android/downgame.html", linstener,
				GameList.GamesData.class);
	}

	/**
	 * 从服务器获取升级数据
	 * 
	 * @param linstener
	 * @param pkgnames
	 *            （已安装app名称)
	 * 
	 */
	public static void requestNativeUpdata(Nt_HttpLinstener linstener,
			String pkgnames) {
		// The form carries fixed product and version_type values plus the caller's package list in
		// apks; being a POST, the reply is never cached.
		RequestParams params = new RequestParams();
		params.put("product", "4");
		params.put("version_type", "4");
		params.put("apks", pkgnames);
		requestPost(GAMEUP, params, linstener,
				GameList.SplashGamesList.class);
	}

	/**
	 * 游戏上下载攻略的下载
	 * 
	 * @param linstener
	 * @param packageName
	 *            （要请求的游戏的包名 ，以搜狗高速浏览器为例，其包名为com.sogou.explorer）
	 */
	public static void requestLocalStrategy(Nt_HttpLinstener linstener,
			String packageName) {
		RequestParams params = new RequestParams();
		params.put("product", "4");
		// Sends appid instead of apks and no version_type, but reads the reply as the same
		// SplashGamesList type.
		params.put("appid", packageName);
		requestPost(GAMEUP, params, linstener,
				GameList.SplashGamesList.class);
	}

	/**
	 * 大型游戏 最新上架
	 * 
	 * @param linstener
	 * @param keyType
	 * @param pageindex
	 */
	public static void requestBigGameNewShangJia(Nt_HttpLinstener linstener,
			String keyType, int pageindex) {
		// pageindex 2 and keyType " rpg " give ".../biggame/1-2-6/rpg.html"; a null keyType throws
		// from trim, which the catch below does not handle.
		String url = "http://api.gamehall.example/android/game/biggame/1-"
				+ pageindex + "-" + 6 + "/";

		// Starts empty so that if encoding throws, the URL still ends in "/.html" rather than
		// holding the text "null".
		String encodedType = "";
		try {
			encodedType = URLEncoder.encode(keyType.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		url += encodedType + ".html";
		requestGet(url, linstener, GameList.BigGameList.class);
	}

	/**
	 * 大型游戏 最热下载
	 * 
	 * @param linstener
	 * @param keyType
	 */
	public static void requestBigGameHotDowLoad(Nt_HttpLinstener linstener,
			String keyType, int pageindex) {

		// Same pattern as requestBigGameNewShangJia except the leading "2-" list selector.
		String url = "http://api.gamehall.example/android/game/biggame/2-"
				+ pageindex + "-" + "6/";

		String encodedType = "";
		try {
			encodedType = URLEncoder.encode(keyType.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		url += encodedType + ".html";
		requestGet(url, linstener, GameList.BigGameList.class);
	}

	/**
	 * 推送功能区
	 * 
	 */

	public static void requestGiftItem(String gigt_id, Nt_HttpLinstener linstener) {
		String url = "http://api.gamehall.example/gift/info/" + gigt_id + ".html";
		// Prints the full URL to standard output on every call, outside the DEBUG_NETWORK switch.
		System.out.println("NotificationUtilsNewNt_HttpClientNt_HttpClient.requestGiftItem()-->"
				+ url);
		requesetGetNotQr(url, linstener, GiftInfoBean.class);

	}

	/**
	 * 上传后台游戏信息
	 *  m=collect&a=userinfo
	 * 
	 */

	public static void postGameCaiji(String str, Nt_HttpLinstener linstener) {
		String url = "http://api.gamehall.example/android/index.php?m=collect&a=userinfo";

		RequestParams params = new RequestParams();
		params.put("message", str);
		// str travels as the single form field "message"; the reply is read only as a plain
		// BeanParent.
		requestPost(url, params, linstener,
				BeanParent.class);

	}

	/**游戏 推送
	 * @param gigt_id
	 * @param linstener
	 */
	public static void requestGiftPush(String gigt_id,
			Nt_HttpLinstener linstener) {
		String url = "http://api.gamehall.example/gift/info/" + gigt_id + ".html";
		requesetGetNotQr(url, linstener, GiftInfoBean.class);
	}
	
	public static void requestHtml5(String page,Nt_HttpLinstener linstener) {
		// Uses a different host with page and a fixed pagesize of 20 as query values.
		requestGet("http://h5game.html5hall.example/h5games/getH5list?page="+page+"&pagesize=20",
				linstener, GameList.GamesData.class);
	}

	/*****************************************************************************/

	private static <T extends BeanParent> void requestGet(String url,
			Nt_HttpLinstener linstener, Class<T> cla) {
		// Every URL is logged at info level before choosing between the cache and the network.
		Log.i("hot", "URL==" + url);
		// Params stay empty because every builder has already put its data into url.
		RequestParams params = new RequestParams();
		// When the cache is used, the listener runs synchronously inside this call, before
		// requestGet returns, so callers must be ready for onResult during the request call
		// itself.
		if (Nt_HttpCache.needCache(url)) {
			String string = Nt_HttpCache.getCache(url);
			if (CommentConfig.DEBUG_NETWORK) {
				BeanLog.Log(url);
			}
			if (CommentConfig.DEBUG_NETWORK) {
				BeanLog.Log(string);
			}
			// Cached text goes through the same parsing as a network body; nomalBean returns null
			// only when cla cannot be instantiated, and then an ErrorBean is sent.
			T newInstance = nomalBean(string, cla);
			if (newInstance == null)
				newInstance = (T) new ErrorBean();
			if (!TextUtils.isEmpty(url))
				newInstance.setRequest_id(url.hashCode());
			linstener.onResult(newInstance);
		} else {
			// Nt_HttpUtils.get records this handler as the one being sent before the async client
			// queues it; the callbacks below run after requestGet has returned.
			Nt_HttpUtils.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if (CommentConfig.DEBUG_NETWORK) {
						 BeanLog.Log(url);
					}
					// Only status 200 is parsed; any other status reaching onSuccess yields an
					// ErrorBean with no message.
					if (statusCode == 200) {

						// Logs the whole body through Nt_Log whether or not DEBUG_NETWORK is on.
						Nt_Log.log_I("HttpClient", "首页头部的游戏的集合" + "--content=="
								+ content.toString());

						T newInstance = null;

						if (CommentConfig.DEBUG_NETWORK) {
							 BeanLog.Log(content);
						}
						newInstance = nomalBean(content, cla);
						// Only bodies whose bean reports isSucess() are saved, so later cache
						// replays of this URL only return such bodies.
						if (newInstance == null)
							newInstance = (T) new ErrorBean();
						else if (newInstance.isSucess())
							Nt_HttpCache.saveCache(url, content);
						// The id is url.hashCode(), equal to what requestCategoryList and
						// searchResults return for the same URL.
						newInstance.setRequest_id(url.hashCode());
						linstener.onResult(newInstance);
					} else {
						ErrorBean newInstance = new ErrorBean();
						newInstance.setRequest_id(url.hashCode());
						linstener.onResult(newInstance);
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (CommentConfig.DEBUG_NETWORK) {
						BeanLog.Log(url);
					}
					if (CommentConfig.DEBUG_NETWORK) {
						BeanLog.Log(error);
					}
					// Transport failures give an ErrorBean carrying the throwable's message, which
					// may be null.
					ErrorBean bean = new ErrorBean();
					bean.setErrormsg(error.getMessage());
					bean.setRequest_id(url.hashCode());
					linstener.onResult(bean);
				}
			});
		}
	}

	/**
	 * Sends params as a form POST through Nt_HttpUtils; there is no cache lookup or save, so every
	 * call goes to the network.
	 */
	static <T extends BeanParent> void requestPost(String url,
			RequestParams params, final Nt_HttpLinstener linstener,
			Class<T> cla) {
		Nt_HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// As in requestGet, a non-200 status gives an ErrorBean without a message.
				if (statusCode == 200) {
					if (CommentConfig.DEBUG_NETWORK) {
						 BeanLog.Log(url);
					}
					if (CommentConfig.DEBUG_NETWORK) {
						 BeanLog.Log(content);
					}
					T newInstance = null;
					newInstance = nomalBean(content, cla);
					if (newInstance == null)
						newInstance = (T) new ErrorBean();
					newInstance.setRequest_id(url.hashCode());
					linstener.onResult(newInstance);
				} else {
					ErrorBean newInstance = new ErrorBean();
					newInstance.setRequest_id(url.hashCode());
					linstener.onResult(newInstance);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (CommentConfig.DEBUG_NETWORK) {
					BeanLog.Log(url);
				}
				if (CommentConfig.DEBUG_NETWORK) {
					BeanLog.Log(error);
				}
				// Unlike the log calls around it, the failure body is logged even when
				// DEBUG_NETWORK is off.
				BeanLog.Log(content);
				ErrorBean bean = new ErrorBean();
				bean.setErrormsg(error.getMessage());
				bean.setRequest_id(url.hashCode());
				linstener.onResult(bean);
			}
		});

	}

	/**
	 * Parses content with FastJsonHelper into cla; if that yields null, a fresh instance from
	 * cla's no-argument constructor is returned instead, so a garbled body arrives as an empty
	 * bean of the asked type, not an ErrorBean. The result is null only when that reflection
	 * throws.
	 */
	private static <T extends BeanParent> T nomalBean(String content,
			Class<T> cla) {
		T newInstance = null;
		newInstance = FastJsonHelper.getObject(content, cla);
		if (newInstance == null)
			try {
				newInstance = cla.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		return newInstance;
	}

	/**
	 * 在新线程中直接用 DefaultHttpClient 发起 GET 请求并解析结果
	 * 
	 * 
	 * @param url
	 * @param linstener
	 * @param cls
	 */
	public static final <T extends BeanParent> void requesetGetNotQr(
			final String url, final Nt_HttpLinstener linstener, final Class<T> cls) {
		// Each call starts a new thread and a new DefaultHttpClient with no cache; onResult runs
		// on that thread, so listeners that touch views have to move back to the main thread
		// themselves.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					HttpGet httpRequest = new HttpGet(url);

					// 发出HTTP request
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// execute blocks this worker thread until the response headers arrive or an
					// exception is thrown.
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// 若状态码为200,即为OK
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 读返回数据
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");

						// An empty body falls through to the ErrorBean delivery below, just like a
						// non-200 status.
						if (!TextUtils.isEmpty(strResult)) {
							if (CommentConfig.DEBUG_NETWORK) {

									 BeanLog.Log(url);
							}
							if (CommentConfig.DEBUG_NETWORK) {
									 BeanLog.Log(strResult);
							}

							T newInstance = null;
							newInstance = nomalBean(strResult, cls);
							if (newInstance == null) {
								newInstance = (T) new ErrorBean();
							}
							newInstance.setRequest_id(url.hashCode());
							linstener.onResult(newInstance);
							// Returning here keeps the error delivery at the end from also running
							// after a result was sent.
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Any exception, including one thrown by the listener inside the success
					// branch above, is printed and then also ends in the ErrorBean delivery below.
					e.printStackTrace();
				}
				T newInstance;
				// This ErrorBean has no message, so the listener cannot tell a bad status, an
				// empty body and an exception apart.
				newInstance = (T) new ErrorBean();
				newInstance.setRequest_id(url.hashCode());
				linstener.onResult(newInstance);
			}
		}).start();

	}

}
