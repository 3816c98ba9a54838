package com.mireto.mobile.gamehall.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mireto.mobile.gamehall.bean.GameBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部广供轮播 链接到每页广告信息
 * 
 */
public class Homepage_aduput extends FragmentStatePagerAdapter {

	/**
	 * One fragment per banner entry; getItem returns these same instances rather than building new
	 * ones.
	 */
	List<Fragment> listfragmet = new ArrayList<Fragment>();

	public Homepage_aduput(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 设置本页 数据
	 * 
	 * @param games
	 */
	public void setDatas(List<GameBeans.HotGame> games) {
		// Replacing the list does not notify the pager; the caller must call notifyDataSetChanged
		// afterwards.
		listfragmet.clear();
		HotGame_Head_fm mHotGame_Head_fragment;
		Bundle bundle;
		for (int i = 0; i < games.size(); i++) {
			mHotGame_Head_fragment = new HotGame_Head_fm();
			bundle = new Bundle();
			// The image comes from setAdvGame; the "url" argument keeps it when the system
			// re-creates the fragment.
			bundle.putString("url", games.get(i).getThumb());
			mHotGame_Head_fragment.setArguments(bundle);
			mHotGame_Head_fragment.setAdvGame(games.get(i));
			listfragmet.add(mHotGame_Head_fragment);
		}
	}

	/**
	 * 设置本页 数据
	 * 
	 * @param games
	 */
	public void setDatas_string(List<String> games) {
		listfragmet.clear();
		HotGame_Head_fm mHotGame_Head_fragment;
		Bundle bundle;
		for (int i = 0; i < games.size(); i++) {
			mHotGame_Head_fragment = new HotGame_Head_fm();
			bundle = new Bundle();
			bundle.putString("url", games.get(i));
			// These fragments get only a "url" argument and no advGame; HotGame_Head_fm shows the
			// image at that url.
			mHotGame_Head_fragment.setArguments(bundle);
			listfragmet.add(mHotGame_Head_fragment);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return listfragmet.get(position);
	}

	@Override
	public int getCount() {
		return listfragmet.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
