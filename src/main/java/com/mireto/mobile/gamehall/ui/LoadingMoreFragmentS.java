/*
 * Runs the paging cycle inside an ActionBarSherlock activity rather than a fragment. The subclass
 * passes its list and adapter to initLoading, which requests mCurPage; onResult collects each
 * page's games into mLoadedGames and hands the whole collected list to the adapter on the UI
 * thread. onScroll requests the next page when few rows remain, and the isRequestMore flag shared
 * by these paths lets a new request start only while none is marked in flight. Activity lifecycle
 * callbacks start, pause and end the adapter.
 */
package com.mireto.mobile.gamehall.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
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

public abstract class LoadingMoreFragmentS extends SherlockFragmentActivity implements Nt_HttpLinstener,
        OnLoadMoreListener, AbsListView.OnScrollListener, OnDownloadListener {
    public LoadMoreListView mGameListView;
    public Handler mHandler = new Handler();
    public SingleColumnGameListAdapter mListAdapter;
    public GameList.PageDO mGamesPageDo;
    /**
     * Every game loaded so far, in page order; it grows on the thread that calls onResult and is
     * given whole to setDatas after each page.
     */
    public List<GameBeans.Game> mLoadedGames = new ArrayList<GameBeans.Game>();

    /**
     * Next page to request, starting at 1; a failed reply leaves it unchanged, so the retry asks
     * for the same page.
     */
    volatile int mCurPage = 1;
    volatile int mTotalPage = -1;
    volatile int mTottalItem = -1;
    volatile boolean isLoadingEnd = false;
    volatile boolean isRequestMore = false;
    /**
     * Nothing in this class adds to this list, so hasLoadingMore stays false unless other code
     * fills it.
     */
    List<GameBeans.Game> mLazyGameList = new ArrayList<GameBeans.Game>();
    int mPreLoadingCount = 5;

    /**
     * Requests mCurPage as soon as the list and adapter are attached; a repeat call during a
     * request starts nothing new.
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
        // The flag is set before loadingGame runs, so a scroll callback during the call sees a
        // request in flight.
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

    @Override
    public void onResult(BeanParent bean) {
        // 返回请求成功
        if (bean.isSucess()) {
            // 如果游戏信息为空,初始化游戏信息
            if (mGamesPageDo == null) {
                // The first successful reply must carry page info; otherwise the flag is cleared
                // and the same page is asked for again on the next trigger.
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
                // Appended before the post, so the count logged below already includes this page.
                mLoadedGames.addAll(mList);
                // 更新列表数据
                mGameListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mGameListView.setVisibility(View.VISIBLE);
                        // The adapter receives the full collected list rather than only the new
                        // page, and the page list is not cleared here.
                        mListAdapter.setDatas(mLoadedGames);
                        mListAdapter.notifyDataSetChanged();
                        mGameListView.onAddMoreComplete();
                        // Cleared only after the rows are shown, so onScroll cannot request again
                        // against the old row count.
                        setRequestMore(false);
                    }
                });
                mCurPage++;
                // Logged on the calling thread, possibly before the posted update has run.
                if (CommentConfig.DEBUG_PRELOADING)
                    Nt_Log.Log_V(this, "当前游戏已加载-->" + mLoadedGames.size() + "个");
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
        // With 25 items, the first visible at 15 and 6 visible, remain is 4, which is at most 5,
        // so onLoadMore runs.
        int remain = totalItemCount - firstVisiableItem - visibleItemCount;
        if (remain <= mPreLoadingCount) {
            if (CommentConfig.DEBUG_PRELOADING)
                Nt_Log.Log_V(this, "正在预加载游戏，已加载游戏个数-->" + mLoadedGames.size());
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
        // Lists shorter than five items never start a request from scrolling.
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
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast independent of whether this activity is
                // still shown.
                Toast.makeText(getApplication(), "加载更多失败", Toast.LENGTH_SHORT).show();
                mGameListView.onAddMoreComplete();
            }
        });

    }

    @Override
    public void onDownloading(DownloadItem item) {
    }

    @Override
    public void onHasupdata() {
        // Posted so the redraw after a download update runs on the Handler's thread.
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
        // The adapter is null until initLoading has run, so an earlier resume skips these calls.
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
