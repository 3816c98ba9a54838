/*
 * Builds and refreshes rows of the in-progress download list. getView inflates a row, caches its
 * children in a DownloadingItem stored as the root tag and on the download button, and wires one
 * click listener; it must run before the other methods, which read those tags. handerUpdateView
 * binds a DownloadItem and fills the icon and name. updataSpeed then sets progress and labels, and
 * updataDownloadingItemView sets the button, both by the game's state string. onClick reads the
 * button text to start or stop the download and flips the button.
 */
package com.mireto.mobile.gamehall.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkSinglePool;
import com.mireto.mobile.gamehall.statistics.StatisticsIncident;
import com.mireto.mobile.gamehall.ui.tag.DownloadingItem;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;

import java.text.DecimalFormat;

public class DownloadingItemView {

	/**
	 * The holder goes on the root as its plain tag, which handerUpdateView and onClick check, and
	 * on the button under the layout id key, which onClick reads back.
	 */
	public static View getView(View.OnClickListener onClick) {
		LayoutInflater inflater = LayoutInflater.from(Pipa_CommontUtils.getGlobeContext());
		View view = inflater.inflate(R.layout.manage_fragment_downloadrightnow_item, null);
		DownloadingItem tag = new DownloadingItem();
		tag.content_view = view.findViewById(R.id.content_view);
		tag.game_icon = (ImageView) view.findViewById(R.id.reale_logo);
		tag.del_game = (ImageView) view.findViewById(R.id.chacha_seucce);
		tag.game_name = (TextView) view.findViewById(R.id.name);
		tag.tv_proportion = (TextView) view.findViewById(R.id.tV_proportion);
		tag.download_button = (Button) view.findViewById(R.id.download_button);
		tag.tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		tag.download_process = (ProgressBar) view.findViewById(R.id.lin_cover);
		tag.mLayoutCover = view.findViewById(R.id.nt_list_item_conver_green);
		tag.download_button.setTag(R.layout.manage_fragment_downloadrightnow_item, tag);
		tag.download_button.setOnClickListener(onClick);
		tag.del_game.setOnClickListener(onClick);
		view.setTag(tag);
		return view;
	}

	public static void handerUpdateView(View view, DownloadItem downITem, View.OnClickListener onClick, LoadApkSinglePool mPool) {
		if (view == null || !(view.getTag() instanceof DownloadingItem) || downITem == null) {
			return;
		}
		DownloadingItem tag = (DownloadingItem) view.getTag();
		// The button keeps the base game under the sc_list_game key and the holder as its plain
		// tag.
		tag.download_button.setTag(R.id.sc_list_game, downITem.getBaseGame());
		tag.download_button.setTag(tag);

		LoadManager.getItemState(downITem.getBaseGame());
		view.setTag(R.id.sc_list_game, downITem.getBaseGame());
		// With no round picture URL the icon comes from DeviceUtils.getIcon, or the bundled logo
		// if that is null; otherwise Universal Image Loader loads the URL.
		if (downITem.getBaseGame().getRound_pic_b() == null) {
			Drawable drwabe = DeviceUtils.getIcon(downITem.getBaseGame());
			if (drwabe != null) {
				tag.game_icon.setImageDrawable(drwabe);
			} else {
				tag.game_icon.setImageResource(R.drawable.ic_7klogo);
			}
		} else {
			ImageLoader.getInstance().displayImage(downITem.getBaseGame().getRound_pic_b(), tag.game_icon, ImageConfig.img_list_item_icon);
		}
		tag.game_name.setText(downITem.getBaseGame().getGame_name());
		updataSpeed(view, downITem);
		updataDownloadingItemView(tag, downITem.getBaseGame());
		tag.del_game.setOnClickListener(onClick);
		tag.del_game.setTag(downITem.getBaseGame());
	}

	/**
	 * Each of states "1" to "4" sets background, text colour and text; "5" to "7" and unknown
	 * states leave the button unchanged. onClick later compares this text with the continue and
	 * gcenter_str_waiti strings to choose resume or stop.
	 */
	static void updataDownloadingItemView(DownloadingItem tag, GameBeans.BaseGame nowBaseGame) {
		if ("7".equals(nowBaseGame.getState()) || "6".equals(nowBaseGame.getState()) || "5".equals(nowBaseGame.getState())) {
			return;
		} else if ("4".equals(nowBaseGame.getState())) {
			tag.download_button.setBackgroundResource(R.drawable.pipadowload_green);
			tag.download_button.setTextColor(Color.WHITE);
			tag.download_button.setText(Pipa_CommontUtils.getGlobeContext().getResources().getString(R.string.gcenter_str_continue));
		} else if ("3".equals(nowBaseGame.getState())) {
			tag.download_button.setBackgroundResource(R.drawable.nai4);
			tag.download_button.setTextColor(Color.BLACK);
			tag.download_button.setText(R.string.gcenter_str_waiti);
		} else if ("2".equals(nowBaseGame.getState())) {
			tag.download_button.setBackgroundResource(R.drawable.nai4);
			tag.download_button.setTextColor(Color.BLACK);
			tag.download_button.setText(R.string.gcenter_str_waiting);
		} else if ("1".equals(nowBaseGame.getState())) {
			tag.download_button.setBackgroundResource(R.drawable.pipadowload_green);
			tag.download_button.setTextColor(Color.BLACK);
			tag.download_button.setText(R.string.gcenter_str_waiti);
		}
	}

