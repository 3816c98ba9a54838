package com.mireto.mobile.gamehall.gamecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.search.SearchFragment_item;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of four "people also like" games on the detail screen. It is the search page's
 * SearchFragment_item, fed from the arguments "HotGame_Head_fragment_two" (image URLs) and
 * "HotGame_Head_fragment_two_list_name" (names) instead of from games.
 */
public class HotGame_Head_fragment_two extends SearchFragment_item {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		List<String> imgs = getArguments().getStringArrayList("HotGame_Head_fragment_two");
		List<String> names = getArguments().getStringArrayList("HotGame_Head_fragment_two_list_name");
		List<GameBeans.Game> games = new ArrayList<GameBeans.Game>();
		// names must have at least as many entries as imgs; each pair at the same index forms one
		// Game.
		for (int i = 0; i < imgs.size(); i++) {
			GameBeans.Game game = new GameBeans.Game();
			game.setRound_pic_b(imgs.get(i));
			game.setGame_name(names.get(i));
			games.add(game);
		}
		// Set before super.onCreateView so the list is in place when the inherited view is built.
		setListGame(games);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
