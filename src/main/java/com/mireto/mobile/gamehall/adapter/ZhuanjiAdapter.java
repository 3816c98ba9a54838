/*
 * Fills a list with album rows, each showing an album's title, summary, view and comment counts, a
 * large picture, and one game's icon, name and download button. getView inflates a row view and
 * caches a ViewHolder once, then setViewHolder binds the current ZhuanjiInfo and stores it in view
 * tags. onClick reads those tags back to download, continue, install, run, update or stop the
 * game, or to open the album screen. mUpdataView records which game id each holder currently
 * shows, so hasDownloading can find the row for a download item; onEnd clears that record.
 */
package com.mireto.mobile.gamehall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans.ZhuanjiInfo;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumSubFm;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZhuanjiAdapter extends LoadApkBaseAdapter implements View.OnClickListener {
	/**
	 * Maps each live ViewHolder to the id of the item last bound to it. Holders are the keys and
	 * row views are recycled, so rebinding overwrites the old id: holder A bound to id 7 and then
	 * reused for id 9 leaves only A mapped to 9.
	 */
	ConcurrentHashMap<ViewHolder, Integer> mUpdataView = new ConcurrentHashMap<ViewHolder, Integer>();
	private List<ZhuanjiInfo> zhuanJiList;
	private ImageLoader mImageLoader;
	private Context mContext;
	private int sourceNum;

	private static final String TAG = "ZhuanjiAdapter";

	public ZhuanjiAdapter(Context context) {
		this.mContext = context;
		zhuanJiList = new ArrayList<ZhuanjiInfo>();
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Stores fromTag in sourceNum and otherwise sets up the adapter the same way as the
	 * one-argument constructor.
	 */
	public ZhuanjiAdapter(Context context, int fromTag) {
		this(context);
		this.sourceNum = fromTag;
	}

	/**
	 * Keeps the caller's list reference rather than copying it; the list only redraws after
	 * notifyDataSetChanged.
	 */
	public void setDatas(List<ZhuanjiInfo> zhuanjiInfo) {
		zhuanJiList = zhuanjiInfo;
	}

	@Override
	public int getCount() {
		return zhuanJiList.size();
	}

	/**
	 * getView reads zhuanJiList directly by position and never goes through this method.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Listeners are attached only when a row view is first inflated, and all of them are this
		// adapter. The item they act on comes from tags rewritten on every bind, so a recycled
		// view always points at its current item.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.zhuanji_list_item, null);
			initViewHolder(viewHolder, convertView);
			viewHolder.progress_and_button_two.setOnClickListener(this);
			viewHolder.zhuanji_big_pic_layout.setOnClickListener(this);
			viewHolder.zhuanji_all_layout.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZhuanjiInfo info = zhuanJiList.get(position);
		setViewHolder(info, viewHolder);
		// setViewHolder never writes the button label, so the text that onClick later compares
		// against is whatever this call leaves there, based on info and mPool.
		AdjustDownloadState.adjustDownloadState(info, viewHolder.gdetail_bottom_dlprogress_two, viewHolder.gdetail_bottom_textview_two, mPool);
		return convertView;
	}

	private void initViewHolder(ViewHolder viewHolder, View convertView) {
		viewHolder.zhuanji_all_layout = (LinearLayout) convertView.findViewById(R.id.zhuanji_all_layout);
		viewHolder.zhuanji_big_pic_layout = (FrameLayout) convertView.findViewById(R.id.zhuanji_big_pic_layout);
		viewHolder.zhuanji_big_pic = (ImageView) convertView.findViewById(R.id.zhuanji_big_pic);
		viewHolder.zhuanji_comment_num = (TextView) convertView.findViewById(R.id.zhuanji_comment_num);
		viewHolder.zhuanji_download_name = (TextView) convertView.findViewById(R.id.zhuanji_download_name);
		viewHolder.zhuanji_download_pic = (ImageView) convertView.findViewById(R.id.zhuanji_download_pic);
		viewHolder.zhuanji_look_num = (TextView) convertView.findViewById(R.id.zhuanji_look_num);
		viewHolder.zhuanji_summary_name = (TextView) convertView.findViewById(R.id.zhuanji_summary_name);
		viewHolder.zhuanji_total_name = (TextView) convertView.findViewById(R.id.zhuanji_total_name);
		viewHolder.progress_and_button_two = (RelativeLayout) convertView.findViewById(R.id.progress_and_button_two);
		viewHolder.gdetail_bottom_textview_two = (TextView) convertView.findViewById(R.id.gdetail_bottom_textview_two);
		viewHolder.gdetail_bottom_dlprogress_two = (ProgressBar) convertView.findViewById(R.id.gdetail_bottom_dlprogress_two);
	}

	/**
	 * A null info leaves a recycled row showing its previous item's content and tags.
	 */
	private void setViewHolder(ZhuanjiInfo info, ViewHolder viewHolder) {
		if (info != null) {
			viewHolder.zhuanji_download_name.setText(info.getGame_name());
			viewHolder.zhuanji_total_name.setText(info.getTitle());
			viewHolder.zhuanji_summary_name.setText(info.getSummary());
			viewHolder.zhuanji_look_num.setText(info.getCount());
			viewHolder.zhuanji_comment_num.setText(info.getComments());
			mImageLoader.displayImage(info.getPic_1(), viewHolder.zhuanji_big_pic, ImageConfig.img_list_item_icon);
			mImageLoader.displayImage(info.getRound_pic_b(), viewHolder.zhuanji_download_pic, ImageConfig.zhuanji_img_list_item_icon);
			// The button carries both its label view and its item under id keys, because onClick
			// only receives the clicked view.
			viewHolder.progress_and_button_two.setTag(R.id.gdetail_bottom_textview_two, viewHolder.gdetail_bottom_textview_two);
			viewHolder.progress_and_button_two.setTag(R.id.progress_and_button_two, info);
			viewHolder.zhuanji_all_layout.setTag(R.id.zhuanji_all_layout, info);
			viewHolder.zhuanji_big_pic_layout.setTag(R.id.zhuanji_big_pic_layout, info);
			mUpdataView.put(viewHolder, info.getId());
		}
	}

	class ViewHolder {
		LinearLayout zhuanji_all_layout;// 整个转集栏目
		TextView zhuanji_total_name;// 总标题
		TextView zhuanji_summary_name;// 总概要
		FrameLayout zhuanji_big_pic_layout;// 推荐专辑的大图
		ImageView zhuanji_big_pic;// 推荐专辑的大图
		TextView zhuanji_look_num;// 专辑人气数
		TextView zhuanji_comment_num;// 专辑评价数
		ImageView zhuanji_download_pic;// 下载小图标
		TextView zhuanji_download_name;// 游戏名称
		RelativeLayout progress_and_button_two;// 多布局
		TextView gdetail_bottom_textview_two;// 下载控件
		ProgressBar gdetail_bottom_dlprogress_two;// 进度条控件
	}

	@Override
	public void onClick(View v) {
		TextView bottowTextview;
		// Dispatches on the clicked view's id; the three ids match the three views that get this
		// listener in getView.
		if (v.getId() == R.id.progress_and_button_two) {
			ZhuanjiInfo info = (ZhuanjiInfo) v.getTag(R.id.progress_and_button_two);
			bottowTextview = (TextView) v.getTag(R.id.gdetail_bottom_textview_two);
			String label = bottowTextview.getText().toString().trim();
			// 根据按钮当前文字决定下载、继续、安装、运行、更新或暂停
			if (mContext.getString(R.string.gdetail_click2load).equals(label)) {
				// Only the fresh-download and update branches call regGame before loadApk; the
				// continue branch calls loadApk alone.
				mPool.regGame(info);
				LoadManager.loadApk(info, mContext);
				// notifyDataSetChanged rebinds the visible rows, so each one passes through
				// AdjustDownloadState again.
				notifyDataSetChanged();
			} else if (mContext.getString(R.string.gdetail_continue).equals(label)) {
				LoadManager.loadApk(info, mContext);
				notifyDataSetChanged();
			} else if (mContext.getString(R.string.gdetail_installapk).equals(label)) {
				DeviceUtils.installGame(mContext, info);
			} else if (mContext.getString(R.string.gdetail_startgame).equals(label)) {
				DeviceUtils.run(info);
			} else if (mContext.getString(R.string.gdetail_update).equals(label)) {
				mPool.regGame(info);
				LoadManager.loadApk(info, mContext);
				notifyDataSetChanged();
			} else {
				// Any label not matched above, including an empty one, stops the download.
				LoadManager.stopLoadApk(info);
				notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.zhuanji_all_layout) {
			ZhuanjiInfo info = (ZhuanjiInfo) v.getTag(R.id.zhuanji_all_layout);
			// Navigation happens only when the context is a SubActivityFragment, and taps from
			// other hosts are ignored. The context is then cast to Activity for IntentUtils.
			if (mContext != null && mContext instanceof SubActivityFragment) {
				Intent intent = new Intent(mContext, TuijianAlbumSubFm.class);
				// The album id is sent as a string under sid, together with the album title and a
				// fixed fromtag of 12.
				intent.putExtra("sid", String.valueOf(info.getId()));
				intent.putExtra("title", info.getTitle());
				intent.putExtra("fromtag", 12);
				mContext.startActivity(intent);
				IntentUtils.startSubActivity((Activity) mContext);
			}
		} else if (v.getId() == R.id.zhuanji_big_pic_layout) {
			// Opens the same screen with the same extras as the full-row tap, using the item
			// stored in the big picture's tag.
			ZhuanjiInfo info = (ZhuanjiInfo) v.getTag(R.id.zhuanji_big_pic_layout);
			if (mContext != null && mContext instanceof SubActivityFragment) {
				Intent intent = new Intent(mContext, TuijianAlbumSubFm.class);
				intent.putExtra("sid", String.valueOf(info.getId()));
				intent.putExtra("title", info.getTitle());
				intent.putExtra("fromtag", 12);
				mContext.startActivity(intent);
				IntentUtils.startSubActivity((Activity) mContext);
			}
		}
	}

	@Override
	public void onEnd() {
		// Runs the base class's onEnd first, then drops every holder-to-id mapping.
		super.onEnd();
		mUpdataView.clear();
	}

	/**
	 * Returns the holder currently showing the item's game, or null when the item, its game or a
	 * matching id is absent.
	 */
	public ViewHolder hasDownloading(DownloadItem item) {
		// contains() checks the mapped game ids, not the holders
		if (item == null || item.getBaseGame() == null || !mUpdataView.contains(item.getBaseGame().getId())) {
			return null;
		}
		// Scans the holders for one whose recorded id equals the item's game id; if several match,
		// the first in key-set iteration order wins.
		Set<ViewHolder> mAdapterHolders = mUpdataView.keySet();
		for (ViewHolder zhuanjiAdapterHolder : mAdapterHolders) {
			if (mUpdataView.get(zhuanjiAdapterHolder) == item.getBaseGame().getId()) {
				return zhuanjiAdapterHolder;
			}
		}
		return null;
	}
}
