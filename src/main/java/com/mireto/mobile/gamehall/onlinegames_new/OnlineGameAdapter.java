/*
 * Feeds a load-more list view with a top block of game tiles shown two per row, followed by
 * full-width game rows, and each entry has a download button whose label follows the game's
 * download state. getCount, getItemViewType and getView all derive the number of grid rows as half
 * the grid list rounded up, so a position below that count maps to a pair of grid games and any
 * later position maps into listGames, offset by that count. The two judgeBottomDLState overloads
 * read each game's state string and its download item from the base adapter's pool to set progress
 * bars and button text. onClick then chooses what to do by comparing that same button text to
 * string resources. The adapter also serves as the list view's scroll listener, pausing image
 * loading while flinging and forwarding events to the pool and to an optional extra listener.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import android.content.Context;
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
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OnlineGameAdapter extends LoadApkBaseAdapter implements View.OnClickListener ,CustomerScrollListener{
	private Context mContext;
	/**
	 * Games drawn as full-width rows after the grid block; getView reads entry position minus the
	 * grid row count.
	 */
	private List<GameBeans.Game> listGames = new ArrayList<GameBeans.Game>();
	/**
	 * Games drawn two per row at the top; grid row r shows entries 2r and 2r+1.
	 */
	private List<GameBeans.Game> gridGames = new ArrayList<GameBeans.Game>();
	/**
	 * The two view types are 0 and 1, which fit the range of indices that getViewTypeCount's value
	 * of 2 allows, so list views recycle grid rows and list rows separately.
	 */
	final int TYPE_GRID = 0;
	final int TYPE_LIST = 1;
	/**
	 * Registers this adapter as the list view's custom scroll listener when lv is not null, and
	 * takes the shared ImageLoader instance used for every icon.
	 */
	public OnlineGameAdapter(Context context,LoadMoreListView lv){
		this.mContext = context;
		this.mListView = lv;
		listGames = new ArrayList<GameBeans.Game>();
		gridGames = new ArrayList<GameBeans.Game>();
		if(mListView!=null) mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * Keeps the caller's two lists themselves, so later add and clear calls change them; lv is
	 * used without a null check here, so it must be non-null.
	 */
	public OnlineGameAdapter(Context context, List<GameBeans.Game> listGames,
			List<GameBeans.Game> gridGames, LoadMoreListView lv) {
		super();
		this.mContext = context;
		this.mListView = lv;
		this.listGames = listGames;
		this.gridGames = gridGames;
		mListView.setCustomerScrollListener(this);
		mImageLoader = ImageLoader.getInstance();
		
	}
	/**
	 * sourceNum is passed as the source value to the statistics event sent when a game's detail
	 * page is opened.
	 */
	public OnlineGameAdapter(Context context,LoadMoreListView lv, int sourceNum){
		this(context,lv);
		this.sourceNum = sourceNum;
	}
	private LoadMoreListView mListView;
	/**
	 * Optional extra listener; the scroll callbacks forward to it after the adapter's own handling
	 * when it is set.
	 */
	AbsListView.OnScrollListener mScrollListener;
	ImageLoader mImageLoader;
	
	private int sourceNum;
	
	public AbsListView.OnScrollListener getmScrollListener() {
		return mScrollListener;
	}
	public void setScrollListener(AbsListView.OnScrollListener mScrollListener) {
		this.mScrollListener = mScrollListener;
	}
	/**
	 * Appends to whatever list is currently held; none of the data methods refresh the view, so
	 * callers need notifyDataSetChanged afterwards.
	 */
	public void addGridDatas(List<GameBeans.Game> list){
		gridGames.addAll(list);
	}
	
	/**
	 * Stores the reference rather than copying, so the adapter and the caller share one list from
	 * then on.
	 */
	public void setGridDatas(List<GameBeans.Game> list){
		this.gridGames = list;
	}
	
	public void clearGridDatas(){
		gridGames.clear();
	}
	
	public void addListDatas(List<GameBeans.Game> list){
		listGames.addAll(list);
	}
	
	public void setListDatas(List<GameBeans.Game> list){
		this.listGames = list;
	}
	
	public void clearListDatas(){
		listGames.clear();
	}

	/**
	 * Grid games take one row per pair, rounded up; for example 5 grid games and 10 list games
	 * give 3 + 10 = 13 rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(gridGames!=null&&gridGames.size()>0){
			int topCount = 0;//gridgorp的格数
			if(gridGames.size()%2==0){
				topCount = gridGames.size()/2;
			}else{
				topCount = gridGames.size()/2+1;
			}
			count = listGames.size()+topCount;
		}else{
			count = listGames.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return listGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Positions below the grid row count are grid rows; for example, with 5 grid games, positions
	 * 0 to 2 are TYPE_GRID and position 3 is the first TYPE_LIST row.
	 */
	@Override
	public int getItemViewType(int position) {
		if(gridGames!=null&&gridGames.size()>0){
			int topCount = 0;//gridgorp的格数
			if(gridGames.size()%2==0){
				topCount = gridGames.size()/2;
			}else{
				topCount = gridGames.size()/2+1;
			}
			
			if(position<topCount){
				return TYPE_GRID;
			}else{
				return TYPE_LIST;
			}
			
		}else{
			return TYPE_LIST;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Builds or reuses a row, then fills it; both paths depend on the holder stored as the view
	 * tag matching the row type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder gridHolder = null;
		ListHolder listHolder = null;
		int type = getItemViewType(position);
		if(convertView==null){
			switch (type) {
			case TYPE_GRID:
				gridHolder = new GridHolder();
				// Grid rows are inflated with no parent; list rows below pass the parent without
				// attaching.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
				gridHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			 	gridHolder.nameTxt=(TextView) convertView.findViewById(R.id.nameTxt);
			 	gridHolder.subNameTxt = (TextView) convertView.findViewById(R.id.subNameTxt);
			 	gridHolder.gameSizeTxt = (TextView) convertView.findViewById(R.id.gameSizeTxt);
			 	gridHolder.countTxt = (TextView) convertView.findViewById(R.id.countTxt);
			 	gridHolder.downLayout = convertView.findViewById(R.id.downLayout);
			 	gridHolder.progressTxt = (TextView) convertView.findViewById(R.id.progressTxt);
			 	gridHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			 	gridHolder.leftLayout = convertView.findViewById(R.id.leftLayout);
			 	gridHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			 	gridHolder.nameTxt2=(TextView) convertView.findViewById(R.id.nameTxt2);
			 	gridHolder.subNameTxt2 = (TextView) convertView.findViewById(R.id.subNameTxt2);
			 	gridHolder.gameSizeTxt2 = (TextView) convertView.findViewById(R.id.gameSizeTxt2);
			 	gridHolder.countTxt2 = (TextView) convertView.findViewById(R.id.countTxt2);
			 	gridHolder.downLayout2 = convertView.findViewById(R.id.downLayout2);
			 	gridHolder.progressTxt2 = (TextView) convertView.findViewById(R.id.progressTxt2);
			 	gridHolder.progress2 = (ProgressBar) convertView.findViewById(R.id.progress2);
			 	gridHolder.rightLayout = convertView.findViewById(R.id.rightLayout);
			 	convertView.setTag(gridHolder);
				break;
			case TYPE_LIST:
				listHolder = new ListHolder();
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_game, parent, false);
	            listHolder.serch_addinfo = (LinearLayout)convertView.findViewById(R.id.serch_addinfo);
	            listHolder.game_icon = (ImageView)convertView.findViewById(R.id.gcenter_sc_glist_gicon);
	            listHolder.game_name = (TextView)convertView.findViewById(R.id.gcenter_sc_glist_gname);
	            listHolder.gcenter_s_o = (TextView)convertView.findViewById(R.id.gcenter_s);//得分
	            listHolder.serchinfo = (TextView) convertView.findViewById(R.id.serchinfo);//推荐
	            listHolder.gcenter_sc_glist_updatetime = (TextView)convertView.findViewById(R.id.type_naitang);//标签
	            listHolder.relativeLayout = (ViewGroup)convertView.findViewById(R.id.single_layout);
	            listHolder.game_size = (TextView)convertView.findViewById(R.id.gcenter_sc_glist_gsize);
	            listHolder.layout = (RelativeLayout)convertView.findViewById(R.id.progress_and_button_two);
	    		listHolder.bottomProgress = (ProgressBar) convertView.findViewById(R.id.gdetail_bottom_dlprogress_two);
	    		listHolder.bottomProText = (TextView) convertView.findViewById(R.id.gdetail_bottom_textview_two);
	            // The button listener is set once when the row is created, because the game it
	            // acts on is read from tags refreshed on every bind.
	            listHolder.layout.setOnClickListener(this);
	            
	            convertView.setTag(listHolder);
				break;
			}
		}else{
			// A recycled view always comes from the same type, so the tag cast matches the holder
			// created for that type.
			switch (type) {
			case TYPE_GRID:
				gridHolder = (GridHolder) convertView.getTag();
				break;
			case TYPE_LIST:
				listHolder = (ListHolder) convertView.getTag();
				break;

			}
		}
		
		switch (type) {
		case TYPE_GRID:
			// Fills the left slot on pass 0 and the right slot on pass 1 from the same grid row.
			for(int i=0;i<2;i++){
				if(i==0){
					// The left slot shows entry 2*position; with an odd count this is always
					// present, and only the right slot can be missing.
					if((position*2)<gridGames.size()){
						gridHolder.leftLayout.setVisibility(View.VISIBLE);
						GameBeans.Game bean = gridGames.get(position*2);
						// Cancelling the earlier request on this recycled ImageView stops a
						// previous game's icon from arriving after the new one.
						mImageLoader.cancelDisplayTask(gridHolder.imageView);
						mImageLoader.displayImage(bean.getOnline_pic(), gridHolder.imageView, ImageConfig.ONLINEGAME);//图标
						gridHolder.nameTxt.setText(bean.getGame_name());//游戏名
						gridHolder.subNameTxt.setText(bean.getCategory_name());//游戏小类
						// Size in bytes divided by 1024*1024 and rounded half up to two places;
						// for example 1572864 bytes gives 1.50, shown as "1.50M".
						BigDecimal bd = new BigDecimal((Float.valueOf(bean.getSize()))/(1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP);
						gridHolder.gameSizeTxt.setText(bd+"M");//游戏大小
						gridHolder.countTxt.setText(bean.getStar5()+"人喜欢");//多少人喜欢
						// onClick reads the game and the label view from these tags, so they must
						// be refreshed on every bind of a recycled row.
						gridHolder.leftLayout.setTag(R.id.progressTxt, gridHolder.progressTxt);
						gridHolder.leftLayout.setTag(R.id.leftLayout, bean);
						gridHolder.leftLayout.setOnClickListener(this);
						
						//按钮
						gridHolder.downLayout.setTag(R.id.progressTxt, gridHolder.progressTxt);
						gridHolder.downLayout.setTag(R.id.downLayout, bean);
						gridHolder.downLayout.setOnClickListener(this);
						
						// The last argument 1 makes judgeBottomDLState update the left slot's
						// progress bar and label.
						judgeBottomDLState(bean, gridHolder, position,1);
					}else{
						// INVISIBLE keeps the slot's space, so a lone last tile stays in the left
						// half; for example, with 5 games, row 2 shows entry 4 and hides the right
						// slot.
						gridHolder.leftLayout.setVisibility(View.INVISIBLE);
					}
				}else{
					// The right slot shows entry 2*position+1; for example row 2 of 5 games asks
					// for index 5 and is hidden.
					if((position*2+1)<gridGames.size()){
						gridHolder.rightLayout.setVisibility(View.VISIBLE);
						GameBeans.Game bean = gridGames.get(position*2+1);
						mImageLoader.cancelDisplayTask(gridHolder.imageView2);
						mImageLoader.displayImage(bean.getOnline_pic(), gridHolder.imageView2, ImageConfig.ONLINEGAME);//图标
						gridHolder.nameTxt2.setText(bean.getGame_name());//游戏名
						gridHolder.subNameTxt2.setText(bean.getCategory_name());//游戏小类
						BigDecimal bd = new BigDecimal((Float.valueOf(bean.getSize()))/(1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP);
						gridHolder.gameSizeTxt2.setText(bd+"M");//游戏大小
						gridHolder.countTxt2.setText(bean.getStar5()+"人喜欢");//多少人喜欢
						
						gridHolder.rightLayout.setTag(R.id.rightLayout, bean);
						gridHolder.rightLayout.setOnClickListener(this);
						
						//按钮
						gridHolder.downLayout2.setTag(R.id.progressTxt2, gridHolder.progressTxt2);
						gridHolder.downLayout2.setTag(R.id.downLayout2, bean);
						gridHolder.downLayout2.setOnClickListener(this);
						judgeBottomDLState(bean, gridHolder, position,2);
					}else{
						gridHolder.rightLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		
			break;
		case TYPE_LIST:
			// Recomputed here because list positions start after the grid rows.
			int topCount = 0;//gridgorp的格数
			if(gridGames.size()%2==0){
				topCount = gridGames.size()/2;
			}else{
				topCount = gridGames.size()/2+1;
			}
			// For example, with 5 grid games (3 rows), position 3 reads listGames[0] and position
			// 7 reads listGames[4].
			int listPosition = position - topCount;
			GameBeans.Game game = listGames.get(listPosition);
			// onClick reads the game and label from these two keys on the button layout.
			listHolder.layout.setTag(R.id.progress_and_button_two, game);
			listHolder.layout.setTag(R.id.gdetail_bottom_textview_two, listHolder.bottomProText);
			listHolder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, listHolder);
			listHolder.layout.setTag(R.layout.gcenter_sc_gamelist_item, listHolder);
			listHolder.layout.setTag(R.string.gdetail_yang_int, position);
			listHolder.relativeLayout.setTag(R.id.single_layout, game);
			listHolder.relativeLayout.setOnClickListener(this);
			listHolder.bottomProText.setTag(R.id.gdetail_bottom_textview_two, listHolder.bottomProText);
			listHolder.gcenter_s_o.setText(String.valueOf(game.getStar())+"分");//得分 
			listHolder.gcenter_sc_glist_updatetime.setText(game.getCategory_name());
			listHolder.game_name.setText(game.getGame_name());
			BigDecimal bd = CommonUtil.DecimalMethod(game);
			listHolder.game_size.setText(bd+"M");
			mImageLoader.cancelDisplayTask(listHolder.game_icon);
			mImageLoader.displayImage(game.getRound_pic_b(), listHolder.game_icon, ImageConfig.img_list_item_icon);
			judgeBottomDLState(game,listHolder,position);
			break;
			
		default:
			break;
		}
		return convertView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused only while flinging and resumed for touch scrolling or idle, so
		// icons load once the list slows.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			mImageLoader.pause();
		}else if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			mImageLoader.resume();
		}else{
			mImageLoader.resume();
		}
		// The pool is told of every state change before any extra listener is.
		mPool.onScrollStateChanged(view, scrollState);
		if(mScrollListener!=null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// Visible range changes go to the pool first, then to the extra listener if one is set.
		mPool.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		if(mScrollListener!=null)
			mScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
	}
	
	/**
	 * Sets a list row's progress bar and label from the game's state string; the label text it
	 * writes decides later what onClick does.
	 */
	public void judgeBottomDLState(GameBeans.Game gameInfo , ListHolder holder , int position) {

		// Called before the state string is read by the branches below.
		LoadManager.getItemState(gameInfo);


		// States "7", "6", "5" and "1" show a fixed label with the progress cleared; "4", "3" and
		// "2" also look up the download item for its percentage.
		if ("7".equals(gameInfo.getState())) {			//可更新
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_update));
			
		} else if ("6".equals(gameInfo.getState())) {	//可启动
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_startgame));
			
		} else if ("5".equals(gameInfo.getState())) {	//可安装
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_installapk));
			
		} else if ("4".equals(gameInfo.getState())) {	//暂停
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_continue));
			holder.bottomProgress.setProgress(0);
			// Paused downloads keep their fraction as secondary progress; for example a percentage
			// of 0.42 shows 42.
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(dlItem !=null){
				holder.bottomProgress.setSecondaryProgress((int) (dlItem.getPercentage()*100));
			}
		} else if ("3".equals(gameInfo.getState())) {	//下载中
			
			holder.bottomProgress.setSecondaryProgress(0);
			// While downloading, primary progress is set to 100 and the actual fraction is drawn
			// as secondary progress.
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(dlItem!=null){
				holder.bottomProgress.setProgress(100);
				holder.bottomProgress.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
				float dlprogress = dlItem.getPercentage() * 100;
				// Only a value above 0 and up to 100 is shown as a number; for example 0.375 gives
				// "37%", while 0 shows the downloading label.
				if (dlprogress <= 100 && dlprogress > 0) {
					holder.bottomProText.setText(new StringBuilder(String.valueOf((int) dlprogress)).append("%").toString());
				} else {
					holder.bottomProText.setText(mContext.getString(R.string.gdetail_dloading));
				}
			}
		} else if ("2".equals(gameInfo.getState())) {	//排队中	
			holder.bottomProgress.setProgress(0);
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(dlItem!=null){
				holder.bottomProgress.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
			}
			// The waiting label is set whether or not a download item was found.
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_waiting));
		} else if ("1".equals(gameInfo.getState())) {	//可下载
			holder.bottomProgress.setSecondaryProgress(0);
			holder.bottomProgress.setProgress(0);
			holder.bottomProText.setText(mContext.getString(R.string.gdetail_click2load));
		}
	
	}
	/**
	 * Scratch field reused by both overloads; each state branch overwrites it with the pool lookup
	 * before reading it.
	 */
	DownloadItem dlItem;
	TextView dlInfo;
	Html.ImageGetter iger;
	/**
	 * Same state-to-label rules as the list overload, but tag 1 writes the left tile's widgets and
	 * tag 2 the right tile's; any other tag changes nothing.
	 */
	public void judgeBottomDLState(GameBeans.Game gameInfo , GridHolder holder , int position, int tag) {
		LoadManager.getItemState(gameInfo);
		if ("7".equals(gameInfo.getState())) {			//可更新
			if(tag ==1){
				holder.progress.setSecondaryProgress(0);
				holder.progress.setProgress(0);
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_update));
			}else if(tag ==2){
				holder.progress2.setSecondaryProgress(0);
				holder.progress2.setProgress(0);
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_update));
			}
			
		} else if ("6".equals(gameInfo.getState())) {	//可启动
			if(tag ==1){
				holder.progress.setProgress(0);
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_startgame));
			}else if(tag ==2){
				holder.progress2.setProgress(0);
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_startgame));
			}
			
		} else if ("5".equals(gameInfo.getState())) {	//可安装
			if(tag ==1){
				holder.progress.setProgress(0);
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_installapk));
			}else if(tag ==2){
				holder.progress2.setProgress(0);
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_installapk));
			}
			
		} else if ("4".equals(gameInfo.getState())) {	//暂停
			// Looked up once before picking a side, since both sides read it the same way.
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(tag ==1){
				holder.progress.setProgress(0);
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_continue));
				if(dlItem !=null){
					holder.progress.setSecondaryProgress((int) (dlItem.getPercentage()*100));
				}
			}else if(tag ==2){
				holder.progress2.setProgress(0);
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_continue));
				if(dlItem !=null){
					holder.progress2.setSecondaryProgress((int) (dlItem.getPercentage()*100));
				}
			}
		} else if ("3".equals(gameInfo.getState())) {	//下载中
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(tag ==1){
				holder.progress.setSecondaryProgress(0);
				if(dlItem!=null){
					holder.progress.setProgress(100);
					holder.progress.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
					float dlprogress = dlItem.getPercentage() * 100;
					// Example: percentage 0.5 gives 50 and the label "50%"; 1.2 gives 120 and
					// falls back to the downloading label.
					if (dlprogress <= 100 && dlprogress > 0) {
						holder.progressTxt.setText(new StringBuilder(String.valueOf((int) dlprogress)).append("%").toString());
					} else {
						holder.progressTxt.setText(mContext.getString(R.string.gdetail_dloading));
					}
				}
			}else if(tag ==2){
				holder.progress2.setSecondaryProgress(0);
				if(dlItem!=null){
					holder.progress2.setProgress(100);
					holder.progress2.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
					float dlprogress = dlItem.getPercentage() * 100;
					if (dlprogress <= 100 && dlprogress > 0) {
						holder.progressTxt2.setText(new StringBuilder(String.valueOf((int) dlprogress)).append("%").toString());
					} else {
						holder.progressTxt2.setText(mContext.getString(R.string.gdetail_dloading));
					}
				}
			}
		} else if ("2".equals(gameInfo.getState())) {	//排队中	
			dlItem = mPool.queryDownloadItem(gameInfo);
			if(tag ==1){
				holder.progress.setProgress(0);
				if(dlItem!=null){
					holder.progress.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
				}
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_waiting));
			}else if(tag ==2){
				holder.progress2.setProgress(0);
				if(dlItem!=null){
					holder.progress2.setSecondaryProgress((int) (dlItem.getPercentage()*100)); 
				}
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_waiting));
			}
		} else if ("1".equals(gameInfo.getState())) {	//可下载
			if(tag ==1){
				holder.progress.setSecondaryProgress(0);
				holder.progress.setProgress(0);
				holder.progressTxt.setText(mContext.getString(R.string.gdetail_click2load));
			}else if(tag ==2){
				holder.progress2.setSecondaryProgress(0);
				holder.progress2.setProgress(0);
				holder.progressTxt2.setText(mContext.getString(R.string.gdetail_click2load));
			}
			
		}
	}
	
	/**
	 * Views of one full-width row, kept in the row's tag so a recycled row skips findViewById.
	 */
	class ListHolder{
		ImageView game_icon;
		TextView game_name;
		TextView gcenter_s_o;
		TextView gcenter_sc_glist_updatetime;
		TextView serchinfo;
		TextView dlInfo;
		ImageButton pauseBtn,resumeBtn,uploadBtn,installBtn,runBtn,startBtn;
		ViewGroup relativeLayout;
		RelativeLayout slinge_relatace;
		LinearLayout serch_addinfo,single_conver;
		int num ;
		RelativeLayout layout;
		TextView  game_size;
		ProgressBar bottomProgress;
		TextView bottomProText;
	}
	/**
	 * Views of one grid row: the plain names belong to the left tile and the *2 names to the right
	 * tile.
	 */
	class GridHolder{
		ImageView imageView;
		 TextView nameTxt;
		 TextView subNameTxt;
		 TextView gameSizeTxt;
		 TextView countTxt;
		 View downLayout;
		 TextView progressTxt;
		 ProgressBar progress;
		 View leftLayout;
	 	
		 ImageView imageView2;
		 TextView nameTxt2;
		 TextView subNameTxt2;
		 TextView gameSizeTxt2;
		 TextView countTxt2;
		 View downLayout2;
		 TextView progressTxt2;
		 ProgressBar progress2;
		 View rightLayout;
	 	
	}
	/**
	 * Three kinds of click: the list row button, a grid tile button, or a tile or row body that
	 * opens the detail page.
	 */
	@Override
	public void onClick(View v) {
		// The button's game and current label are read back from the tags set in getView.
		if(v.getId() == R.id.progress_and_button_two){
			GameBeans.Game gameInfo = (GameBeans.Game) v.getTag(R.id.progress_and_button_two);
			TextView btnText = (TextView)v.getTag(R.id.gdetail_bottom_textview_two);
			// The action is chosen by matching the shown label to string resources, so it follows
			// whatever judgeBottomDLState last wrote.
			String btnString = btnText.getText().toString().trim();

			if (btnString.equals(mContext.getString(R.string.gdetail_click2load))) { //下载
				// Download and update both register the game with the pool before starting the
				// load, so its progress can be tracked.
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (btnString.equals(mContext.getString(R.string.gdetail_installapk))) { //安装
				// Install and run change no adapter data, so they do not refresh the list.
				DeviceUtils.install(gameInfo);
			} else if (btnString.equals(mContext.getString(R.string.gdetail_continue))) { 
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (btnString.equals(mContext.getString(R.string.gdetail_startgame))) { //启动
				DeviceUtils.run(gameInfo);
			} else if (btnString.equals(mContext.getString(R.string.gdetail_update))) { //升级
				
				mPool.regGame(gameInfo);
				
				LoadManager.loadApk(gameInfo,mContext);
				
				notifyDataSetChanged();
			} else {  //暂停
				// Any label not matched above, such as waiting, a percentage or the downloading
				// label, stops the download.
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
			}
		}else if(v.getId() == R.id.downLayout || v.getId()==R.id.downLayout2){
			GameBeans.Game gameInfo = (GameBeans.Game) v.getTag(R.id.downLayout);
			// A right-side button holds its game under downLayout2, so the downLayout key returns
			// null and the second key is read.
			if(gameInfo==null){ gameInfo = (GameBeans.Game) v.getTag(R.id.downLayout2);}
			TextView btnText = (TextView)v.getTag(R.id.progressTxt);
			// Same fallback for the label view, stored under progressTxt2 on the right-side
			// button.
			if(btnText==null){ btnText = (TextView) v.getTag(R.id.progressTxt2);}
			String btnString = btnText.getText().toString().trim();

			if (btnString.equals(mContext.getString(R.string.gdetail_click2load))) { //下载
				mPool.regGame(gameInfo);
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (btnString.equals(mContext.getString(R.string.gdetail_installapk))) { //安装
				DeviceUtils.install(gameInfo);
			} else if (btnString.equals(mContext.getString(R.string.gdetail_continue))) { 
				LoadManager.loadApk(gameInfo,mContext);
				notifyDataSetChanged();
			} else if (btnString.equals(mContext.getString(R.string.gdetail_startgame))) { //启动
				DeviceUtils.run(gameInfo);
			} else if (btnString.equals(mContext.getString(R.string.gdetail_update))) { //升级
				
				mPool.regGame(gameInfo);
				
				LoadManager.loadApk(gameInfo,mContext);
				
				notifyDataSetChanged();
			} else {  //暂停
				LoadManager.stopLoadApk(gameInfo);
				notifyDataSetChanged();
				
				
			}
		}else{
			   // A result of -1 from the network check shows a long toast and opens nothing.
			   if(DeviceUtils.isNetwotEnable(mContext)==-1){
				   
				   Toast.makeText(mContext, "\u7f51\u7edc\u4e0d\u53ef\u7528\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG).show();
			   }else{
				   GameBeans.Game gameInfo ;
				   // Tiles and list rows each keep their game under their own id, so the key is
				   // chosen by the clicked view's id.
				   if(v.getId() == R.id.leftLayout){
					   gameInfo = (GameBeans.Game)v.getTag(R.id.leftLayout);
				   }else if(v.getId() == R.id.rightLayout){
					   gameInfo = (GameBeans.Game)v.getTag(R.id.rightLayout);
				   }else{
					   gameInfo = (GameBeans.Game)v.getTag(R.id.single_layout);
				   }
				   IntentUtils.startDetail(mContext, gameInfo);
				   // The statistics event records sourceNum with the game's id, name and category
				   // after the detail page is started.
				   PageActionStatistics.getInstance().actionOnEvents(mContext, sourceNum, String.valueOf(gameInfo.getId()), gameInfo.getGame_name(), gameInfo.getCategory_name());
			   }
		}
	}
	
}
