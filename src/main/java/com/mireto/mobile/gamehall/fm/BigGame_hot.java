/*
 * Supplies the hot large-game list. loadingGame asks the network client for a page using the phone
 * type, and parseGameBean copies the reply's data into a new list. onResume and onPause report the
 * page start and end to statistics before the superclass runs.
 */
package com.mireto.mobile.gamehall.fm;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大型游戏最热
 */
public class BigGame_hot extends LoadMoreCompleteFm {

	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		// Sends the mCurPage field as the page number; the page argument is not read.
		Nt_HttpClient.requestBigGameHotDowLoad(linstener, AndroidUtils.getMobilePhoneType(), mCurPage);
	}

	public void setinetntType(String inetntTypes)
	{
		this.inetntType = inetntTypes;
	}
	
	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		// Casts the reply to GameList.BigGameList, so a reply of any other type throws
		// ClassCastException.
		GameList.BigGameList mList = (GameList.BigGameList) bean;
		ArrayList<GameBeans.Game> list = new ArrayList<GameBeans.Game>();
		list.addAll(mList.getData());
		return list;
	}

	@Override
	public void onResume()
	{
		PageActionStatistics.getInstance().actionPageStart("大型游戏最热");
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		PageActionStatistics.getInstance().actionPageEnd("大型游戏最热");
		super.onPause();
	}

	@Override
	public int getSourceNum() {
		return 0;
	}
}
