/*
 * Shows a paged list of games in a fragment that loads one page at a time through the subclass's
 * loadingGame and receives each reply in onResult. The view is built once in onCreateView, which
 * then calls initLoading to fetch the page in mCurPage. Later pages come from the list's bottom
 * trigger (onLoadMore) or from the preloading check in onScroll, and both pass through
 * innerLoadingGame, where isRequestMore lets only one request run at a time. onResult fills or
 * appends rows on the UI thread, advances mCurPage and, past the last page, switches the footer to
 * its no-more state. The loading, failure and empty panels are toggled through posts to mHandler,
 * and reseData starts again from page one.
 */
package com.mireto.mobile.gamehall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.adapter.GameListAdapter;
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
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;
import com.mireto.mobile.weight.Listview_top;

import java.util.List;

public abstract class LoadMoreCompleteFm extends Fragment implements Nt_HttpLinstener, OnLoadMoreListener, AbsListView.OnScrollListener, OnDownloadListener,
		View.OnClickListener, GameListAdapter.OnListenerDelItem {
	protected LinearLayout mHeaderContainer;
	private View contentView;
	public GameListAdapter mListAdapter;
	public LoadMoreListView mGameListView;
	/**
	 * Bound to the looper of the thread that creates the fragment; the panel-switching runnables
	 * below run there.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Next page to request, starting at 1; it is advanced only after that page's rows are in the
	 * adapter.
	 */
	public volatile int mCurPage = 1;
	/**
	 * -1 until the first successful reply supplies the page info; isInit and innerLoadingGame rely
	 * on this.
	 */
	volatile int mTotalPage = -1;
	volatile int mTottalItem = -1;
	volatile boolean isLoadingEnd = false;
	/**
	 * True while a request is in flight; innerLoadingGame and onScroll start nothing while it is
	 * set.
	 */
	volatile boolean isRequestMore = false;
	/**
	 * Number of rows still below the visible ones at which onScroll starts the next page early.
	 */
	int mPreLoadingCount = 5;
	public GameList.PageDO mGamesPageDo;
	private View mLoadingView;
	private View mLoadingFail;
	private View mLoadingNo;
	private static final String TAG = "LoadMoreCompleteFm";
	/**
	 * request_old holds the id of a request abandoned by reseData, so that onResult can drop its
	 * reply.
	 */
	private volatile int request_id = -1;
	private volatile int request_old = -1;
	/**
	 * Starts true so that the first page replaces, rather than appends to, the adapter's rows.
	 */
	private volatile boolean isReset = true;
	protected boolean needNomal_Line = false;
	public String inetntType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_loadingmore, null);
			// The header container is added as a list header inside initViews, so it must exist
			// before initViews runs. Both run once, so a re-created view keeps its rows and paging.
			mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.pipa_loading_more_layout, null);
			setNoDataTxt("暂无数据");
			initViews();
		} else {
			// On re-creation the cached view may still sit in the old container and must be
			// detached before it is returned again.
			ViewGroup vgp = (ViewGroup) contentView.getParent();
			if (vgp != null) {
				vgp.removeAllViews();
			}
		}
		mLoadingView = contentView.findViewById(R.id.nt_listloading_content);
		mLoadingFail = contentView.findViewById(R.id.nt_listloading_fail);
		mLoadingNo = contentView.findViewById(R.id.nt_list_empty);
		contentView.findViewById(R.id.nt_peple_download).setOnClickListener(this);
		mLoadingFail.setOnClickListener(this);
		// Runs on every view creation, so a re-created view requests mCurPage again, which is the
		// next unloaded page, unless a request is running or all pages are loaded.
		initLoading();
		return contentView;
	}

	private void initViews() {
		mGameListView = (LoadMoreListView) contentView.findViewById(R.id.nt_loading_more_list);
		mGameListView.addHeaderView(mHeaderContainer);
		mListAdapter = getAdapter(getActivity(), mGameListView);
		mListAdapter.setListenerDelItem(this);
		mListAdapter.setIntentType(inetntType);
		onCreateGameListView(mGameListView);
		if (getActivity() != null && !getActivity().isFinishing() && needNomal_Line) {
			// getAdapter() is still null here because setAdapter runs below, so the extra top
			// header is added before the adapter is set.
			if (Listview_top.listviewtop(getActivity()) != null && mGameListView.getAdapter() == null) {
				mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
			}
		}
		mGameListView.setAdapter(mListAdapter);
		mGameListView.setOnLoadMoreListener(this);
	}

	public GameListAdapter getAdapter(Activity activity, LoadMoreListView listView) {
		return new GameListAdapter(activity, listView, getSourceNum());
	}

	/**
	 * 是否显示我的游戏界面的可删除样式
	 * 
	 * @param isShow
	 */
	public void setShowDelGame(boolean isShow) {
		if (mListAdapter != null) {
			mListAdapter.setShowDelGame(isShow);
		}

	}

	@Override
	public void onDel(GameBeans.Game game) {
		// When the adapter has no rows left after a delete, the screen switches to the empty
		// panel.
		if (mListAdapter.getCount() == 0) {
			notdata();
		}

	}

	public void setNoDataTxt(final String text) {
		// Posted, so the text is set when the handler runs it; contentView must already be
		// inflated, as onCreateView does before calling this.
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

	/**
	 * 加载应的数据
	 * 
	 * @param page
	 */
	public abstract void loadingGame(final int page, final Nt_HttpLinstener linstener);

	public abstract int getSourceNum();

	/**
	 * 需要解析成类
	 */
	public abstract List<GameBeans.Game> parseGameBean(final BeanParent beanParent);

	@Override
	public void onClick(View v) {
		// Retry from the full-screen failure panel: show the loading panel and request mCurPage
		// again, since a failed load does not advance it.
		if (mLoadingFail == v) {
			resetLoad();
			innerLoadingGame(mCurPage);
		} else if (v.getId() == R.id.nt_peple_download) {

			// When the activity is embedded in a parent activity, the intent and the follow-up
			// call use the parent instead.
			if (getActivity().isChild()) {
				Nt_Log.log_I(TAG, "isChild--activity是否嵌入在其他的activity里面");
				Intent intent = new Intent(getActivity().getParent(), HomePageTopControl.class);
				intent.putExtra("homepage_key", 9);
				startActivity(intent);

				IntentUtils.startSubActivity(getActivity().getParent());
			} else {
				Intent intent = new Intent(getActivity(), HomePageTopControl.class);
				intent.putExtra("homepage_key", 9);
				startActivity(intent);
				IntentUtils.startSubActivity(getActivity());
			}
		}
	}

	// 刷新数据，重新加载请求数据
	protected synchronized void reseData() {
		// Restores the initial paging state. The id of the in-flight request is moved to
		// request_old so its reply is ignored, isReset makes the next page replace the current
		// rows, and the footer leaves its no-more state.
		mCurPage = 1;
		mTotalPage = -1;
		mTottalItem = -1;
		isLoadingEnd = false;
		isRequestMore = false;
		request_old = request_id;
		request_id = -1;
		isReset = true;
		mGamesPageDo = null;
		if (mGameListView != null) {
			mGameListView.setNomore(false);
		}
		resetLoad();
		innerLoadingGame(mCurPage);
	}

	public void initLoading() {
		// initViews must have set both; onCreateView calls it before initLoading.
		if (mGameListView == null || mListAdapter == null) {
			throw new RuntimeException("请初始化游戏列表和游戏列表适配器");
		}
		mListAdapter.mPool.regSelf(this);
		innerLoadingGame(mCurPage);
		mListAdapter.setScrollListener(this);
	}

	/**
	 * Requests the page in mCurPage when no request is running; once the total is known and
	 * mCurPage is past it, it shows the no-more footer instead, e.g. with mTotalPage 3 and
	 * mCurPage 4 nothing is requested.
	 */
	private void innerLoadingGame(final int page) {
		if (!isRequestMore()) {
			if (mTotalPage != -1 && mCurPage > mTotalPage) {
				mGameListView.setOnLoadMoreListener(null);
				mGameListView.setNomore(true);
			} else {
				// Set before loadingGame so a second trigger arriving during the request is
				// ignored.
				setRequestMore(true);
				loadingGame(mCurPage, this);
			}
		}
	}

	public void loadingLazyGame(final int page) {
	}

	@Override
	public void onLoadMore() {
		innerLoadingGame(mCurPage);
	}

	@Override
	public void onResult(final BeanParent bean) {
		// initial the data
		if (isDetached()) {
			setRequestMore(false);
			return;
		}
		// A reply to a request cancelled by reseData, success or failure, is dropped. request_old
		// is cleared so only one reply is skipped. isRequestMore is not cleared on this path.
		if (bean.getRequest_id() == request_old) {
			request_old = -1;
			return;
		}
		if (bean.isSucess()) {
			// Only the first successful reply after construction or reseData fixes the page
			// counts; later replies reuse mGamesPageDo.
			if (mGamesPageDo == null) {
				// Without page info the total cannot be known, so this counts as a failed first
				// load.
				if (bean.getPageDO() == null) {
					onLoadFaild();
					setRequestMore(false);
					return;
				} else {
					mGamesPageDo = bean.getPageDO();
					mTotalPage = mGamesPageDo.getTotalPage();
					// 如果返回的数据是0，就直接显示没有数据
					mTottalItem = mGamesPageDo.getTotalItem();
					// A reported total of zero pages shows the empty panel and parses nothing.
					if (mGamesPageDo.getTotalPage() == 0) {

						notdata();
						setRequestMore(false);
						return;
					}
				}
			}
			final List<GameBeans.Game> mList = parseGameBean(bean);
			if (mListAdapter != null && mGameListView != null) {
				mListAdapter.getState(mList);
				// Rows, mCurPage and the in-flight flag are all updated in this runnable on the
				// list's thread, so no new request can start before the rows are applied.
				mGameListView.post(new Runnable() {

					@Override
					public void run() {
						mLoadingView.setVisibility(View.GONE);
						mGameListView.setVisibility(View.VISIBLE);
						// After a reset the new page replaces the rows and isReset is cleared, so
						// later pages are appended.
						if (isReset) {
							mListAdapter.clearDatas();
							mListAdapter.addDatas(mList);
							mListAdapter.notifyDataSetInvalidated();
							isReset = false;
							if (CommentConfig.DEBUG_PRELOADING) {
								Nt_Log.Log_V(LoadMoreCompleteFm.this,
										"重置数据之后-->" + mListAdapter.getCount() + "个");
							}
						} else {
							mListAdapter.addDatas(mList);
							mListAdapter.notifyDataSetChanged();
						}
						mList.clear();
						// onAddMoreComplete hides the footer, so setNomore must come after it for
						// the no-more text to stay visible.
						mGameListView.onAddMoreComplete();
						mCurPage++;
						// Example: with mTotalPage 3, the reply for page 3 makes mCurPage 4, past
						// the last page, so scroll loading stops.
						if (mCurPage > mTotalPage) {
							mGameListView.setOnLoadMoreListener(null);
							mGameListView.setNomore(true);
						}
						setRequestMore(false);
						// 测试预加载
						if (CommentConfig.DEBUG_PRELOADING) {
							Nt_Log.Log_V(LoadMoreCompleteFm.this, "当前游戏已加载-->" + mListAdapter.getCount() + "个");
						}
					}
				});
			} else {
				setRequestMore(false);
			}
		} else {
			// On a first-page failure a page total of zero means an empty result, not an error;
			// other first-page failures show the failure panel with its retry, while a later page
			// only toasts and resets the footer.
			if (mGamesPageDo == null) {
				if (bean.getPageData() != null) {
					if (bean.getPageData().getPageTotal() == 0) {
						notdata();
						setRequestMore(false);
						return;
					}
				}
				onLoadFaild();
			} else {
				onLoadMoreFailed();
			}
			setRequestMore(false);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		// Preloads when at most mPreLoadingCount rows remain below the visible ones; e.g. 30 items
		// with first visible 20 and 6 visible leave 4 and trigger a load, while first visible 10
		// leaves 14 and returns.
		if (!isRequestMore() && !isResetList(totalItemCount)) {
			int remain = totalItemCount - firstVisiableItem - visibleItemCount;
			if (remain > mPreLoadingCount) {
				return;
			}
			if (Pipa_CommontUtils.isNeworkEnable()) {
				// 表示正在加载游戏
				if (CommentConfig.DEBUG_PRELOADING) {
					Nt_Log.Log_V(this, "正在预加载游戏，已加载游戏个数-->" + mListAdapter.getCount());
				}

				// Shows the spinner footer directly, since calling onLoadMore here bypasses the
				// list's own state change.
				mGameListView.startRef();
				onLoadMore();
			}
		}
	}

	private boolean isResetList(int totalItemCount) {
		// With fewer than 5 items preloading is skipped and loading is left to the list's own
		// bottom check.
		return totalItemCount < 5;
	}

	protected boolean isInit() {
		// True until a first successful reply sets the page count, and again after reseData.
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

	public void setShowAc(boolean showAc) {
		if (showAc) {
			mListAdapter.setShowGameInfo(false);
			mListAdapter.setShowAc(true);

		}
	};

	private void onLoadMoreFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (Pipa_CommontUtils.isNeworkEnable()) {
					ToastUtil.showToast("加载更多失败");
				} else {
					ToastUtil.showToast("请打开网络重试");
				}
				// Returns the footer to idle so the bottom trigger can request the same page
				// again, as mCurPage was not advanced.
				mGameListView.onAddMoreComplete();
			}
		});

	}

	/**
	 * Full-screen failure: only the failure panel stays visible, and clicking it retries through
	 * onClick.
	 */
	private void onLoadFaild() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mLoadingFail != null) {
					mLoadingFail.setVisibility(View.VISIBLE);
				}
				if (mGameListView != null) {
					mGameListView.setVisibility(View.GONE);
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				if (mLoadingNo != null) {
					mLoadingNo.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Shows the loading panel alone while a page is fetched from scratch.
	 */
	private void resetLoad() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mLoadingFail != null) {
					mLoadingFail.setVisibility(View.GONE);
				}
				if (mGameListView != null) {
					mGameListView.setVisibility(View.GONE);
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.VISIBLE);
				}
				if (mLoadingNo != null) {
					mLoadingNo.setVisibility(View.GONE);
				}
			}

		});

	}

	/**
	 * Shows the empty panel alone, with the text set by setNoDataTxt.
	 */
	private void notdata() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mLoadingFail != null) {
					mLoadingFail.setVisibility(View.GONE);
				}
				if (mGameListView != null) {
					mGameListView.setVisibility(View.GONE);
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				if (mLoadingNo != null) {
					mLoadingNo.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	@Override
	public void onDownloading(DownloadItem item) {

	}

	@Override
	public void onHasupdata() {
		// Posted to mHandler so the adapter is notified on the handler's thread whatever thread
		// reports the update.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		// Refreshes rows on return, then lets the adapter resume through onStart; onPause and
		// onDestroy call the matching onPause and onEnd.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
			mListAdapter.onStart();
		}
		super.onResume();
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
