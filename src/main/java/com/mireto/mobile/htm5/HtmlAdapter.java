/*
 * Binds rows of an HTML5 game list on top of `GameListAdapter`, reusing its holder, game list,
 * image loader, pool and display flags. Each row is inflated once and its holder is cached in the
 * view tag. On every bind, the row's `Game` is stored as a tag under a view ID on both the play
 * button and the whole row. `onClick` reads that game back, turns it into JSON and launches the
 * HTML5 player with it.
 */
package com.mireto.mobile.htm5;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.adapter.AdjustDownloadState;
import com.mireto.mobile.gamehall.adapter.GameListAdapter;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.math.BigDecimal;

public class HtmlAdapter extends GameListAdapter implements CustomerScrollListener {
	Context context;

	/**
	 * The context is kept here as well as in the superclass because `onClick` casts it to
	 * `Activity`, so this adapter must be built with an activity.
	 */
	public HtmlAdapter(Context context, LoadMoreListView mListView) {
		super(context, mListView);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameListAdapterHolder holder;

		// Views are looked up only for a newly inflated row. A recycled row gets its holder back
		// from the tag, and the click listeners set on it then still apply.
		if (convertView == null) {
			holder = new GameListAdapterHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gcenter_sc_gamelist_item_html5, parent, false);

			holder.serch_addinfo = (LinearLayout) convertView.findViewById(R.id.serch_addinfo);

			holder.game_icon = (ImageView) convertView.findViewById(R.id.gcenter_sc_glist_gicon);
			holder.game_name = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gname);

			holder.gcenter_s_o = (TextView) convertView.findViewById(R.id.gcenter_s);
			holder.serchinfo = (TextView) convertView.findViewById(R.id.serchinfo);
			holder.gcenter_sc_glist_updatetime = (TextView) convertView.findViewById(R.id.type_naitang);

			holder.relativeLayout = (ViewGroup) convertView.findViewById(R.id.single_layout);

			holder.game_size = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gsize);

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.progress_and_button_two);
			holder.bottomProgress = (ProgressBar) convertView.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) convertView.findViewById(R.id.gdetail_bottom_textview_two);
			holder.layout.setOnClickListener(this);

			holder.line = convertView.findViewById(R.id.inner_line);
			holder.delView = convertView.findViewById(R.id.chacha_seucce);
			holder.delView.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (GameListAdapterHolder) convertView.getTag();
		}

		Game game = mGames.get(position);

		// Tags are keyed by resource IDs, so one view carries several values: the game, the text
		// view, the holder (under two keys) and the row position.
		holder.layout.setTag(R.id.progress_and_button_two, game);
		holder.layout.setTag(R.id.gdetail_bottom_textview_two, holder.bottomProText);
		holder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, holder);
		holder.layout.setTag(R.layout.gcenter_sc_gamelist_item, holder);

		holder.layout.setTag(R.string.gdetail_yang_int, position);
		holder.relativeLayout.setTag(R.id.single_layout, game);
		holder.relativeLayout.setOnClickListener(this);

		holder.bottomProText.setTag(R.id.gdetail_bottom_textview_two, holder.bottomProText);
		holder.gcenter_s_o.setText(String.valueOf(game.getStar()) + "分");
		holder.gcenter_sc_glist_updatetime.setText("Html5游戏");
		holder.game_name.setText(game.getGame_name());
		BigDecimal bd = CommonUtil.DecimalMethod(game);
		holder.game_size.setText(bd + "M");
		// A recycled row may still have an icon load pending for its previous game. Cancelling it
		// first keeps that older image from landing on this row.
		mImageLoader.cancelDisplayTask(holder.game_icon);
		mImageLoader.displayImage(game.getRound_pic_b(), holder.game_icon, ImageConfig.img_list_item_icon);

		// Summary text takes priority when `showGameInfo` is set. Archive content is used only if
		// the summary is not shown. Otherwise the text and its divider are both hidden, and either
		// text is rendered as HTML.
		if (showGameInfo && !TextUtils.isEmpty(game.getSummary())) {
			holder.serchinfo.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.serchinfo.setText(Html.fromHtml(game.getSummary()));
		} else if (showAc && !TextUtils.isEmpty(game.getArchives_content())) {
			holder.serchinfo.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.serchinfo.setText(Html.fromHtml(game.getArchives_content()));
		} else {
			holder.serchinfo.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}
		if (showDelGame) {
			holder.delView.setVisibility(View.VISIBLE);
			holder.delView.setTag(game);
		}
		// The download-state helper runs first, and `isHteml5Layout` then overwrites the button
		// text it may have set.
		AdjustDownloadState.adjustDownloadState(game, holder.bottomProgress, holder.bottomProText, mPool);
		isHteml5Layout(holder);
		return convertView;
	}

	/**
	 * Protected hook that labels the row button as playable. A subclass can override it to change
	 * the label.
	 */
	protected void isHteml5Layout(GameListAdapterHolder holder) {
		holder.bottomProText.setText("马上玩");
	}

	@Override
	public void onClick(View v) {
		// Both the play button and the row body open the same game the same way. The game comes
		// back from the tag set in `getView`, so a click always reflects the row's most recent
		// bind.
		if (v.getId() == R.id.progress_and_button_two) {
			Game game = (Game) v.getTag(R.id.progress_and_button_two);
			String json = FastJsonHelper.createJsonString(game);
			IntentUtils.startHtml5Game((Activity) context, json, "html5ListEvent");
		} else if (v.getId() == R.id.single_layout) {
			Game game = (Game) v.getTag(R.id.single_layout);
			String json = FastJsonHelper.createJsonString(game);
			IntentUtils.startHtml5Game((Activity) context, json, "html5ListEvent");
		}
	}

}
