package com.mireto.mobile.gamehall.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;

/**
 * 广告头fragment
 *
 */
public class HotGame_Head_fm extends Fragment {

	/**
	 * Set through setAdvGame, not through arguments, so the value is lost if the system re-creates
	 * the fragment; the image's address then comes from the "url" argument.
	 */
	GameBeans.HotGame advGame;
	LinearLayout layout_2;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public GameBeans.HotGame getAdvGame() {
		return advGame;
	}

	public void setAdvGame(GameBeans.HotGame advGame) {
		this.advGame = advGame;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.homepage_head_fragment, null);
		layout_2 = (LinearLayout) v.findViewById(R.id.pagebomelin);
		ImageView header_logo = (ImageView) v.findViewById(R.id.imageView1);
		header_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no advGame the image comes from the "url" argument; with neither the loader shows the
		// ImageConfig.img_ads_top placeholder instead of a thumbnail.
		if (advGame == null) {
			ImageLoader.getInstance().displayImage(getArguments() == null ? "" : getArguments().getString("url"), header_logo, ImageConfig.img_ads_top);

		} else {
			ImageLoader.getInstance().displayImage(advGame.getThumb(), header_logo, ImageConfig.img_ads_top);
		}
		return v;
	}
}
