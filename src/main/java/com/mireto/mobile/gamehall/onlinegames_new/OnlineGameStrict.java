/*
 * Chooses between the newest-games and hottest-games requests by HTTP_ID_SING (newest by default)
 * and sends it through Nt_HttpClient for a page index. A successful reply is cast to
 * GameList.GamesList and getData() is called on it without keeping the value, so nothing is stored
 * or passed on.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.homepagetopcontrol.ControlBean;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;

public class OnlineGameStrict {

	
	ControlBean bean;
	public static final int HTTP_ID_BIGGAME_NEWNEWOSHANGJIA=0x11111111;//最新游戏上架
	public static final int HTTP_ID_BIGGAME_HOTDOWLAD=0x11111112;//热门游戏下载
	private int HTTP_ID_SING=HTTP_ID_BIGGAME_NEWNEWOSHANGJIA;

	public int getHTTP_ID_SING() {
		return HTTP_ID_SING;
	}

	public void setHTTP_ID_SING(int hTTP_ID_SING) {
		HTTP_ID_SING = hTTP_ID_SING;
	}
	
	public void onLoadMore() {
	}

	public void loadingGame(int index) {
		// An id that matches neither constant sends no request.
		switch (HTTP_ID_SING) {
		case HTTP_ID_BIGGAME_NEWNEWOSHANGJIA:
			Nt_HttpClient.requestNewestGames(new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						// The cast assumes that a successful reply to this request is a GamesList.
						GameList.GamesList mList = (GameList.GamesList) bean;
						mList.getData();
					}
				}
			}, index);
			break;
		case HTTP_ID_BIGGAME_HOTDOWLAD:
			Nt_HttpClient.requestHotestGames(new Nt_HttpLinstener() {
				@Override
				public void onResult(BeanParent bean) {
					if (bean.isSucess()) {
						GameList.GamesList mList = (GameList.GamesList) bean;
						mList.getData();
					}
				}
			}, index);
			break;
		default:
			break;
		}
	}
}
