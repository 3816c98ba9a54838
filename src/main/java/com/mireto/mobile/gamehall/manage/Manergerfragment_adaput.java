/*
 * Passes the fragment manager and the page list unchanged to QkFragmentPagerAdapter and adds no
 * behaviour, so paging rules come from that class.
 */
package com.mireto.mobile.gamehall.manage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mireto.mobile.gamehall.adapter.QkFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the download manager: downloading and upgrades.
 */
public class Manergerfragment_adaput extends QkFragmentPagerAdapter {

	public Manergerfragment_adaput(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}

}
