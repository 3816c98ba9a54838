/*
 * Online-games list fragment whose constructor index picks the feed: 1 requests the newest games
 * and 2 the hottest, page by page, and any other index requests nothing. Parsed responses are cast
 * to GamesList, which supplies the list rows from getData and the grid from getTopData.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.bean.GameList.GamesList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;

import java.util.List;

public class OnlieGame extends OnlineGameFragment{

	private int sourceNum;
	private int tag = 1;
	public OnlieGame(int index) {
		tag = index;
	}
	@Override
	public void loadingGame(int page,Nt_HttpLinstener linstener) {
		switch (tag) {
		case 1:
			Nt_HttpClient.requestNewestGames(linstener, page);			
			break;
		case 2:
			Nt_HttpClient.requestHotestGames(linstener, page);
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public List<Game> parseListGameBean(BeanParent bean) {
		// A response that is not a GamesList throws ClassCastException here.
		GamesList mList = (GamesList) bean;
		return mList.getData();
	}
	
	@Override
	public List<Game> parseGridGameBean(BeanParent bean) {
		GamesList mList = (GamesList) bean;
		return mList.getTopData();
	}
	
	
	@Override
	public void onPause() {
		// Records a page start named by the index; indexes other than 1 and 2 record nothing.
		if(tag == 1){
			PageActionStatistics.getInstance().actionPageStart("网游专区最新");
		}else if(tag == 2){
			PageActionStatistics.getInstance().actionPageStart("网游专区最热");
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if(tag == 1){
			PageActionStatistics.getInstance().actionPageStart("网游专区最新");
		}else if(tag == 2){
			PageActionStatistics.getInstance().actionPageStart("网游专区最热");
		}
		
		super.onResume();
	}
	@Override
	public int getSourceNum() {
		return 0;
	}
	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}
	

}
