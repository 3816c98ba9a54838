package com.mireto.mobile.gamehall.homepagetopcontrol;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mireto.mobile.gamehall.adapter.QkFragmentPagerAdapter;

import java.util.List;

/**
 * The pager adapter used after notUseSate: pages stay in the fragment manager.
 */
public class Control_Noaml_Fragament_Aduput extends QkFragmentPagerAdapter {

	public Control_Noaml_Fragament_Aduput(FragmentManager fm, List<Fragment> list) {
		// Adds nothing to QkFragmentPagerAdapter; the list is handed on unchanged.
		super(fm, list);
	}

}
