/*
 * Feeds a paged large-game list to BigGameFragment. loadingGame requests a page for the device's
 * phone type, and parseGameBean casts the reply to BigGameList and returns its entries. The
 * lifecycle overrides mark page start and end for statistics, each after the base class has run.
 */
package com.mireto.mobile.gamehall.fm;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.AndroidUtils;

import java.util.List;

public class BigGame extends BigGameFragment {

	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		Nt_HttpClient.requestBigGameNewShangJia(linstener, AndroidUtils.getMobilePhoneType(),page);
	}

	@Override
	public List<GameBeans.BigGameBean> parseGameBean(BeanParent bean) {
		GameList.BigGameList mList = (GameList.BigGameList) bean;
		return mList.getData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageActionStatistics.getInstance()
				.actionPageStart("大型游戏最新");
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance()
				.actionPageEnd("大型游戏最新");
	}
	

}
