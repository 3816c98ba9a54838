/*
 * Supplies the HTML5-specific pieces of a paged game list whose paging lives in
 * `LoadMoreCompleteFm`. `loadingGame` sends the page number as a string to
 * `Nt_HttpClient.requestHtml5`. `parseGameBean` casts the reply to `GamesData` and returns its
 * games, and `getAdapter` provides `HtmlAdapter` rows. `sourceNum` is set by whoever creates the
 * fragment, as `HtmlCategory` does with 18, and is returned through `getSourceNum`.
 */
package com.mireto.mobile.htm5;

import android.app.Activity;

import com.mireto.mobile.gamehall.adapter.GameListAdapter;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.bean.GameList.GamesData;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;

import java.util.List;

public class Htmlfragment extends LoadMoreCompleteFm {
	private int sourceNum;

	@Override
	public GameListAdapter getAdapter(Activity activity, LoadMoreListView mLoadMoreListView) {
		System.out.println();
		return new HtmlAdapter(activity, mLoadMoreListView);
	}

	@Override
	public void loadingGame(int page, Nt_HttpLinstener httpLinstener) {
		Nt_HttpClient.requestHtml5(page + "", httpLinstener);
	}

	@Override
	public List<Game> parseGameBean(BeanParent bean) {
		// The cast assumes the HTML5 request always answers with a `GamesData`; any other bean
		// type throws `ClassCastException`.
		GamesData gamesData = (GamesData) bean;
		return gamesData.getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		PageActionStatistics.getInstance().actionPageStart("html游戏列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd("html游戏列表");
	}

	@Override
	public int getSourceNum() {
		return sourceNum;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
