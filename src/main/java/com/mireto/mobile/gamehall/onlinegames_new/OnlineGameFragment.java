/*
 * Base fragment for a paged, infinitely scrolling game list, whose subclasses supply the request
 * (loadingGame) and the parsing (parseListGameBean, parseGridGameBean). initLoading asks for page
 * 1, and each reply arrives in onResult, which keeps the paging totals from the first page and
 * hands the parsed games to OnlineGameAdapter on the UI thread. It then advances mCurPage and
 * turns paging off once mCurPage passes mTotalPage. The isRequestMore flag is set before every
 * request and cleared on every outcome, so onScroll, onLoadMore and the retry click never overlap
 * requests. reseData starts again from page 1 and drops the reply of the request that was pending.
 */
package com.mireto.mobile.gamehall.onlinegames_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.ui.OnLoadMoreListener;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.weight.Listview_top;

import java.util.List;

public abstract class OnlineGameFragment extends Fragment implements
		Nt_HttpLinstener, OnLoadMoreListener, AbsListView.OnScrollListener, OnDownloadListener, View.OnClickListener {

	public LoadMoreListView mGameListView;
	public OnlineGameAdapter mListAdapter;
	public Handler mHandler = new Handler();
	public GameList.PageDO mGamesPageDo;
	/**
	 * Next page to request, counted from 1; it only advances after a page has been shown, so a
	 * failed page is requested again on the next try.
	 */
	public volatile int mCurPage = 1;
	/**
	 * -1 means no page info has arrived yet (see isInit); otherwise the total taken from the first
	 * successful PageDO.
	 */
	volatile int mTotalPage = -1;
	volatile int mTottalItem = -1;
	volatile boolean isLoadingEnd = false;
	volatile boolean isRequestMore = false;
	/**
	 * onScroll only considers prefetching once this many rows or fewer remain below the visible
	 * ones.
	 */
	int mPreLoadingCount = 5;
	private View mLoadingView;
	private View mLoadingFail;
	private View mLoadingNo;
	private View contentView;
	private final int pagesize = 15;

	/**
	 * Set through setRequest_id. reseData copies it into request_old so that the reply to the
	 * abandoned request can be recognised in onResult.
	 */
	private volatile int request_id = -1;
	private volatile int request_old = -1;
	/**
	 * While true, the next displayed page replaces the adapter contents instead of being appended;
	 * it is cleared after that page is shown.
	 */
	private volatile boolean isReset = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused. A view that still has a parent cannot be returned
		// again, so it is first removed from its old container.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_newnowshangjia,
					null);
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		mLoadingView = contentView.findViewById(R.id.nt_listloading_content);
		mLoadingFail = contentView.findViewById(R.id.nt_listloading_fail);
		mLoadingNo = contentView.findViewById(R.id.nt_list_empty);
		contentView.findViewById(R.id.nt_peple_download).setOnClickListener(this);
		mLoadingFail.setOnClickListener(this);

		setNoDataTxt("暂无数据");

		// On a reused view this requests mCurPage, which by then is the first page not yet loaded,
		// unless a request is pending or every page is already loaded.
		initLoading();
		return contentView;
	}

	private void initViews() {
		mGameListView = (LoadMoreListView) contentView
				.findViewById(R.id.nt_loading_more_list);
		// The header and the onCreateGameListView hook both run before setAdapter, so subclasses
		// can change the list before it is bound.
		mListAdapter = new OnlineGameAdapter(getActivity(), mGameListView, getSourceNum());

		if (getActivity() != null && !getActivity().isFinishing()&&Listview_top.listviewtop(getActivity())!=null) {
			mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
		}
		onCreateGameListView(mGameListView);
		mGameListView.setAdapter(mListAdapter);
	}

	/**
	 * Posted through mHandler, so callers on any thread can use it; contentView must already exist
	 * when the runnable runs.
	 */
	public void setNoDataTxt(final String text) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				TextView textView = (TextView) contentView.findViewById(R.id.nt_empty_txt);
				textView.setText(text);
			}
		});
		
	}

	public void onCreateGameListView(LoadMoreListView gameListView) {
	}

	public abstract int getSourceNum();

	/**
	 * Implementations must send the request for page index and report the reply to
	 * linstener.onResult, which is where isRequestMore gets cleared.
	 */
	public abstract void loadingGame(int index, Nt_HttpLinstener linstener);

	public void onClick(View v) {
		// Retry after a failed first load: the loading view comes back and the same mCurPage is
		// requested again.
		if (mLoadingFail == v) {
			resetLoad();
			innerLoadingGame(mCurPage);
		} else if (v.getId() == R.id.nt_peple_download) {
			// An activity embedded in a parent starts the screen from its parent instead.
			if (getActivity().isChild()) {
				Intent intent = new Intent(getActivity().getParent(),
						HomePageTopControl.class);
				intent.putExtra("homepage_key", 9);
				startActivity(intent);
				IntentUtils.startSubActivity(getActivity().getParent());
			} else {
				Intent intent = new Intent(getActivity(),
						HomePageTopControl.class);
				intent.putExtra("homepage_key", 9);
				startActivity(intent);
				IntentUtils.startSubActivity(getActivity());
			}
		}
	}

	// 从新加载数据
	protected synchronized void reseData() {
		mCurPage = 1;
		mTotalPage = -1;
		mTottalItem = -1;
		isLoadingEnd = false;
		isRequestMore = false;
		// The id of the pending request is kept so that its late reply is ignored; request_id
		// itself goes back to -1.
		request_old = request_id;
		request_id = -1;
		isReset = true;
		mGamesPageDo = null;
		resetLoad();
		innerLoadingGame(mCurPage);
	}

	public void initLoading() {
		if (mGameListView == null || mListAdapter == null) {
			throw new RuntimeException("请初始化游戏列表和游戏列表适配器");
		}

		// Registers this fragment with the adapter's mPool, as an OnDownloadListener, before the
		// first request is sent.
		mListAdapter.mPool.regSelf(this);
		// 初始化加载数据
		innerLoadingGame(mCurPage);
		mListAdapter.setScrollListener(this);
	}

	private void innerLoadingGame(int page) {
		if (!isRequestMore()) {
			// For example, mTotalPage 3 and mCurPage 4 means every page is loaded, so load-more is
			// turned off instead of sending a request.
			if (mTotalPage != -1&&mCurPage>mTotalPage) { //页面加载到底了
				mGameListView.setOnLoadMoreListener(null);
				mGameListView.setNomore(true);
			} else {
				// The flag is set before the call, so a scroll event arriving while the request is
				// out cannot start a second one.
				setRequestMore(true);
				loadingGame(mCurPage, this);
			}
		}
	}
	
	public void loadingLazyGame(int page){		
	}

	@Override
	public void onLoadMore() {
		innerLoadingGame(mCurPage);
	}

	@Override
	public void onResult(BeanParent bean) {
		if (bean.isSucess()) {
			
			
			// A reply to the request abandoned by reseData is dropped once; request_old is then
			// cleared so later ids are not matched against it.
			if (bean.getRequest_id() == request_old) {
				request_old = -1;
				return;
			}
			// Only the first successful reply sets the paging totals; a first reply without a
			// PageDO is treated as a failed load.
			if (mGamesPageDo == null) {
				if (bean.getPageDO() == null) {
					onLoadFaild();
					setRequestMore(false);
					return;
				}
				mGamesPageDo = bean.getPageDO();
				mTotalPage = mGamesPageDo.getTotalPage();
				mTottalItem = mGamesPageDo.getTotalItem();
				if (mGamesPageDo.getTotalPage() == 0) {
					// 显示暂无数据
					notdata();
					setRequestMore(false);
					return;
				}
			}
			// 返回的数据是一页的游戏
			final List<GameBeans.Game> listBeans = parseListGameBean(bean);
			final List<GameBeans.Game> gridBeans = parseGridGameBean(bean);

			// Both lists go through the adapter's getState before they are posted for display.
			mListAdapter.getState(listBeans);
			mListAdapter.getState(gridBeans);

			mGameListView.post(new Runnable() {
				@Override
				public void run() {
					// 显示数据和隐藏loading
					mLoadingView.setVisibility(View.GONE);
					mGameListView.setVisibility(View.VISIBLE);
					// 添加数据
					if (isReset) {
						mListAdapter.clearListDatas();
						mListAdapter.addListDatas(listBeans);
						// The grid part is filled only from page 1; on later pages only list rows
						// are added.
						if (mCurPage == 1) {
							mListAdapter.addGridDatas(gridBeans);
						}
						mListAdapter.notifyDataSetInvalidated();
						isReset = false;
						if (CommentConfig.DEBUG_PRELOADING) {
							Nt_Log.Log_V(OnlineGameFragment.this, "重置数据之后-->"
									+ mListAdapter.getCount() + "个");
						}

					} else {
						mListAdapter.addListDatas(listBeans);
						if (mCurPage == 1) {
							mListAdapter.addGridDatas(gridBeans);
						}
						mListAdapter.notifyDataSetChanged();
					}
					listBeans.clear();
					gridBeans.clear();

					mGameListView.onAddMoreComplete();
					// For example, with mTotalPage 2, showing page 2 leaves mCurPage at 3, which
					// is more than 2, so the footer shows no more.
					mCurPage++;
					if (mCurPage > mTotalPage) {
						mGameListView.setOnLoadMoreListener(null);
						mGameListView.setNomore(true);
					}
					// Cleared only here, after the page has been rendered, so the next request
					// cannot start while the adapter is still being updated.
					setRequestMore(false);
					if (CommentConfig.DEBUG_PRELOADING) {
						Nt_Log.Log_V(OnlineGameFragment.this, "当前游戏已加载-->"
								+ mListAdapter.getCount() + "个");
					}
				}
			});
		} else {
			// Failure before any page has loaded: a page total of 0 shows the empty view, and
			// anything else shows the retry view.
			if (mGamesPageDo == null) {
				
				if (bean.getPageData()!=null&&bean.getPageData().getPageTotal()==0) {
					notdata();
					setRequestMore(false);
					return;
				}
				onLoadFaild();
			} else {
				// Failure on a later page only closes the footer; the loaded rows stay and
				// mCurPage is unchanged for a later try.
				onLoadMoreFailed();
			}
			setRequestMore(false);
		}
	}

	/**
	 * Scroll-tracking state for onScroll: the furthest last-visible index seen so far, the
	 * prefetch threshold, and whether the user is moving down.
	 */
	private int pageLastIndex, when2LoadNext;
	private boolean isUp;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Resets the scroll tracking; a when2LoadNext of 0 makes onScroll go back to its default
	 * threshold.
	 */
	public void daoClear() {
		pageLastIndex = 0;
		isUp = true;
		when2LoadNext = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {

		// Lists with fewer than 5 items, or with a request already pending, never trigger a
		// prefetch.
		if (isRequestMore() || isResetList(totalItemCount))
			return;

		// 判断是否已经到了请求下一页的条件
		// 到尾部游戏数-当前显示的尾部游戏下标=剩余数
		int remain = totalItemCount - firstVisiableItem - visibleItemCount;
		if (remain <= mPreLoadingCount) {
			if (CommentConfig.DEBUG_PRELOADING) {
				Nt_Log.Log_V(OnlineGameFragment.this, "正在预加载游戏，已加载游戏个数-->"
						+ mListAdapter.getCount());
			}
			mGameListView.startRef();
			// The user counts as scrolling down only when the last visible index moved past the
			// furthest one seen before.
			if (pageLastIndex < firstVisiableItem + visibleItemCount) {
				pageLastIndex = firstVisiableItem + visibleItemCount;
				isUp = true;
			} else {
				isUp = false;
			}
			// Any value outside 1 to 14 falls back to 7, and nothing else in this class stores a
			// value in that range, so the threshold is 7 in practice.
			if (when2LoadNext >= 15 || when2LoadNext <= 0) {
				when2LoadNext = 7;
			}
			// A load starts only when 1 or more rows remain, fewer than the threshold, and the
			// user is scrolling down; the remaining count of 0 at the very bottom does not start
			// one here.
			if (totalItemCount - (firstVisiableItem + visibleItemCount) != 0
					&& totalItemCount - (firstVisiableItem + visibleItemCount) < when2LoadNext
					&& isUp) {
				onLoadMore();
			}
		}
	}

	private boolean isResetList(int totalItemCount) {
		return totalItemCount < 5;
	}

	/**
	 * True until the first reply has supplied a page total.
	 */
	protected boolean isInit() {
		return mTotalPage == -1;
	}

	protected boolean isLoadingEnd() {
		return isLoadingEnd;
	}

	protected void setLoadingEnd(boolean isEnd) {
		this.isLoadingEnd = isEnd;
	}

	public boolean isRequestMore() {
		return isRequestMore;
	}

	public void setRequestMore(boolean isRequestMore) {
		this.isRequestMore = isRequestMore;
	}

	public abstract List<GameBeans.Game> parseListGameBean(BeanParent bean);

	public abstract List<GameBeans.Game> parseGridGameBean(BeanParent bean);

	/**
	 * The footer is closed only while the activity is still alive.
	 */
	private void onLoadMoreFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && !getActivity().isFinishing()) {
					mGameListView.onAddMoreComplete();
				}
			}
		});
	}

	/**
	 * The fail, loading, empty and list views are switched so that one state shows at a time; the
	 * list itself is shown again only by the runnable in onResult.
	 */
	private void onLoadFaild() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoadingFail.setVisibility(View.VISIBLE);
				mGameListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mLoadingNo.setVisibility(View.GONE);
			}
		});
	}
	private void resetLoad() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoadingFail.setVisibility(View.GONE);
				mGameListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingNo.setVisibility(View.GONE);
			}
		});
	}
	private void notdata() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoadingFail.setVisibility(View.GONE);
				mGameListView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mLoadingNo.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Lets a subclass record the id of the request it sends, which reseData later uses to drop
	 * that reply.
	 */
	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	@Override
	public void onDownloading(DownloadItem item) {
	}

	/**
	 * A download update only redraws the rows, on the main thread.
	 */
	@Override
	public void onHasupdata() {
		mHandler.post(new Runnable() {
			public void run() {
				mListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		// The adapter's start, pause and end hooks follow the fragment lifecycle; each is guarded
		// because the adapter exists only after onCreateView.
		super.onResume();
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
			mListAdapter.onStart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListAdapter != null) {
			mListAdapter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListAdapter != null) {
			mListAdapter.onEnd();
		}
	}
}
