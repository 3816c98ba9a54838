/*
 * Binds a list of game records to rows of a LoadMoreListView. Each row shows an icon, name,
 * rating, category, size, an optional summary and a download button. The button's label and
 * progress come from AdjustDownloadState and the download pool mPool inherited from
 * LoadApkBaseAdapter. getView caches row views in GameListAdapterHolder and records in mUpdataView
 * which game id each holder shows, so hasDownloading can find the row on screen for a download
 * item; onEnd clears that map. onClick dispatches on the clicked view: delete cross, download
 * button or row body.
 */
package com.mireto.mobile.gamehall.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.homepage.HomePageActivity;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.search.SearchActivityNew;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.window.ShowdeleteDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalBitmap;

public class GameListAdapter extends LoadApkBaseAdapter implements
		View.OnClickListener, CustomerScrollListener {
	/**
	 * Backing list for getCount, getItem and getView; setDatas replaces the reference, so later
	 * addDatas or clearDatas change the list the caller passed in.
	 */
	protected List<GameBeans.Game> mGames = new ArrayList<GameBeans.Game>();
	GameBeans.Game mGame = new GameBeans.Game();
	protected Context mContext;
	protected LoadMoreListView mListView;
	protected boolean showGameInfo = true;
	protected boolean showDelGame = false;
	/**
	 * Passed to PageActionStatistics when a row is opened; stays 0 unless the three-argument
	 * constructor is used.
	 */
	private int sourceNum;

	String intentType;
	TextView dlInfo;
	DownloadItem dlItem;
	Html.ImageGetter iger;
	/**
	 * Maps each bound row holder to the game id it currently displays; getView overwrites the
	 * entry when a holder is reused, so each holder appears once with its latest id.
	 */
	ConcurrentHashMap<GameListAdapterHolder, Integer> mUpdataView = new ConcurrentHashMap<GameListAdapterHolder, Integer>();
	/**
	 * When true and no summary is shown, getView falls back to the game's archives content.
	 */
	protected boolean showAc = false;
	protected ImageLoader mImageLoader;
	OnListenerDelItem mListenerDelItem;
	AbsListView.OnScrollListener mScrollListener;
	

	public AbsListView.OnScrollListener getmScrollListener() {
		return mScrollListener;
	}

	public void setScrollListener(AbsListView.OnScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	public  interface OnListenerDelItem {
		public void onDel(GameBeans.Game game);
	}


	/**
	 * Registers this adapter as the list's custom scroll listener so the scroll callbacks below
	 * receive events; listView must be non-null.
	 */
	public GameListAdapter(Context context, LoadMoreListView listView) {
		this.mContext = context;
		this.mGames = new ArrayList<GameBeans.Game>();
		this.mListView = listView;
		this.mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The FinalBitmap argument is not stored, and mGames keeps the list from its field
	 * initializer.
	 */
	public GameListAdapter(Context context, LoadMoreListView listView,FinalBitmap finalBitmap) {
		this.mContext = context;
		this.mListView = listView;
		this.mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
	}

	public GameListAdapter(Context context, LoadMoreListView listView,int sourceNum) {
		this(context,listView);
		this.sourceNum = sourceNum;
		
	}

	public void setIntentType(String intetype) {
		intentType = intetype;
	}

	public void setShowDelGame(boolean del) {
		this.showDelGame = del;
	}
	public void setListenerDelItem(OnListenerDelItem l){
		mListenerDelItem =  l;
	}

	/**
	 * Neither this nor setDatas or clearDatas calls notifyDataSetChanged, so the list view redraws
	 * only when that is called.
	 */
	public void addDatas(List<GameBeans.Game> games) {
		this.mGames.addAll(games);
	}
	public void setDatas(List<GameBeans.Game> games) {
		this.mGames = games;
	}
	

	public void clearDatas() {
		this.mGames.clear();
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are removed.
		return position;
	}

	public void setShowAc(boolean show) {
		this.showAc = show;
	}

	public void setShowGameInfo(boolean show) {
		this.showGameInfo = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GameListAdapterHolder holder;

		// Rows are inflated and their child views looked up only once; reused rows get the holder
		// back from the tag.
		if (convertView == null) {

			holder = new GameListAdapterHolder();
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
			holder.relativeLayout = (ViewGroup) convertView
					.findViewById(R.id.single_layout);
			holder.game_size = (TextView) convertView
					.findViewById(R.id.gcenter_sc_glist_gsize);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.progress_and_button_two);
			holder.bottomProgress = (ProgressBar) convertView
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) convertView
					.findViewById(R.id.gdetail_bottom_textview_two);

			// The button and the delete cross share this adapter as click listener; onClick tells
			// them apart by view id.
			holder.layout.setOnClickListener(GameListAdapter.this);
			holder.line = convertView.findViewById(R.id.inner_line);
			holder.delView = convertView.findViewById(R.id.chacha_seucce);// 删除用
			holder.delView.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (GameListAdapterHolder) convertView.getTag();

		}
		// The button carries the game, its label view and the holder under separate keys; onClick
		// reads the game and the label back by the same keys, so these keys must stay in step with
		// it.
		final GameBeans.Game game = mGames.get(position);
		holder.layout.setTag(R.id.progress_and_button_two, game);
		holder.layout.setTag(R.id.gdetail_bottom_textview_two,holder.bottomProText);
		holder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, holder);
		holder.layout.setTag(R.layout.gcenter_sc_gamelist_item, holder);
		holder.layout.setTag(R.string.gdetail_yang_int, position);
		holder.relativeLayout.setTag(R.id.single_layout, game);
		holder.relativeLayout.setOnClickListener(GameListAdapter.this);
		holder.bottomProText.setTag(R.id.gdetail_bottom_textview_two,
				holder.bottomProText);
		// Rating gets the 分 suffix, e.g. a star value of 4.5 shows "4.5分".
		holder.gcenter_s_o.setText(String.valueOf(game.getStar()) + "分");
		holder.gcenter_sc_glist_updatetime.setText(game.getCategory_name());
		holder.game_name.setText(game.getGame_name());
		// Size as computed by CommonUtil.DecimalMethod, shown with an M suffix.
		BigDecimal bd = CommonUtil.DecimalMethod(game);
		holder.game_size.setText(bd + "M");
		//避免一些不必要的加载工作
		mImageLoader.cancelDisplayTask(holder.game_icon);
		mImageLoader.displayImage(game.getRound_pic_b(), holder.game_icon,ImageConfig.img_list_item_icon);
		// Overwrites this holder's previous game id, keeping hasDownloading pointed at what is on
		// screen.
		mUpdataView.put(holder, game.getId());
		// Summary takes precedence over archives content; when neither applies, the text and
		// divider are hidden so a reused row does not keep stale text.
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
		// The game is stored as the cross's tag so onClick's delete branch knows which game to
		// remove.
		if (showDelGame) {
			holder.delView.setVisibility(View.VISIBLE);
			holder.delView.setTag(game);
		}
		// Sets the button's progress and label from the game's download state via mPool; onClick
		// later chooses its action from this label text.
		AdjustDownloadState.adjustDownloadState(game,
				holder.bottomProgress, holder.bottomProText, mPool);
		return convertView;
	}

	/**
	 * Caches a row's child views so lookups run only at inflation; it is also a key of
	 * mUpdataView, compared by identity because equals is not overridden.
	 */
	public static class GameListAdapterHolder {
		public TextView gcenter_s_o;
		public TextView gcenter_sc_glist_updatetime;
		public LinearLayout serch_addinfo;
		public ImageView game_icon;
		public TextView game_name;
		public RelativeLayout layout;
		public ProgressBar bottomProgress;
		public TextView bottomProText;
		public ViewGroup relativeLayout;
		public TextView game_size;
		public TextView serchinfo;
		public View line;
		public View delView;

	}

	/**
	 * Returns the holder currently showing the item's game, or null if the item or its game is
	 * null or no holder shows that id. ConcurrentHashMap.contains tests values, so the early check
	 * asks whether any row displays the id before the keys are scanned for the matching holder.
	 */
	public GameListAdapterHolder hasDownloading(DownloadItem item) {
		if (item == null || item.getBaseGame() == null
				|| !mUpdataView.contains(item.getBaseGame().getId())) {
			return null;
		}
		Set<GameListAdapterHolder> mAdapterHolders = mUpdataView.keySet();
		Iterator<GameListAdapterHolder> iterator = mAdapterHolders.iterator();
		while (iterator.hasNext()) {
			GameListAdapterHolder gameListAdapterHolder = iterator
					.next();
			int gid = mUpdataView.get(gameListAdapterHolder);
			if (gid == item.getBaseGame().getId()) {
				return gameListAdapterHolder;
			}
		}
		return null;
	}


	/**
	 * mPool is told first; image loading pauses during fling and touch scroll and resumes when
	 * idle, then the optional outer listener is told.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mPool.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoader.pause();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mImageLoader.pause();
		}else {
			mImageLoader.resume();
		}
		if(mScrollListener != null){
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// Forwards the scroll position to the pool and then to the outer listener, if set.
		mPool.onScroll(view, firstVisiableItem, visibleItemCount,
				totalItemCount);
		if(mScrollListener != null){
			mScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Refreshes the game's state through LoadManager.getItemState, then maps the state string to a
	 * button label and progress. States 2, 3 and 4 look up the download item in mPool and turn its
	 * fraction into secondary progress, e.g. 0.42 gives 42. A state outside 1 to 7 leaves the
	 * views as they are.
	 */
	public void judgeBottomDLState(GameBeans.Game gameInfo,
			GameListAdapterHolder holder, int position) {
		LoadManager.getItemState(gameInfo);
		String state = gameInfo.getState();

		if ("7".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_update));
		} else if ("6".equals(state)) {
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_startgame));
		} else if ("5".equals(state)) {
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_installapk));
		} else if ("4".equals(state)) {
			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_continue));
			holder.bottomProgress.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				holder.bottomProgress
						.setSecondaryProgress((int) (dlItem.getPercentage() * 100));

			}
		} else if ("3".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				holder.bottomProgress.setProgress(100);
				holder.bottomProgress
						.setSecondaryProgress((int) (dlItem.getPercentage() * 100));

				// The label shows the whole percent, e.g. 0.427 gives "42%"; 0 or anything above
				// 100 shows the downloading text, and a missing download item leaves the label
				// unchanged.
				float dlprogress = dlItem.getPercentage() * 100;
				if (dlprogress <= 100 && dlprogress > 0) {
					holder.bottomProText.setText((int) dlprogress + "%");
				} else {
					holder.bottomProText.setText(mContext
							.getString(R.string.gdetail_dloading));
				}
			}

		} else if ("2".equals(state)) {
			holder.bottomProgress.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {

				holder.bottomProgress
						.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
			}

			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_waiting));
		} else if ("1".equals(state)) {
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext
					.getString(R.string.gdetail_click2load));
		}
	}

	@Override
	public void onClick(View v) {
		// The game is removed, the list refreshed and the listener told only inside the dialog's
		// delectclik callback; delectclik_right does nothing.
		if (v.getId() == R.id.chacha_seucce) {
			if (v.getTag() instanceof GameBeans.Game) {
				final GameBeans.Game game = (GameBeans.Game) v.getTag();
				ShowdeleteDialog.showdeletDialog(mContext,3, new ShowdeleteDialog.Delectonclik() {

					@Override
					public void delectclik() {
						mGames.remove(game);
						notifyDataSetChanged();
						if(mListenerDelItem != null){
							mListenerDelItem.onDel(game);
						}
					}
					@Override
					public void delectclik_right() {
						
					}
				});
			}

		} else if (v.getId() == R.id.progress_and_button_two) {

			GameBeans.Game gameInfo = (GameBeans.Game) v
					.getTag(R.id.progress_and_button_two);
			TextView btnText = (TextView) v
					.getTag(R.id.gdetail_bottom_textview_two);

			// The action is picked by comparing the visible label with string resources, so the
			// labels set for the button must use these same strings; a label that matches none,
			// such as a percentage, stops the download.
			String label = btnText.getText().toString().trim();

			if (label.equals(mContext
					.getString(R.string.gdetail_click2load))) {
				// Registers the game with the pool before starting the load; the update label
				// takes the same path.
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo, mContext);
				
				notifyDataSetChanged();
			} else if (label.equals(mContext
					.getString(R.string.gdetail_installapk))) {
				DeviceUtils.installGame(mContext, gameInfo);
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
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
			}
		} else {
			// The row body opens details only when DeviceUtils does not report -1; otherwise a
			// long toast is shown.
			if (DeviceUtils.isNetwotEnable(mContext) == -1) {
				Toast.makeText(mContext, "网络不可用请检查网络", Toast.LENGTH_LONG).show();
			} else {

				final GameBeans.Game gameInfo = (GameBeans.Game) v
						.getTag(R.id.single_layout);
				Log.i("downloadurl", "下载的链接=downloadaddr="+gameInfo.getDownload_addr());
				
				// Records the open event under sourceNum before the detail screen is started.
				PageActionStatistics.getInstance().actionOnEvents(mContext,sourceNum,
						String.valueOf(gameInfo.getId()),
						gameInfo.getGame_name(), gameInfo.getCategory_name());
				// How the detail screen is launched depends on the context type. HomePageActivity
				// starts it from its parent activity. SearchActivityNew starts it from its parent
				// only when it is a child activity. Any other context starts nothing.
				if (mContext != null && mContext instanceof SubActivityFragment) {
					IntentUtils
							.startDetail(mContext, gameInfo, intentType);
				} else if (mContext != null
						&& mContext instanceof HomePageActivity) {
					IntentUtils.startDetail(((Activity) mContext).getParent(),
							gameInfo, intentType);
				} else if (mContext != null
						&& mContext instanceof SearchActivityNew) {
					Activity mActivity = (SearchActivityNew) mContext;
					if (mActivity.isChild()) {
						IntentUtils.startDetail(mActivity.getParent(), gameInfo
								.getId() + "", gameInfo.getApkpackage(), intentType);
					} else {
						IntentUtils.startDetail(mActivity, gameInfo.getId()
								+ "", gameInfo.getApkpackage(), intentType);
					}
				}
			}
		}
	}

	/**
	 * Runs the base class's end handling first, then empties the holder-to-id map, so
	 * hasDownloading returns null until rows are bound again.
	 */
	@Override
	public void onEnd() {
		super.onEnd();
		mUpdataView.clear();
	}

}
