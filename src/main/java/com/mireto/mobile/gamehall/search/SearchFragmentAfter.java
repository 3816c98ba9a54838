/*
 * Results page of the search screen, built on LoadMoreCompleteFm. The host sets the search term
 * with setWords, which then calls reseData. Each page load the base class asks for goes to
 * Nt_HttpClient.searchResults with that term, and the returned request id is stored. Responses are
 * cast to GamesData and their game list is returned.
 */
package com.mireto.mobile.gamehall.search;

import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;

import java.util.List;

public class SearchFragmentAfter extends LoadMoreCompleteFm {

	private int sourceNum;
	String words = "";

	public String getWords() {
		return words;
	}

	public void setWords(String word) {
		this.words = word;
		reseData();
	}

	@Override
	public void loadingGame(int page, Nt_HttpLinstener linstener) {
		// A null or empty term is sent as the fixed query "abc".
		if (!TextUtils.isEmpty(words)) {
			setRequest_id(Nt_HttpClient.searchResults(linstener, page + "", words));
		} else {

			setRequest_id(Nt_HttpClient.searchResults(linstener, page + "", "abc"));
		}

	}

	@Override
	public List<GameBeans.Game> parseGameBean(BeanParent bean) {
		GameList.GamesData mList = (GameList.GamesData) bean;
		return mList.getData();
	}

	@Override
	public int getSourceNum() {
		return sourceNum;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

}
