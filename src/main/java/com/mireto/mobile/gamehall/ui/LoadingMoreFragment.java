/*
 * Runs the same paging cycle as the fragment above that inflates its own layout, except that the
 * subclass builds the view and passes its list and adapter to initLoading. That call requests
 * mCurPage at once; onResult then appends the parsed games on the UI thread and advances mCurPage,
 * and onScroll asks for the next page when few rows remain. The isRequestMore flag is shared by
 * these paths, so a new request starts only while none is marked in flight. No header is added and
 * no page statistics are recorded.
 */
package com.mireto.mobile.gamehall.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.mireto.mobile.gamehall.adapter.SingleColumnGameListAdapter;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement loadingGame, which must deliver its reply to onResult on the listener it is
 * given, and parseGameBean, which turns a reply into games.
 */
public abstract class LoadingMoreFragment extends Fragment implements Nt_HttpLinstener, OnLoadMoreListener,
        AbsListView.OnScrollListener, OnDownloadListener {
    public LoadMoreListView mGameListView;
    public Handler mHandler = new Handler();
    public SingleColumnGameListAdapter mListAdapter;
    public GameList.PageDO mGamesPageDo;

    /**
     * Next page to request, starting at 1; it grows by one for each reply that yields games and
     * stays put after a failure, so the retry asks for the same page.
     */
    volatile int mCurPage = 1;
    /**
     * Stays -1 until the first successful reply carries page info; isInit tests for that value.
     */
    volatile int mTotalPage = -1;
    volatile int mTottalItem = -1;
    volatile boolean isLoadingEnd = false;
    volatile boolean isRequestMore = false;
    /**
     * Nothing in this class adds to this list, so hasLoadingMore stays false unless other code
     * fills it.
     */
    List<GameBeans.Game> mLazyGameList = new ArrayList<GameBeans.Game>();
    /**
     * A request starts once this many rows or fewer remain below the visible ones.
     */
    int mPreLoadingCount = 5;

    /**
     * Must run once the list view and adapter exist; calling it again while a request is in flight
     * starts nothing new, because of the flag guard.
     */
    public void initLoading(LoadMoreListView loMoreListView, SingleColumnGameListAdapter singleColumnGameListAdapter) {
        this.mGameListView = loMoreListView;
        this.mListAdapter = singleColumnGameListAdapter ;
        mListAdapter.mPool.regSelf(this);
        if (mGameListView == null || mListAdapter == null)
            throw new RuntimeException("请初始化游戏列表和游戏列表适配器");

        innerLoadingGame(mCurPage);
        mListAdapter.setScrollListener(this);
    }

    private void innerLoadingGame(int page) {
        // Setting the flag before loadingGame means a scroll callback during the call already sees
        // a request in flight.
        if (!isRequestMore()) {
            setRequestMore(true);
            loadingGame(mCurPage, this);
        }
    }

    public void loadingLazyGame(int page) {
    }

    public abstract void loadingGame(int page, Nt_HttpLinstener linstener);


    @Override
    public void onLoadMore() {
        innerLoadingGame(mCurPage);
    }

    /**
     * A failed request clears the in-flight flag, so a later scroll asks for the page again; an
     * empty page leaves it set, which ends paging.
     */
    @Override
    public void onResult(BeanParent bean) {
        // 返回请求成功
        if (bean.isSucess()) {
            // 如果游戏信息为空,初始化游戏信息
            if (mGamesPageDo == null) {
                // Without page info on the first successful reply, the flag is cleared and the
                // load counts as failed, so the same page is asked for again later.
                if (bean.getPageDO() == null) {
                    setRequestMore(false);
                    onLoadFailed();
                    return;
                }
                mGamesPageDo = bean.getPageDO();
                mTotalPage = mGamesPageDo.getTotalPage();
                mTottalItem = mGamesPageDo.getTotalItem();
            }
            final List<GameBeans.Game> mList = parseGameBean(bean);

            if (mList != null && mList.size() != 0) {
                mListAdapter.getState(mList);
                // 更新列表数据
                mGameListView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread through View.post; clearing the flag only after
                        // the rows are added stops onScroll from asking again while the old row
                        // count is still shown.
                        mGameListView.setVisibility(View.VISIBLE);
                        mListAdapter.addDatas(mList);
                        mList.clear();
                        mListAdapter.notifyDataSetChanged();
                        mGameListView.onAddMoreComplete();
                        setRequestMore(false);
                        if (CommentConfig.DEBUG_PRELOADING)
                            Nt_Log.Log_V(LoadingMoreFragment.this, "当前游戏已加载-->" + mListAdapter.getCount() + "个");
                    }
                });
                // Advanced on the calling thread before the posted block runs; the flag is still
                // set, so no request can use the new number early.
                mCurPage++;
            } else {
                onLoadFailed();
            }
        } else {
            setRequestMore(false);
            onLoadFailed();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        if (isRequestMore() || isResetList(totalItemCount))
            return;
        // With 12 items, the first visible at 4 and 5 visible, remain is 3, which is at most 5, so
        // onLoadMore runs.
        int remain = totalItemCount - firstVisiableItem - visibleItemCount;
        if (remain <= mPreLoadingCount) {
            if (CommentConfig.DEBUG_PRELOADING)
                Nt_Log.Log_V(this, "正在预加载游戏，已加载游戏个数-->" + mListAdapter.getCount());
            onLoadMore();
        }
    }

    /**
     * 防止刷新时回掉onScroll方法
     *
     * @param totalItemCount
     *            ：列表当前长度
     * @return
     */
    private boolean isResetList(int totalItemCount) {
        // Lists shorter than five items, such as a first page of 3, never start a request from
        // scrolling.
        return totalItemCount < 5;
    }

    /**
     * 判断是否第一次加载
     */
    protected boolean isInit() {
        return mTotalPage == -1;
    }

    /**
     * 判断请求游戏列表的最后一项
     */
    protected boolean isLoadingEnd() {
        return isLoadingEnd;
    }

    protected void setLoadingEnd(boolean isEnd) {
        isLoadingEnd = isEnd;
    }

    protected boolean hasLoadingMore() {
        return mLazyGameList.size() != 0;
    }

    public abstract List<GameBeans.Game> parseGameBean(BeanParent bean);

    /**
     * 是否正在请求更多数据
     */
    public boolean isRequestMore() {
        return isRequestMore;
    }

    /**
     * 设置加载更多的请求状态
     */
    public void setRequestMore(boolean isRequestMore) {
        this.isRequestMore = isRequestMore;
    }

    private void onLoadFailed() {
        // Runs on the thread whose looper mHandler took; the load-more state of the list is reset
        // even when no toast is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reply can come after the fragment has left its activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "加载更多失败", Toast.LENGTH_SHORT).show();
                mGameListView.onAddMoreComplete();
            }
        });

    }

    @Override
    public void onDownloading(DownloadItem item) {
    }

    @Override
    public void onHasupdata() {
        // Posted so that notifyDataSetChanged runs on the Handler's thread when a download update
        // arrives.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initLoading has run, so a resume before that skips these
        // calls.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            mListAdapter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListAdapter != null)
            mListAdapter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListAdapter != null)
            mListAdapter.onEnd();

    }
}
