/*
 * Shows the user's collected games in the shared load-more list, with deletion enabled. Loading
 * ignores the page number and fetches the whole collection on a new thread, so the listener is
 * called off the main thread with either one page of games or an error bean with zero pages.
 * Deleting removes the game from the collection before the base class handles the row, and each
 * return to this tab after the first one reloads the data.
 */
package com.mireto.mobile.gamehall.gift;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.ErrorBean;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.network.Nt_MyCollect;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;

import java.util.List;

public class MyCollectFragment extends LoadMoreCompleteFm {

	boolean isFirstShow = true;
	private int sourceNum;
	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		loadData(linstener);
	}

	@Override
	public void onCreateGameListView(LoadMoreListView gameListView) {
		setShowDelGame(true);
		setNoDataTxt("快去收藏第一个游戏吧");
	}

	public void loadData(final Nt_HttpLinstener linstener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GameList.GamesData mGamesData = new GameList.GamesData();
				mGamesData.setData(Nt_MyCollect.getGames());
				mGamesData.setStatus(1);
				GameList.PageDO pageDO = new GameList.PageDO();
				pageDO.setTotalPage(1);
				pageDO.setTotalItem(mGamesData.getData().size());
				// An empty collection is sent as an ErrorBean with a page total of 0 rather than
				// as an empty GamesData.
				if (mGamesData.getData().size() == 0) {
					pageDO.setTotalPage(0);
					ErrorBean errorBean = new ErrorBean();
					GameList.PageData data = new GameList.PageData();
					data.setPageTotal(0);
					errorBean.setPageData(data);
					linstener.onResult(errorBean);
				} else {
					mGamesData.setPageDO(pageDO);
					linstener.onResult(mGamesData);
				}
			}
		}).start();

	}

	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		GameList.GamesData data = (GameList.GamesData) bean;
		return data.getData();
	}

	@Override
	public void onDel(GameBeans.Game game) {
		Nt_MyCollect.delCollectGame(game);
		super.onDel(game);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (isFirstShow) {
				isFirstShow = false;
			} else {
				reseData();
			}
		}
	}

	@Override
	public void onResume() {
		PageActionStatistics.getInstance().actionPageStart("我的收藏");
		super.onResume();
	}

	@Override
	public void onPause() {
		PageActionStatistics.getInstance().actionPageEnd("我的收藏");
		super.onPause();
	}

	@Override
	public int getSourceNum() {
		return sourceNum;
	}
	/**
	 * MyActivity sets this to 100; getSourceNum returns it.
	 */
	public void setSourcNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
