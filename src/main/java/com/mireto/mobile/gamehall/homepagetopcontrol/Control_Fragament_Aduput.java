package com.mireto.mobile.gamehall.homepagetopcontrol;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * State pager adapter over a fixed list of fragments: pages out of reach are removed and their
 * state saved; getItem hands back the same instances.
 */
public class Control_Fragament_Aduput extends FragmentStatePagerAdapter {

	private List<Fragment> list;

	public Control_Fragament_Aduput(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance, so a page the adapter creates again is the same fragment
		// object with its fields.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
