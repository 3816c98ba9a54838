/*
 * Shows one page of up to four games, each as a name label and a round picture loaded
 * asynchronously through the Universal Image Loader. The game list must be handed in with
 * setListGame before onCreateView builds the page, which then fills the slots in order. The width
 * getters read measured sizes from the first image and its parent layouts, and keep them in static
 * fields, so the first nonzero value seen by any instance is reused by all of them.
 */
package com.mireto.mobile.gamehall.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment_item extends Fragment {
	ImageView imageView ,imageView2 ,imageView3,imageView4;
	/**
	 * Starts empty, so a page whose list was never set shows no names or pictures; setListGame
	 * stores the caller's list reference in its place.
	 */
	List<GameBeans.Game> listGames=new ArrayList<GameBeans.Game>();
	
	public void setListGame(List<GameBeans.Game> listGames) {
		this.listGames = listGames;
	}

	/**
	 * Static, so every instance shares these values; zero means not yet measured, and it makes the
	 * next call read the view again.
	 */
	private static int width=0 ,parentWidth=0,childWidth=0;
	public int getImageWidth(){
		// The null check lets this return 0 before onCreateView has run, and a zero result is not
		// cached, so later calls try again.
		if (width==0 && imageView != null) {
			width=imageView.getLayoutParams().width;
		}
		return width;
	};
	
	public float getParentWidth() {
		if (parentWidth==0) {
			// Goes up three parents from the first image to a LinearLayout and reads its measured
			// width; before layout has run getWidth returns 0, which leaves the cache empty for a
			// later retry.
			parentWidth = ((LinearLayout)imageView.getParent().getParent().getParent()).getWidth();
		}
		return parentWidth;
	}

	public float getChildWidth() {
		if (childWidth==0) {
			 // Reads the measured width of the image's direct RelativeLayout parent, with the same
			 // retry-on-zero caching as the other getters.
			 childWidth = ((RelativeLayout)imageView.getParent()).getWidth();
		}
		return childWidth;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_viewpage_item, null);
		imageView=(ImageView) view.findViewById(R.id.serch_img_item);
		imageView2=(ImageView) view.findViewById(R.id.serch_img_item2);
		imageView3=(ImageView) view.findViewById(R.id.serch_img_item3);
		imageView4=(ImageView) view.findViewById(R.id.serch_img_item4);
		
		TextView  textView=(TextView) view.findViewById(R.id.textView1);
		TextView textView2=(TextView) view.findViewById(R.id.textView2);
		TextView textView3=(TextView) view.findViewById(R.id.textView3);
		TextView textView4=(TextView) view.findViewById(R.id.textView4);
		
		//size至多为4：最后一页可能不满，空位不填
		if (listGames!=null&& listGames.size()>0) {
			// Slot one is filled whenever the list is non-empty, and each later slot checks the
			// size first, so a list of two fills slots one and two and leaves three and four as
			// the layout defines them.
			textView.setText(listGames.get(0).getGame_name());
			if (listGames.size()>1) textView2.setText(listGames.get(1).getGame_name());
			if (listGames.size()>2) textView3.setText(listGames.get(2).getGame_name());
			if (listGames.size()>3) textView4.setText(listGames.get(3).getGame_name());
			
			// Pictures follow the same size checks as the names, and every slot uses the same
			// shared display options.
			ImageLoader.getInstance().displayImage(listGames.get(0).getRound_pic_b(),imageView,ImageConfig.img_list_item_icon);
			if (listGames.size()>1) ImageLoader.getInstance().displayImage(listGames.get(1).getRound_pic_b(),imageView2,ImageConfig.img_list_item_icon);
			if (listGames.size()>2) ImageLoader.getInstance().displayImage(listGames.get(2).getRound_pic_b(),imageView3,ImageConfig.img_list_item_icon);
			if (listGames.size()>3) ImageLoader.getInstance().displayImage(listGames.get(3).getRound_pic_b(),imageView4,ImageConfig.img_list_item_icon);
		}
		
		return view;
	}

}
