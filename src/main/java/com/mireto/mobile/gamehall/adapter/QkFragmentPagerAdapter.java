package com.mireto.mobile.gamehall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; the pages are the given instances, kept in the
 * manager once created.
 */
public class QkFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> listFragments;

	public QkFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
		super(fm);
		// The list is held, not copied. Changing it later can leave the pager out of step with
		// getCount.
		this.listFragments = listFragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The manager calls this only for positions that have no fragment yet. The position must
		// be below getCount.
		return listFragments.get(position);
	}

	@Override
	public int getCount() {
		return listFragments.size();
	}

}
