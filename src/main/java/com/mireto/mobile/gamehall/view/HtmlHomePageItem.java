/*
 * Builds the HTML5 games header for the first game page. getView inflates the layout and wires one
 * click listener onto the five bottom cells and the top title. It then asks Nt_HttpClient for the
 * game list; on success the reply fills the names and round icons of the first four games and tags
 * those four cells with the whole list. The view fields are set by inintView5 and written by the
 * reply, so getView calls it before loadHtml5Datas, since a cached reply can arrive during the
 * request call itself.
 */
package com.mireto.mobile.gamehall.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.util.List;

/**
 * 游戏第一页 icon 信息
 */
public class HtmlHomePageItem {
	ImageView html_img1;
	ImageView html_img2;
	ImageView html_img3;
	ImageView html_img4;
	ImageView html_img5;
	TextView html_tv1;
	TextView html_tv2;
	TextView html_tv3;
	TextView html_tv4;
	TextView html_tv5;
	ImageLoader imageLoader;
	View html_bottom1;
	View html_bottom2;
	View html_bottom3;
	View html_bottom4;
	View html_bottom5;

	public View getView(View.OnClickListener listener) {
		View convertView = LayoutInflater.from(Pipa_CommontUtils.getGlobeContext()).inflate(R.layout.including_html, null);
		// Shared universal-image-loader instance, used below to load the icons into the image
		// views.
		imageLoader = ImageLoader.getInstance();
		inintView5(convertView, listener);
		loadHtml5Datas(convertView);
		return convertView;
	}

	public void inintView5(View mHeadViewpage, View.OnClickListener listener) {
		// One listener serves all six views, so the handler tells them apart by the View it
		// receives.
		mHeadViewpage.findViewById(R.id.html_bottom1).setOnClickListener(listener);
		mHeadViewpage.findViewById(R.id.html_bottom2).setOnClickListener(listener);
		mHeadViewpage.findViewById(R.id.html_bottom3).setOnClickListener(listener);
		mHeadViewpage.findViewById(R.id.html_bottom4).setOnClickListener(listener);
		mHeadViewpage.findViewById(R.id.html_bottom5).setOnClickListener(listener);
		mHeadViewpage.findViewById(R.id.htmltoptitle).setOnClickListener(listener);
		html_tv1 = (TextView) mHeadViewpage.findViewById(R.id.html_tv1);
		html_tv2 = (TextView) mHeadViewpage.findViewById(R.id.html_tv2);
		html_tv3 = (TextView) mHeadViewpage.findViewById(R.id.html_tv3);
		html_tv4 = (TextView) mHeadViewpage.findViewById(R.id.html_tv4);
		html_tv5 = (TextView) mHeadViewpage.findViewById(R.id.html_tv5);
		html_img1 = (ImageView) mHeadViewpage.findViewById(R.id.html_img1);
		html_img2 = (ImageView) mHeadViewpage.findViewById(R.id.html_img2);
		html_img3 = (ImageView) mHeadViewpage.findViewById(R.id.html_img3);
		html_img4 = (ImageView) mHeadViewpage.findViewById(R.id.html_img4);
		html_img5 = (ImageView) mHeadViewpage.findViewById(R.id.html_img5);
	}

	// 网络请求
	public void loadHtml5Datas(final View mHeadViewpage) {

		// The reply comes on the thread that asked, the main one here: async-http posts it to
		// that thread's looper, or Nt_HttpClient gives the cached reply at once.
		Nt_HttpClient.requestHtml5("1", new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				// On failure nothing is changed, so the section keeps whatever visibility the
				// layout gives it.
				if (bean.isSucess()) {
					// Only the visibility change is posted to the view's message queue; the text
					// and images below are set straight away.
					mHeadViewpage.post(new Runnable() {

						@Override
						public void run() {
							if (mHeadViewpage.findViewById(R.id.inner_html5_game) != null) {
								mHeadViewpage.findViewById(R.id.inner_html5_game).setVisibility(View.VISIBLE);
							}
						}
					});
					// On success the bean is cast to GameList.GamesData, and the list needs at
					// least four games for get(0) through get(3).
					GameList.GamesData data = (GameList.GamesData) bean;
					List<GameBeans.Game> daGames = data.getData();
					html_tv1.setText(daGames.get(0).getGame_name());
					html_tv2.setText(daGames.get(1).getGame_name());
					html_tv3.setText(daGames.get(2).getGame_name());
					html_tv4.setText(daGames.get(3).getGame_name());
					imageLoader.displayImage(daGames.get(0).getRound_pic_b(), html_img1, ImageConfig.img_list_item_icon);
					imageLoader.displayImage(daGames.get(1).getRound_pic_b(), html_img2, ImageConfig.img_list_item_icon);
					imageLoader.displayImage(daGames.get(2).getRound_pic_b(), html_img3, ImageConfig.img_list_item_icon);
					imageLoader.displayImage(daGames.get(3).getRound_pic_b(), html_img4, ImageConfig.img_list_item_icon);
					// Each cell carries the whole list rather than its own game, so a click
					// handler reads the list from the tag.
					mHeadViewpage.findViewById(R.id.html_bottom1).setTag(daGames);
					mHeadViewpage.findViewById(R.id.html_bottom2).setTag(daGames);
					mHeadViewpage.findViewById(R.id.html_bottom3).setTag(daGames);
					mHeadViewpage.findViewById(R.id.html_bottom4).setTag(daGames);
				}

			}
		});
	}
}
