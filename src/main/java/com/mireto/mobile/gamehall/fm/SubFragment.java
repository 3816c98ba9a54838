/*
 * List fragment whose mTag selects both the Nt_HttpClient request that fills the list and the page
 * name reported to PageActionStatistics. The owner calls setTags, and for the two sub-page tags
 * setData, before the list view is created and loaded, because onCreateGameListView and
 * loadingGame read those values. Each response is cast to GameList.GamesData and its game list
 * returned.
 */
package com.mireto.mobile.gamehall.fm;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;

import java.util.List;

public class SubFragment extends LoadMoreCompleteFm {
	/**
	 * Tag values are the switch cases in onCreateGameListView and loadingGame; mTag starts as
	 * HTTP_ID_NEWS.
	 */
	public static final int HTTP_ID_NEWS = 1;
	public static final int HTTP_ID_HOTS = 2;
	public static final int HTTP_ID_BIBEI_GAME = 3;
	public static final int HTTP_ID_BIBEI_SOFT = 4;
	public static final int HTTP_ID_PAIHANG_WEEK = 5;
	public static final int HTTP_ID_PAIHANG_MOUNTH = 6;
	public static final int HTTP_ID_PAIHANG_ALL = 7;
	public static final int HTTP_ID_POJIE_NEWFABU = 8;
	public static final int HTTP_ID_POJIE_HOTDOWLOAD = 9;
	public static final int HTTP_ID_ZHUANTISUB = 10;
	public static final int HTTP_ID_EVERY_DOWNLODA = 11;
	public static final int HTTP_ID_ZHUANJISUB = 12;
	/**
	 * For HTTP_ID_ZHUANTISUB and HTTP_ID_ZHUANJISUB it is cast to String and sent as the request
	 * id, so any other type fails with a ClassCastException.
	 */
	private Object mIntentObject;
	private int mTag = HTTP_ID_NEWS;
	/**
	 * Page name used to pair actionPageStart and actionPageEnd; its default matches the default
	 * tag.
	 */
	private String anget = "最新";
	private int sourceNum;

	/**
	 * inetntType is not declared in this class, so this writes a field inherited from
	 * LoadMoreCompleteFm or one of its parents.
	 */
	public void setinetntType(String inetntTypes) {
		this.inetntType = inetntTypes;
	}

	@Override
	public void onCreateGameListView(LoadMoreListView gameListView) {
		super.onCreateGameListView(gameListView);
		// A tag outside 1 to 12 keeps the default name. The two pojie tags also call
		// setShowAc(true).
		switch (mTag) {
		case HTTP_ID_NEWS:
			anget = "最新";
			break;
		case HTTP_ID_HOTS:
			anget = "最热";
			break;
		case HTTP_ID_BIBEI_GAME:
			anget = "必备游戏";
			break;
		case HTTP_ID_BIBEI_SOFT:
			anget = "必备软件";
			break;
		case HTTP_ID_PAIHANG_WEEK:
			anget = "周排行";
			break;
		case HTTP_ID_PAIHANG_MOUNTH:
			anget = "月排行";
			break;
		case HTTP_ID_PAIHANG_ALL:
			anget = "总排行";
			break;
		case HTTP_ID_POJIE_NEWFABU:
			anget = "破解游戏最新";
			setShowAc(true);
			break;
		case HTTP_ID_POJIE_HOTDOWLOAD:
			anget = "破解游戏最热";
			setShowAc(true);
			break;
		case HTTP_ID_ZHUANTISUB:
			anget = "专题子页面";
			break;
		case HTTP_ID_EVERY_DOWNLODA:
			anget = "大家都在下载";
			break;
		case HTTP_ID_ZHUANJISUB:
			anget = "专区子页面";
			break;

		}
	}

	public void setTags(int tag) {
		this.mTag = tag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported under the same anget, so the page name should not change
		// between onResume and onPause.
		PageActionStatistics.getInstance().actionPageStart(anget);
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd(anget);
	}

	public void setData(Object obj) {
		mIntentObject = obj;
	}

	@Override
	public void loadingGame(int pageIndex, Nt_HttpLinstener linstener) {
		switch (mTag) {
		case HTTP_ID_NEWS:
			Nt_HttpClient.requestNewsNewest(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_HOTS:
			Nt_HttpClient.requestNewsHot(linstener, String.valueOf(pageIndex));
			break;
		case HTTP_ID_BIBEI_GAME:
			Nt_HttpClient.requestNewsBibeiGame(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_BIBEI_SOFT:
			Nt_HttpClient.requestNewsBibeiSoft(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_PAIHANG_WEEK:
			Nt_HttpClient.requestNewsPaihangWeek(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_PAIHANG_MOUNTH:
			Nt_HttpClient.requestNewsPiahangMouth(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_PAIHANG_ALL:
			Nt_HttpClient.requestNewsPaiHangAll(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_POJIE_NEWFABU:
			Nt_HttpClient.requestPojieNiewFabu(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_POJIE_HOTDOWLOAD:
			Nt_HttpClient.requestPojiehotDowload(linstener,
					String.valueOf(pageIndex));
			break;
		case HTTP_ID_ZHUANTISUB:
			String id = (String) mIntentObject;
			Nt_HttpClient.requestZhuantiSub(linstener, id);
			break;
		case HTTP_ID_EVERY_DOWNLODA:
			Nt_HttpClient.requestEveryDownload(linstener);
			break;
		case HTTP_ID_ZHUANJISUB:
			String zhuanjiId = (String) mIntentObject;
			Nt_HttpClient.requestZHuanjiSub(linstener, zhuanjiId);

			break;

		}
	}

	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		// The response is assumed to be a GameList.GamesData; any other BeanParent subtype makes
		// this cast throw.
		GameList.GamesData data = (GameList.GamesData) bean;
		return data.getData();
	}

	@Override
	public int getSourceNum() {
		return 0;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
