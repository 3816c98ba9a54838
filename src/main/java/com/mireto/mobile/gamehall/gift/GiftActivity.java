/*
 * Builds the gift page as two GiftFragment tabs, argument 1 under the mobile-game title and 2
 * under the web-game title. Fragments and titles are added in matching order, and the download and
 * search buttons are hidden.
 */
package com.mireto.mobile.gamehall.gift;

import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.fm.SubActivityFragment;

import java.util.ArrayList;

/**
 * 礼包页
 */
public class GiftActivity extends SubActivityFragment {

	@Override
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {
		GiftFragment mobileFragment = new GiftFragment(1);
		listFragments.add(mobileFragment);
		GiftFragment webFragment = new GiftFragment(2);
		listFragments.add(webFragment);
		tagLists.add("手游礼包");
		tagLists.add("页游礼包"); 
		bindTitle("礼包");
		showDownload(false);
		showSearch(false);
	}


}
