/*
 * Holds the child views of one download-list row; DownloadingItemView.getView fills it once and
 * stores it as the row's tag for later updates.
 */
package com.mireto.mobile.gamehall.ui.tag;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadingItem {

	public ImageView game_icon;

	public ImageView del_game;

	public TextView game_name;

	public TextView tv_proportion;
	public TextView tv_speed;

	public Button download_button;

	public ProgressBar download_process;

	public View mLayoutCover;

	public View content_view;
}
