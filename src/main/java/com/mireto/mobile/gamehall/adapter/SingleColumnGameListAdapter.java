/*
 * Binds a list of games to rows of a LoadMoreListView. Each row shows an icon, a name, a score, a
 * type, a size and a download button whose label and progress follow the game's download state.
 * The adapter registers itself as the list's custom scroll listener: it pauses image loading
 * during flings and forwards each scroll event to the inherited mPool and to an optional outside
 * listener. getView stores the game and its views as tags on the button and the row. onClick reads
 * them back and acts on the button's current label, or opens the detail screen for a row click.
 */
package com.mireto.mobile.gamehall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 游戏列表适配器
 */
public class SingleColumnGameListAdapter extends LoadApkBaseAdapter implements
		View.OnClickListener, CustomerScrollListener {

	private Context mContext;
	/**
	 * setDatas replaces this reference with the caller's list, so later addDatas calls append to
	 * that same list object.
	 */
	private List<GameBeans.Game> mGames = new ArrayList<GameBeans.Game>();
	private LoadMoreListView mListView;
	static final String TAG = SingleColumnGameListAdapter.class.getName();
	AbsListView.OnScrollListener mScrollListener;
	Html.ImageGetter iger;
	ImageLoader mImageLoader;

	/**
	 * Registering with setCustomerScrollListener routes the list's scroll callbacks to onScroll
	 * and onScrollStateChanged below.
	 */
	@SuppressLint("SimpleDateFormat")
	public SingleColumnGameListAdapter(Context context, LoadMoreListView lmlv,
			FinalBitmap finalBitmap) {
		mContext = context;
		mListView = lmlv;
		mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
	}

	public SingleColumnGameListAdapter(Context context, int type,
			LoadMoreListView lmlv, FinalBitmap finalBitmap) {
		this(context, lmlv, finalBitmap);
	}

	public SingleColumnGameListAdapter(Context context, LoadMoreListView lmlv) {
		mContext = context;
		mGames = new ArrayList<GameBeans.Game>();
		mListView = lmlv;
		mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
	}

	public AbsListView.OnScrollListener getmScrollListener() {
		return mScrollListener;
	}

	/**
	 * An optional listener that receives every scroll event after the adapter and mPool have
	 * handled it.
	 */
	public void setScrollListener(AbsListView.OnScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	public void addDatas(List<GameBeans.Game> datas) {
		mGames.addAll(datas);
	}

	public void setDatas(List<GameBeans.Game> datas) {
		mGames = datas;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	private int topGame = 0;

	@Override
	public Object getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and kept in a Holder stored as the row's tag,
		// so recycled rows skip findViewById.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gcenter_sc_gamelist_item, parent, false);
			holder.serch_addinfo = (LinearLayout) convertView
					.findViewById(R.id.serch_addinfo);

			holder.game_icon = (ImageView) convertView
					.findViewById(R.id.gcenter_sc_glist_gicon);
			holder.game_name = (TextView) convertView
					.findViewById(R.id.gcenter_sc_glist_gname);
			holder.gcenter_s_o = (TextView) convertView
					.findViewById(R.id.gcenter_s);
			holder.serchinfo = (TextView) convertView
					.findViewById(R.id.serchinfo);
			holder.gcenter_sc_glist_updatetime = (TextView) convertView
					.findViewById(R.id.type_naitang);
			holder.relativeLayout = (ViewGroup)convertView.findViewById(R.id.single_layout);
			holder.game_size = (TextView) convertView
					.findViewById(R.id.gcenter_sc_glist_gsize);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.progress_and_button_two);
			holder.bottomProgress = (ProgressBar) convertView
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) convertView
					.findViewById(R.id.gdetail_bottom_textview_two);
			// The listener is attached once, when the row is inflated; the game it acts on is read
			// from tags that are reset on every bind.
			holder.layout.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GameBeans.Game game = mGames.get(position);
		
		// The tags must be rewritten on each bind because a recycled row may now show a different
		// game; onClick reads the game and the label TextView back through these same keys.
		holder.layout.setTag(R.id.progress_and_button_two, game);
		holder.layout
				.setTag(R.id.gdetail_bottom_textview_two, holder.bottomProText);
		holder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, holder);
		holder.layout.setTag(R.layout.gcenter_sc_gamelist_item, holder);
		holder.layout.setTag(R.string.gdetail_yang_int, position);// 标记位置
		holder.relativeLayout.setTag(R.id.single_layout, game);
		holder.relativeLayout.setOnClickListener(this);
		holder.bottomProText.setTag(R.id.gdetail_bottom_textview_two,
				holder.bottomProText);
		holder.gcenter_s_o.setText(String.valueOf(game.getStar()) + "分");
		holder.gcenter_sc_glist_updatetime.setText(game.getStypeName());
		holder.game_name.setText(game.getGame_name());
		// The size value comes from CommonUtil.DecimalMethod and is shown with an "M" suffix.
		BigDecimal bd = CommonUtil.DecimalMethod(game);
		holder.game_size.setText(bd + "M");
		// Cancelling first stops a recycled ImageView from receiving the icon of the game it
		// showed before.
		mImageLoader.cancelDisplayTask(holder.game_icon);
		mImageLoader.displayImage(game.getRound_pic_b(), holder.game_icon, ImageConfig.img_list_item_icon);

		judgeBottomDLState(game, holder, position);
		return convertView;
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling pauses image loading; touch scrolling and any other state resume it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoader.pause();
		}else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mImageLoader.resume();
		}else{
			mImageLoader.resume();
		}
		mPool.onScrollStateChanged(view, scrollState);
		if (mScrollListener!=null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mPool.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mScrollListener!=null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 判断底部按钮状态
	 * 
	 * @param gameInfo
	 */
	public void judgeBottomDLState(GameBeans.Game gameInfo, Holder holder,
			final int position) {
		// The state string is read from gameInfo right after this call.
		LoadManager.getItemState(gameInfo);
		String state = gameInfo.getState();
		// States are string codes "1" to "7", each mapped to a label and progress values; any
		// other value sets nothing, so the views keep what they last showed.
		if ("7".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_update));

		} else if ("6".equals(state)) {
			holder.bottomProgress.setProgress(0);
			holder.bottomProText
					.setText(mContext.getString(R.string.gdetail_startgame));

		} else if ("5".equals(state)) {
			holder.bottomProgress.setProgress(0);
			holder.bottomProText
					.setText(mContext.getString(R.string.gdetail_installapk));
		} else if ("4".equals(state)) {
			holder.bottomProText
					.setText(mContext.getString(R.string.gdetail_continue));
			holder.bottomProgress.setProgress(0);
			// get the percentage value
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				holder.bottomProgress.setSecondaryProgress((int) (dlItem
						.getPercentage() * 100));
			}

		} else if ("3".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				// While downloading, the primary bar is filled to 100 and the percentage is drawn
				// as secondary progress.
				holder.bottomProgress.setProgress(100);
				holder.bottomProgress.setSecondaryProgress((int) (dlItem
						.getPercentage() * 100));
				float dlprogress = dlItem.getPercentage() * 100;
				// A fraction of 0.375 gives 37.5 and the label "37%"; a value of 0 or above 100
				// shows the generic downloading text instead.
				if (dlprogress <= 100 && dlprogress > 0) {
					holder.bottomProText.setText((int) dlprogress + "%");
				} else {
					holder.bottomProText.setText(mContext.getString(R.string.gdetail_dloading));
				}
			}
		} else if ("2".equals(state)) {
			holder.bottomProgress.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				holder.bottomProgress.setSecondaryProgress((int) (dlItem
						.getPercentage() * 100));
			}
			holder.bottomProText
					.setText(mContext.getString(R.string.gdetail_waiting));
		} else if ("1".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText
					.setText(mContext.getString(R.string.gdetail_click2load));
		}
	}

	/**
	 * Shared across judgeBottomDLState calls; it holds only the item queried most recently.
	 */
	DownloadItem dlItem;
	TextView dlInfo;
	GameBeans.Game mGame = new GameBeans.Game();

	@Override
	public void onClick(View v) {
		// The action is chosen by comparing the button's trimmed label with the string resources,
		// so the labels set in judgeBottomDLState drive this dispatch.
		if (v.getId() == R.id.progress_and_button_two) {
			GameBeans.Game gameInfo = (GameBeans.Game) v
					.getTag(R.id.progress_and_button_two);
			TextView btnText = (TextView) v
					.getTag(R.id.gdetail_bottom_textview_two);
			String label = btnText.getText().toString().trim();
			if (label.equals(mContext.getString(R.string.gdetail_click2load))) {
				// Starting a new download registers the game with mPool before loading; resuming
				// from the continue label skips registration.
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo, mContext);
				// Rebinding the rows lets judgeBottomDLState redraw the labels and progress for
				// the new state.
				notifyDataSetChanged();
			} else if (label.equals(mContext
					.getString(R.string.gdetail_installapk))) {
				DeviceUtils.install(gameInfo);
			} else if (label.equals(
					mContext.getString(R.string.gdetail_continue))) {
				LoadManager.loadApk(gameInfo, mContext);
				notifyDataSetChanged();
			} else if (label.equals(mContext
					.getString(R.string.gdetail_startgame))) {
				DeviceUtils.run(gameInfo);

			} else if (label.equals(mContext
					.getString(R.string.gdetail_update))) {
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo, mContext);
				notifyDataSetChanged();

			} else {
				// Any other label, such as a percentage, the downloading text or the waiting text,
				// stops the download.
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
			}
		} else {
			// A result of -1 means no network; the toast says the network is unavailable and asks
			// the user to check it.
			if (DeviceUtils.isNetwotEnable(mContext) == -1) {
				Toast.makeText(mContext, "网络不可用请检查网络", Toast.LENGTH_LONG).show();
			} else {
				GameBeans.Game gameInfo = (GameBeans.Game) v.getTag(R.id.single_layout);
				Intent intent = new Intent(mContext, DetailInfoActivity.class);
				// The game id is passed as a string under both "id" and "gid", together with the
				// current state.
				intent.putExtra("id", gameInfo.getId() + "");
				intent.putExtra("gid", gameInfo.getId()+"");
				intent.putExtra("state", gameInfo.getState());
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Holds a row's child views; getView stores it both as the row's tag and under two keys on the
	 * download button.
	 */
	class Holder {

		ImageView game_icon;
		TextView dlInfo;
		TextView serchinfo;
		TextView gcenter_s_o;
		TextView game_size, game_name, gcenter_sc_glist_updatetime;
		RelativeLayout layout;
		LinearLayout single_conver;
		LinearLayout serch_addinfo;
		RelativeLayout slinge_relatace;
		ViewGroup relativeLayout;
		ProgressBar bottomProgress;
		TextView bottomProText;
		ImageButton startBtn;
		ImageButton runBtn;
		ImageButton pauseBtn;
		ImageButton resumeBtn;
		ImageButton installBtn;
		ImageButton uploadBtn;
		int num;

	}

}