	/**
	 * 更新下载速度
	 */
	private static void updataSpeed(View v, DownloadItem downItem) {
		// getPercentage is scaled by 100 before the int cast, so 0.42 sets progress 42.
		if (v.getTag() instanceof DownloadingItem) {
			DownloadingItem tag = (DownloadingItem) v.getTag();
			
			float dlprogress = downItem.getPercentage() * 100;
			long tota = downItem.getTotalSize();
			// A total of 10 bytes or less is replaced by the parsed game size; a parse failure
			// keeps it.
			if (tota <= 10) {
				try {
					tota = Long.valueOf(downItem.getBaseGame().getSize());
				} catch (Exception e) {
				}
			}
			long load = downItem.getLoadSize();
			int kb = downItem.getKb();
			tag.download_process.setProgress((int) dlprogress);

			// Whole megabytes, truncated: 15,728,640 bytes shows 15.
			int load_now = Integer.valueOf((int) (load / 1024 / 1024));

			int tota_now = Integer.valueOf((int) (tota / 1024 / 1024));

			/** 更新下载中的状态 */
			if ("3".equals(downItem.getBaseGame().getState())) {
				// Labels change only while progress is in (0, 100]; speeds of 1000 or more are
				// divided by 1024 with two decimals, so 1536 shows "1.50M/s".
				if ((dlprogress <= 100) && (dlprogress > 0)) {
					if (kb < 1000) {
						tag.tv_proportion.setText(load_now + "MB/" + tota_now +"MB");
						if (kb <= 0) {
							kb = 0;
						}
						tag.tv_speed.setText(kb + "K/s  ");
					} else {
						tag.tv_proportion.setText(load_now + "MB/" + tota_now +"MB");
						if (kb <= 0) {
							kb = 0;
						}
						double size_to = (double) (0.00 + kb) / 1024;
						DecimalFormat df = new DecimalFormat("0.00");
						String filesize = df.format(size_to);
						tag.tv_speed.setText(filesize + "M/s  ");
					}
				}
				downItem.setTmpSize((int)load);
			} else if ("2".equals(downItem.getBaseGame().getState())) {
				tag.tv_speed.setText("");
				tag.tv_proportion.setText(R.string.gcenter_str_waiting);
			} else if ("4".equals(downItem.getBaseGame().getState())) {
				tag.tv_speed.setText(load_now + "MB/" + tota_now +"MB");
				tag.tv_proportion.setText("已暂停");
			}
		}
	}

	public static void onClick(View v, View convert_view, GameBeans.Game item) {
		if (v.getId() == R.id.download_button && convert_view.getTag() instanceof DownloadingItem) {
			Context c = Pipa_CommontUtils.getGlobeContext();
			// The button text picks the action: continue starts loading and shows the state "3"
			// look, gcenter_str_waiti stops it and shows the state "4" look, without waiting for a
			// state refresh.
			DownloadingItem item_tag = (DownloadingItem) v.getTag(R.layout.manage_fragment_downloadrightnow_item);
			/** 下载状态判断 */
			if (item_tag.download_button.getText().equals(c.getString(R.string.gcenter_str_continue))) {
				System.out.println("DownloadingItemView.onClick()-->load");
				LoadManager.loadApk(item, null);

				item_tag.download_button.setBackgroundResource(R.drawable.nai4);
				item_tag.download_button.setTextColor(Color.BLACK);
				item_tag.download_button.setText(R.string.gcenter_str_waiti);
			} else if (item_tag.download_button.getText().equals(c.getString(R.string.gcenter_str_waiti))) {
				LoadManager.stopLoadApk(item);
				System.out.println("DownloadingItemView.onClick()-->stop");
				item_tag.download_button.setBackgroundResource(R.drawable.pipadowload_green);
				item_tag.download_button.setTextColor(Color.WHITE);
				item_tag.download_button.setText(c.getString(R.string.gcenter_str_continue));
			}
			// Sent for any download-button tap with a non-null item, even if neither text matched.
			if (item != null) {
				StatisticsIncident.getInstance().analysisListGameDownloadClick(c, item.getGame_name(), item.getId());
			}
		}
	}
}
