/*
 * Binds a list of games to grid cells that show an icon, name, category, size in megabytes, like
 * count and a download button whose label and progress follow each game's download state. getView
 * fills a cached Holder, stores the game and its label view as tags on the two clickable areas,
 * and calls judgeBottomDLState to set the button. onClick reads those tags back and picks an
 * action from the label text, so the labels set while binding decide what a tap does. Scroll
 * events go to the inherited mPool and then to an optional outside listener.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.List;

public class GridViewAdapter extends LoadApkBaseAdapter implements View.OnClickListener,
		CustomerScrollListener {
	private List<Game> games;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Optional outside listener that gets every scroll callback after the download pool has
	 * handled it.
	 */
	AbsListView.OnScrollListener mScrollListener;

	public GridViewAdapter(List<Game> games, Context mContext) {
		this.games = games;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	public AbsListView.OnScrollListener getmScrollListener() {
		return mScrollListener;
	}

	public void setScrollListener(AbsListView.OnScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {

		return games.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates and looks up views only for a new cell; recycled cells reuse the Holder stored
		// in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.subNameTxt = (TextView) convertView
					.findViewById(R.id.subNameTxt);
			holder.gameSizeTxt = (TextView) convertView
					.findViewById(R.id.gameSizeTxt);
			holder.countTxt = (TextView) convertView
					.findViewById(R.id.countTxt);
			holder.downLayout = convertView.findViewById(R.id.downLayout);
			holder.progressTxt = (TextView)convertView.findViewById(R.id.progressTxt);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
			holder.leftLayout = convertView.findViewById(R.id.leftLayout);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Game bean = games.get(position);
		// Cancels any image load still pending on a recycled ImageView so an earlier row's picture
		// does not land in this cell.
		imageLoader.cancelDisplayTask(holder.imageView);
		imageLoader.displayImage(bean.getOnline_pic(), holder.imageView,
				ImageConfig.ONLINEGAME);
		holder.nameTxt.setText(bean.getGame_name());
		holder.subNameTxt.setText(bean.getCategory_name());
		// Converts bytes to megabytes rounded half-up to two places: 3670016 / 1048576 = 3.5,
		// shown as 3.50M.
		BigDecimal bd = new BigDecimal(Float.valueOf(bean.getSize()) / 1048576f)
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		holder.gameSizeTxt.setText(bd + "M");
		holder.countTxt.setText(bean.getStar5() + "人喜欢");
		// Both clickable areas carry the game and this cell's label view under view-id keys;
		// onClick reads them back with the same keys, so the two must stay in step.
		holder.leftLayout.setTag(R.id.progressTxt, holder.progressTxt);
		holder.leftLayout.setTag(R.id.leftLayout, bean);
		holder.leftLayout.setOnClickListener(this);
		holder.downLayout.setTag(R.id.progressTxt, holder.progressTxt);
		holder.downLayout.setTag(R.id.downLayout, bean);
		holder.downLayout.setOnClickListener(this);
		judgeBottomDLState(bean, holder, position, 1);
		return convertView;
	}
	
	/**
	 * Last pool entry looked up while binding, shared by every row and overwritten on each bind.
	 */
	DownloadItem dlItem;
	
	public void judgeBottomDLState(Game gameInfo, Holder holder, int position, int tag){

		// getItemState is called before the state is read; states are compared as the text codes
		// "1" to "7", and any other value leaves the button as the recycled cell last showed it.
		LoadManager.getItemState(gameInfo);
		if ("7".equals(gameInfo.getState())) {// 更新状态
			holder.progress.setSecondaryProgress(0);
			holder.progress.setProgress(0);
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_update));
		} else if("6".equals(gameInfo.getState())) {// 开始游戏（已安装）
			holder.progress.setProgress(0);
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_startgame));
		}else if ("5".equals(gameInfo.getState())) {// 安装Apk文件
			holder.progress.setProgress(0);
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_installapk));
		} else if ("4".equals(gameInfo.getState())) {// 暂停状态
			// The pool lookup can return null, in which case only the label and the reset progress
			// are shown.
			dlItem = mPool.queryDownloadItem(gameInfo);
			holder.progress.setProgress(0);
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_continue));
			if(dlItem != null){
				holder.progress.setSecondaryProgress((int)(dlItem.getPercentage()*100));
			}
		}else if ("3".equals(gameInfo.getState())) {// 下载状态
			dlItem = mPool.queryDownloadItem(gameInfo);
			holder.progress.setSecondaryProgress(0);
			if(dlItem != null){
			holder.progress.setProgress(100);
			// The fraction becomes a percent, e.g. 0.37 gives secondary progress 37 and label 37%;
			// a percent outside (0, 100] shows the generic downloading label instead.
			holder.progress.setSecondaryProgress((int)(dlItem.getPercentage()*100));
			float dlprogress = dlItem.getPercentage() * 100;
			if(dlprogress <= 100 && dlprogress > 0){
				holder.progressTxt.setText((int) dlprogress+"%");
			}else{
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_dloading));
			}
		}
		} else if ("2".equals(gameInfo.getState())) {// 等待状态
			dlItem = mPool.queryDownloadItem(gameInfo);
			holder.progress.setProgress(0);
			if(dlItem != null){
				holder.progress.setSecondaryProgress((int)(dlItem.getPercentage()*100));
			}
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_waiting));
		}
		 else if ("1".equals(gameInfo.getState())) {// 初始状态
			holder.progress.setSecondaryProgress(0);
			holder.progress.setProgress(0);
			holder.progressTxt.setText(mContext.getString(R.string.gdetail_click2load));
		}


	}

	@Override
	public void onClick(View v) {
		// The download button dispatches on its shown label text, not on the game's state.
		if(v.getId()==R.id.downLayout){
			Game gameInfo = (Game) v.getTag(R.id.downLayout);
			TextView btnText = (TextView) v.getTag(R.id.progressTxt);
			String text = btnText.getText().toString().trim();
			// Start and update register the game with the pool before loading, while continue only
			// resumes loading; each branch that changes loading calls notifyDataSetChanged so
			// rebinding refreshes the label.
			if (text.equals(mContext.getString(R.string.gdetail_click2load))) {
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (text.equals(mContext.getString(R.string.gdetail_installapk))) {
				DeviceUtils.install(gameInfo);
			} else if (text.equals(mContext.getString(R.string.gdetail_continue))) {
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (text.equals(mContext.getString(R.string.gdetail_startgame))) {
				DeviceUtils.run(gameInfo);
			} else if (text.equals(mContext.getString(R.string.gdetail_update))) {
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else {
				// Any other label, such as waiting, a percentage or downloading, stops the
				// download.
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
			}
			return;
		}
		// Other taps open the detail page only when the network check does not return -1;
		// otherwise a toast is shown.
		if (DeviceUtils.isNetwotEnable(mContext) == -1) {
			Toast.makeText(mContext, "网络不可用请检查网络", Toast.LENGTH_LONG).show();
			return;
		} else {
			Game gameInfo = (Game) v.getTag(R.id.leftLayout);
			// Falls back to a game stored under the rightLayout key when the leftLayout tag is
			// empty.
			if(gameInfo==null) gameInfo=(Game) v.getTag(R.id.rightLayout);
			Intent intent = new Intent(mContext, DetailInfoActivity.class);
			// The game id is passed as a string under both "id" and "gid", together with its
			// state.
			intent.putExtra("id", gameInfo.getId() + "");
			intent.putExtra("gid", gameInfo.getId() + "");
			intent.putExtra("state", gameInfo.getState());
			mContext.startActivity(intent);
		}
	}

	
	class Holder {
		ImageView imageView;
		TextView nameTxt;
		TextView subNameTxt;
		TextView gameSizeTxt;
		TextView countTxt;
		View downLayout;
		TextView progressTxt;
		ProgressBar progress;
		View leftLayout;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		mPool.onScroll(view, firstVisiableItem,
				visibleItemCount, totalItemCount);
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisiableItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes in any other scroll state, before the
		// pool sees the change.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			imageLoader.pause();
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			imageLoader.resume();
		else
			imageLoader.resume();
		mPool.onScrollStateChanged(view, scrollState);
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

}
