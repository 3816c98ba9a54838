/*
 * Opens one section of the home page chosen by the integer extra "homepage_key" on the starting
 * intent. Each branch builds that section's list pages and adds them to listFragments, sets up
 * each page with tag and source numbers, and sets a screen title with bindTitle. For sections with
 * more than one page it also adds each page's tab title to tagLists. onResume and onPause report
 * the screen to the PageActionStatistics singleton.
 */
package com.mireto.mobile.gamehall.homepagetopcontrol;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mireto.mobile.gamehall.fm.BigGame;
import com.mireto.mobile.gamehall.fm.BigGame_hot;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.fm.SubFragment;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumFragment;
import com.mireto.mobile.gamehall.onlinegames_new.ZhuanjiFragment;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;

import java.util.ArrayList;

public class HomePageTopControl extends SubActivityFragment {

	@Override
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {
		Intent intent=getIntent();
		// A missing extra gives -1, which matches no branch, so no pages are added; the same holds
		// for 4 and for any value above 9.
		int type=intent.getIntExtra("homepage_key", -1);
		// Single-page sections such as this one add nothing to tagLists and rely on bindTitle
		// alone.
		if(type==0){//最新
			SubFragment subFragment=new SubFragment();
			subFragment.setTags(1);
			subFragment.setSourceNum(5);
			listFragments.add(subFragment);
			bindTitle("最新");
		}else if(type==1){//最热
			SubFragment subFragment=new SubFragment();
			subFragment.setTags(2);
			subFragment.setSourceNum(6);
			listFragments.add(subFragment);
			bindTitle("最热");
		}else if(type==2){//必备
			SubFragment subFragment=new SubFragment();
			subFragment.setTags(3);
			subFragment.setSourceNum(7);
			listFragments.add(subFragment);
			String title="必备游戏";
			tagLists.add(title);
			SubFragment subFragment2=new SubFragment();
			subFragment2.setTags(4);
			subFragment2.setSourceNum(8);
			listFragments.add(subFragment2);
			String title2="必备软件";
			tagLists.add(title2);
			bindTitle("必备");
		}else if(type==3){//排行
			SubFragment subFragment=new SubFragment();
			subFragment.setTags(5);
			subFragment.setSourceNum(9);
			listFragments.add(subFragment);
			String title="周排行";
			tagLists.add(title);
			SubFragment subFragment1=new SubFragment();
			subFragment1.setSourceNum(10);
			subFragment1.setTags(6);
			listFragments.add(subFragment1);
			String title1="月排行";
			tagLists.add(title1);
			SubFragment subFragment2=new SubFragment();
			subFragment2.setTags(7);
			subFragment2.setSourceNum(11);
			listFragments.add(subFragment2);
			String title2="总排行";
			tagLists.add(title2);
			bindTitle("排行");
		}else if(type == 4){
			// type 4 adds no pages
		}else if(type==5){//专辑
			showBack(true);
			showSearch(true);
			showDownload(true);
			ZhuanjiFragment zhuanjiFragment=ZhuanjiFragment.newInstance();
			zhuanjiFragment.setSourceNum(12);
			listFragments.add(zhuanjiFragment);
			bindTitle("游戏专辑");
		}else if(type==6){//大型游戏
		    // Same button setup as type 5, except that search is hidden.
		    showBack(true);
			showSearch(false);
			showDownload(true);
			BigGame_hot bigGame_hot=new BigGame_hot();
			// Only the first of the two pages gets this intent type.
			bigGame_hot.setinetntType("bigameintent");
			listFragments.add(bigGame_hot);
			tagLists.add("最热下载");
			BigGame bigGame=new BigGame();
			listFragments.add(bigGame);
			tagLists.add("最新上架");
			bindTitle("大型游戏");
		}else if(type==7){//破解游戏
			SubFragment subFragment=new SubFragment();
			subFragment.setTags(9);
			subFragment.setinetntType("pojieintent");
			subFragment.setSourceNum(0);
			listFragments.add(subFragment);
			tagLists.add("无限金币");
			SubFragment subFragment1=new SubFragment();
			subFragment1.setTags(8);
			subFragment1.setinetntType("pojieintent");
			subFragment1.setSourceNum(1);
			listFragments.add(subFragment1);
			tagLists.add("变态私服");
			bindTitle("破解游戏");
		}else if(type==8){//游戏辅助
			TuijianAlbumFragment tuijianAlbumFragment=TuijianAlbumFragment.newInstance();
			tuijianAlbumFragment.setSourceNum(3);
			listFragments.add(tuijianAlbumFragment);
			bindTitle("游戏辅助");
		}else if(type==9){
		    SubFragment subFragment=new SubFragment();
		    subFragment.setTags(11);
		    listFragments.add(subFragment);
		    tagLists.add("大家都在下载");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with actionPause in onPause, so the statistics report each period this screen is
		// visible.
		PageActionStatistics.getInstance().actionResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPause(this);
	}
}
