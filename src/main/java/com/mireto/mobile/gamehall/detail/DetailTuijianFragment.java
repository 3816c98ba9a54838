/*
 * Supplies the recommendation tab to a load-more list base class: loadingGame issues the recommend
 * request, parseGameBean unpacks the reply, and the lifecycle overrides bracket page statistics.
 */
package com.mireto.mobile.gamehall.detail;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;

import java.util.List;

public class DetailTuijianFragment extends LoadMoreCompleteFm {
	private int sourceNum;

	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		Nt_HttpClient.requestRecommend(linstener);
	}

	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		// Throws ClassCastException if the reply is not a GamesData.
		GameList.GamesData data = (GameList.GamesData) bean;
		return data.getData();
	}

	@Override
	public void onPause() {
		PageActionStatistics.getInstance().actionPageEnd("详情页面推荐");
        super.onPause();
    }

	@Override
	public void onResume() {
		PageActionStatistics.getInstance().actionPageStart("详情页面推荐");
        super.onResume();
    }
	
	@Override
	public int getSourceNum() {
		return sourceNum;
	}
	
	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
