/*
 * Shows the special-topic list (ZhuanjiInfo) from a single request, with no paging, since
 * onLoadMore does nothing. The first onCreateView inflates the layout, builds ZhuanjiAdapter,
 * hides the list and calls loadData. loadData appends the reply to zhuanJiGames and pushes it to
 * the adapter on the UI thread. Later onCreateView calls reuse the view and refill the adapter
 * from the entries already held. Download callbacks and onResume only redraw the adapter, and
 * onResume and onPause report page start and end for statistics.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.mobile.gamehall.adapter.ZhuanjiAdapter;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.ui.OnLoadMoreListener;
import com.mireto.mobile.weight.Listview_top;

import java.util.ArrayList;
import java.util.List;

public class ZhuanjiFragment extends Fragment implements OnLoadMoreListener,OnDownloadListener {

	private LoadMoreListView mGameListView;
	
	private List<GameBeans.ZhuanjiInfo> zhuanJiGames = new ArrayList<GameBeans.ZhuanjiInfo>();
	private View contentView;
	private ZhuanjiAdapter zhuanjiAdapter;

	    private int sourceNum;
	    private TextView loadingText;
	    Handler mHandler=new Handler();
	/**
	 * The name argument is the only thing placed in the arguments bundle.
	 */
	public static ZhuanjiFragment newInstance() {
		ZhuanjiFragment newGameFragment = new ZhuanjiFragment();
		Bundle bundle = new Bundle();
		bundle.putString("name", "今日更新");
		newGameFragment.setArguments(bundle);
		return newGameFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_gamecenter_album,
					null);
			mGameListView = (LoadMoreListView) contentView
					.findViewById(R.id.gcenter_album_listview);
			loadingText = (TextView) contentView.findViewById(R.id.gcenter_greneral_loadingtext);
			// sourceNum is read only here, so setSourceNum must be called before the first
			// onCreateView for it to take effect.
			zhuanjiAdapter = new ZhuanjiAdapter(getActivity(), sourceNum);
			
			if (getActivity() != null && !getActivity().isFinishing()&&Listview_top.listviewtop(getActivity())!=null) {
				mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
			}
			
			mGameListView.setAdapter(zhuanjiAdapter);
			// The list stays invisible until refreshGameList shows it with data.
			mGameListView.setVisibility(View.INVISIBLE);

			loadData();
			
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}

		// On a reused view, entries already loaded are bound again without a new request.
		if (zhuanJiGames != null && zhuanJiGames.size() > 0) {
			refreshGameList();
		}

		initLoading();
		return contentView;
	}
	

		/**
		 * Runs on every onCreateView and fails fast if the list or adapter was never built.
		 */
		public void initLoading() {
			if (mGameListView == null || zhuanjiAdapter == null) {
				throw new RuntimeException("请初始化游戏列表和游戏列表适配器");
			}
			zhuanjiAdapter.mPool.regSelf(this);
		}

	@Override
	public void onStart() {
		super.onStart();
		// Uses the adapter without a null check, relying on onCreateView having run first, as the
		// fragment lifecycle does for fragments with a view.
		zhuanjiAdapter.onStart();
	}
	private void loadData(){
		loadingText.setText(R.string.gcenter_str_loading);
		Nt_HttpClient.requestZhuanjiList(new Nt_HttpLinstener() {
			@Override
			public void onResult(BeanParent bean) {
				// Replies that arrive after the fragment has been detached are ignored.
				if (getActivity()!=null) {
					if (bean.isSucess()) {
						GameList.ZhuanjiList mList = (GameList.ZhuanjiList) bean;
						// An empty or missing list is reported as a failure.
						if (mList.getData()==null||mList.getData().size()==0) {
							onLoadFailed();
						}else {
							// New entries are appended to the held list, which refreshGameList
							// then hands to the adapter.
							zhuanJiGames.addAll(mList.getData());
							mGameListView.post(new Runnable() {
								@Override
								public void run() {
									refreshGameList();
								}
							});
							mGameListView.onAddMoreComplete();
						}
					}else {
						onLoadFailed();
					}
				}
			}
		});
	}
	@Override
	public void onLoadMore() {
	}
	private void onLoadFailed() {
		mGameListView.post(new Runnable() {
			@Override
			public void run() {
				// The same message is shown whether the request failed or returned no entries; the
				// list stays invisible in both cases.
				Toast.makeText(getActivity(), "加载更多失败", Toast.LENGTH_SHORT).show();
				mGameListView.onAddMoreComplete();
			}
		});
	}
	private void refreshGameList() {
		// 显示数据和隐藏loading
		mGameListView.setVisibility(View.VISIBLE);
		// The adapter is given the fragment's own list each time, not a separate snapshot.
		zhuanjiAdapter.setDatas(zhuanJiGames);
		zhuanjiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with actionPageStart in onResume under the same page name.
		PageActionStatistics.getInstance().actionPageEnd("专题");
	}


	@Override
	public void onResume() {
		super.onResume();
		PageActionStatistics.getInstance().actionPageStart("专题");
		if (zhuanjiAdapter != null) {
			zhuanjiAdapter.notifyDataSetChanged();
		}
	}


	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}
	
	@Override
	public void onDownloading(DownloadItem item) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Download progress only redraws the rows, posted to the main thread.
				zhuanjiAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onHasupdata() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				zhuanjiAdapter.notifyDataSetChanged();
			}
		});
	}
}
