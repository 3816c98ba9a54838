/*
 * Splits a game list into exactly three pager pages of up to four games each, and builds one
 * SearchFragment_item per page up front in the constructor. getItem returns pages by position from
 * that fixed list, so getCount is always 3. The width getters delegate to the first page and keep
 * the result in static fields that every adapter shares.
 */
package com.mireto.mobile.gamehall.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.detail.DetailFragment;
import com.mireto.mobile.gamehall.log.Nt_Log;

import java.util.ArrayList;
import java.util.List;

public class SearchHeadFragment extends FragmentPagerAdapter {
	private static final String TAG="SearchHead";
	private static int width=0;
	private static float parentWidth=0 ,childWidth=0;
	
	
    
	List<SearchFragment_item> list=new ArrayList<SearchFragment_item>();
	SearchFragmentBefore data_Fragment_one;
	List<GameBeans.Game> listGames;
	
	public int getImageViewWidth(){
		if (width==0) {
			// A zero result from the page is not cached, so the call is retried until the first
			// page has been measured.
			width=list.get(0).getImageWidth();
		}
		return width;
	};
	
	public float getParentWidth(){
		if (parentWidth==0) {
			parentWidth=list.get(0).getParentWidth();
		}
		return parentWidth;
	}
	
	public float getChildWidth(){
		if (childWidth==0) {
			childWidth=list.get(0).getChildWidth();
		}
		return childWidth;
	}
	
	public SearchHeadFragment(SearchFragmentBefore data_Fragment_one, FragmentManager fm ,List<GameBeans.Game> listGames) {
		super(fm);
		this.data_Fragment_one=data_Fragment_one;
		this.listGames=listGames;
		
		// The cursor carries over from page to page: with 10 games the pages get games 0–3, 4–7
		// and 8–9; games after the twelfth are left out, and an empty list gives three empty
		// pages.
		int gameIndex=0;
		
		Nt_Log.log_I(TAG, "templist=="+listGames.size());
		for (int i = 0; i < 3; i++) {
			//组装一个新的List集合分别传送到fragment里面
			List<GameBeans.Game> tempList=new ArrayList<GameBeans.Game>();
			for (int j = 0; j < 4; j++) {
				//防止越界
				if (gameIndex<=listGames.size()-1) {
					tempList.add(listGames.get(gameIndex++));
				}
			}
			
			Nt_Log.log_I(TAG, "size=="+tempList.size());
			SearchFragment_item item=new SearchFragment_item();
			//向fragment传参
			item.setListGame(tempList);
			list.add(item);
		}
	}
	
	public void setDatas_string(DetailFragment data_Fragment_one, List<String> games,
			List<String> list_name) {
		
	}
	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
}
