/*
 * Binds large-game entries to list rows that show a banner image, a name, a category and size
 * line, and a download button whose label follows each game's download state. getView fills a row
 * and stores the game and the button's text view as view tags. judgeBottomDLState picks the label
 * and progress from the state string, and onClick reads those tags and chooses an action by
 * comparing the label text. Scroll events from the LoadMoreListView go to the download pool first,
 * then pause or resume image loading, then reach an optional extra listener.
 */
package com.mireto.mobile.gamehall.fm;

import android.content.Context;
import android.text.Html;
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
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.ZipUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BigGameAdapter extends LoadApkBaseAdapter implements CustomerScrollListener, View.OnClickListener
{

	private Context mContext;
	/**
	 * Holds either the caller's list (first constructor, setDatas) or a fresh ArrayList. addDatas
	 * and clearDatas change it in place, so they also change a list the caller passed in, and none
	 * of these methods notifies the adapter.
	 */
	private List<GameBeans.BigGameBean> categoryList;
	private LoadMoreListView mListView;
	ImageLoader mImageLoader;
	/**
	 * Overwritten on each state check, so it holds only the last queried item.
	 */
	DownloadItem dlItem;
	AbsListView.OnScrollListener mScrollListener;

	public AbsListView.OnScrollListener getmScrollListener() {
		return mScrollListener;
	}

	public void setScrollListener(AbsListView.OnScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}

	public void addDatas(List<GameBeans.BigGameBean> games) {
		categoryList.addAll(games);
	}

	public void setDatas(List<GameBeans.BigGameBean> games) {
		categoryList = games;
	}
	public void clearDatas(){
		categoryList.clear();
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	/**
	 * Leaves mListView null and registers no scroll callback, so the onScroll methods run only if
	 * this adapter is attached to a list some other way.
	 */
	public BigGameAdapter(List<GameBeans.BigGameBean> categoryList, Context mContext) {
		this.categoryList = categoryList;
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public BigGameAdapter(Context context, LoadMoreListView listView) {
		mContext = context;
		mListView = listView;
		// Registers this adapter as the list's scroll callback; the list starts empty.
		mListView.setCustomerScrollListener(this);
		categoryList = new ArrayList<GameBeans.BigGameBean>();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameBeans.BigGameBean bean = categoryList.get(position);
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.faragmetn_biggame, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.downloadTxt=(TextView) convertView.findViewById(R.id.downloadTxt);
			holder.subTxt = (TextView) convertView.findViewById(R.id.subTxt);
			holder.progressBar= (ProgressBar)convertView.findViewById(R.id.progressBar);
			holder.downlayout =convertView.findViewById(R.id.downlayout);
			holder.itemLayout=convertView.findViewById(R.id.itemLayout);	
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Cancels any pending load for a recycled view so an older request cannot land on this
		// row's image.
		mImageLoader.cancelDisplayTask(holder.imageView);
		mImageLoader.displayImage(bean.getBig_pic(), holder.imageView, ImageConfig.img_ads_top);
		holder.nameTxt.setText(bean.getGame_name());
		
		BigDecimal  bd=CommonUtil.DecimalMethod(bean);
		
		// Example: category "RPG", size 12.5 and summary "<b>Fun</b>" give "[  RPG 12.5M  ]"
		// followed by the label and a plain "Fun". Joining the text into a String drops the HTML
		// styling, and an empty or null summary leaves only the bracketed part.
		if (bean.getSummary()!=null&&!bean.getSummary().equals("")) {
			String str="[  "+bean.getCategory_name()+" "+bd+"M  ]"+"  介绍:"+Html.fromHtml(bean.getSummary());
			holder.subTxt.setText(str);
		} else {
			String str="[  "+bean.getCategory_name()+" "+bd+"M  ] ";
			holder.subTxt.setText(str);
		}
		// Row clicks read the game from the itemLayout key, and the button reads its text view and
		// game from its own two keys; onClick depends on these exact key pairs.
		convertView.setTag(R.id.itemLayout, bean);
		convertView.setOnClickListener(this);
		holder.downlayout.setTag(R.id.downloadTxt, holder.downloadTxt);
		holder.downlayout.setTag(R.id.downlayout,bean);
		holder.downlayout.setOnClickListener(this);
		judgeBottomDLState(bean,holder,position);
		return convertView;
	}
	
	public void judgeBottomDLState(GameBeans.Game gameInfo,Holder holder,int position) {

		// Runs before any branch reads getState().
		LoadManager.getItemState(gameInfo);
		
		// Each label set here is matched word for word in onClick, so changing one string or
		// branch changes what a click does; a state that matches no branch leaves the row's views
		// as they were.
		if ("7".equals(gameInfo.getState())) {
			holder.progressBar.setSecondaryProgress(0);
			holder.progressBar.setProgress(0);
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_update));
			
		} else if ("6".equals(gameInfo.getState())) {
			holder.progressBar.setProgress(0);
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_startgame));
			
		} else if ("5".equals(gameInfo.getState())) {
			holder.progressBar.setProgress(0);
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_installapk));
			
		} else if ("4".equals(gameInfo.getState())) {
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_continue));
			holder.progressBar.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if (dlItem != null) {
				holder.progressBar.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
			}
			
		} else if ("3".equals(gameInfo.getState())) {
			holder.progressBar.setSecondaryProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);  
			if (dlItem != null) {
				holder.progressBar.setProgress(100);
				holder.progressBar.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
				// Example: a percentage of 0.42 gives secondary progress 42 and the label "42%",
				// while 0 or anything above 1 gives the downloading label instead; with no pool
				// item the views keep their previous values.
				float dlprogress = dlItem.getPercentage() * 100;
				if ((dlprogress <= 100) && (dlprogress > 0)) {
					holder.downloadTxt.setText((int) dlprogress + "%");
				} else {
					holder.downloadTxt.setText(mContext.getString(R.string.gdetail_dloading));
					new ZipUtil();
				}
			}
			
		} else if ("2".equals(gameInfo.getState())) {
			holder.progressBar.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(dlItem != null) {
				holder.progressBar.setSecondaryProgress((int) (dlItem.getPercentage() * 100));
			}
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_waiting));
			
		} else if ("1".equals(gameInfo.getState())) {
			holder.progressBar.setSecondaryProgress(0);
			holder.progressBar.setProgress(0);
			holder.downloadTxt.setText(mContext.getString(R.string.gdetail_click2load));
		}
	}

	class Holder {
		
		ImageView imageView;
		TextView nameTxt;
		TextView downloadTxt;
		TextView subTxt;
		ProgressBar progressBar;
		View      downlayout;
		View itemLayout;
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		mPool.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mPool.onScrollStateChanged(view, scrollState);
		// Image loading pauses only during a fling and resumes for both touch scrolling and idle.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoader.pause();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mImageLoader.resume();
		} else {
			mImageLoader.resume();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	@Override
	public void onClick(View v) {
		// The button's label, not the game's state, decides the action, so the label written by
		// judgeBottomDLState ties the two methods together.
		if (v.getId()==R.id.downlayout) {
			
			GameBeans.BigGameBean gameInfo = (GameBeans.BigGameBean) v.getTag(R.id.downlayout);
			TextView btnText=(TextView) v.getTag(R.id.downloadTxt);
			String label=btnText.getText().toString().trim();

			// The download and update labels register the game with the pool before loading, while
			// the continue label loads without registering.
			if (label.equals(mContext.getString(R.string.gdetail_click2load))) {
				
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
				
			} else if (label.equals(mContext.getString(R.string.gdetail_installapk))) {
				
				DeviceUtils.installGame(mContext, gameInfo);
				
			} else if (label.equals(mContext.getString(R.string.gdetail_continue))) {
				
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
				
			} else if (label.equals(mContext.getString(R.string.gdetail_startgame))) {			
				
				DeviceUtils.run(gameInfo);
				
			} else if (label.equals(mContext.getString(R.string.gdetail_update))) {
				
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
				
			} else {
				
				// Any other label, such as a percentage or the waiting text, stops the download.
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
			}
		} else {
			
			 // When the network check returns -1, the method shows a toast and opens nothing.
			 if (DeviceUtils.isNetwotEnable(mContext)==-1) {
					Toast.makeText(mContext, "网络不可用请检查网络", Toast.LENGTH_LONG).show();
					return;
			  }
			 GameBeans.BigGameBean gameInfo = (GameBeans.BigGameBean) v.getTag(R.id.itemLayout);
			 IntentUtils.startDetail(mContext, gameInfo, "bigameintent");
		
		}
		
	}



}
