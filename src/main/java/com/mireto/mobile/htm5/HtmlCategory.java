/*
 * Sets up the HTML5 category page after the superclass setup: it adds one `Htmlfragment` with
 * source number 18 and sets the title.
 */
package com.mireto.mobile.htm5;

import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.fm.SubActivityFragment;

import java.util.ArrayList;

public class HtmlCategory extends SubActivityFragment {
	@Override
	public void initFraments(ArrayList<Fragment> listFragments, ArrayList<String> tagLists) {
		super.initFraments(listFragments, tagLists);
		Htmlfragment htmFragment = new Htmlfragment();
		htmFragment.setSourceNum(18);
		listFragments.add(htmFragment);
		bindTitle("Html5游戏");
	}

}
