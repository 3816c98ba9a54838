/*
 * Shows a paged list of games in a fragment that inflates its own layout and fetches more pages as
 * the user nears the bottom. onCreateView builds or reuses the view, and initLoading asks the
 * subclass for mCurPage through loadingGame. The reply comes back to onResult, which appends the
 * parsed games on the UI thread and advances mCurPage, while onScroll starts the next request when
 * few rows remain below the screen. The isRequestMore flag is shared by all these paths, so a new
 * request starts only while none is marked in flight. Lifecycle callbacks start, pause and end the
 * adapter and record page statistics.
 */
package com.mireto.mobile.gamehall.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.mireto.mobile.gamehall.adapter.SingleColumnGameListAdapter;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.weight.Listview_top;

import java.util.List;

/**
 * Subclasses supply loadingGame, which must deliver its reply to onResult on the listener it is
 * given, and parseGameBean, which turns a reply into the games to show.
 */
public abstract class LoadingMoreCompleteFragment extends Fragment implements Nt_HttpLinstener, OnLoadMoreListener,
        AbsListView.OnScrollListener, OnDownloadListener, View.OnClickListener {
    public LoadMoreListView mGameListView;
    public Handler mHandler = new Handler();
    public SingleColumnGameListAdapter mListAdapter;
    public GameList.PageDO mGamesPageDo;

    /**
     * Next page to request, starting at 1; it rises by one after each reply that yields games, and
     * a failed reply leaves it unchanged, so the retry asks for the same page.
     */
    volatile int mCurPage = 1;
    /**
     * Stays -1 until the first successful reply brings page info, which is what isInit tests;
     * mTottalItem is filled from the same reply.
     */
    volatile int mTotalPage = -1;
    volatile int mTottalItem = -1;
    volatile boolean isLoadingEnd = false;
    /**
     * True while a request is in flight, so that scroll callbacks and onLoadMore never start a
     * second one; it is cleared on the UI thread after a successful page is added, and when a
     * request fails. An empty page leaves it set, which ends paging.
     */
    volatile boolean isRequestMore = false;
    /**
     * Preload threshold: a request starts once this many rows or fewer remain below the visible
     * ones.
     */
    int mPreLoadingCount = 5;
    /**
     * Kept across view recreation, so the list and the games already loaded survive when the
     * fragment's view is torn down and built again.
     */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_loadingmore, null);
            initViews();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again; removeAllViews clears every child of that
            // container, not only this view.
            ViewGroup vgp = (ViewGroup) contentView.getParent();
            if (vgp != null) {
                vgp.removeAllViews();
            }
        }
        // Runs on every view creation; if no request is in flight it asks again for mCurPage, the
        // page after the last one loaded.
        initLoading();
        return contentView;
    }

    private void initViews() {
        mGameListView = (LoadMoreListView) contentView.findViewById(R.id.nt_loading_more_list);
        mListAdapter = new SingleColumnGameListAdapter(getActivity(), mGameListView);
        // The header is added before setAdapter, since older ListView releases reject headers
        // added after an adapter is set; it is skipped when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing())
            if (Listview_top.listviewtop(getActivity()) != null)
                mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
        // Hook for subclasses to adjust the list while no adapter is attached yet.
        onCreateGameListView(mGameListView);

        mGameListView.setAdapter(mListAdapter);
    }

    public void onCreateGameListView(LoadMoreListView gameListView) {

    }

    @Override
    public void onClick(View v) {

    }

    public void initLoading() {
        mListAdapter.mPool.regSelf(this);
        if (mGameListView == null || mListAdapter == null)
            throw new RuntimeException("请初始化游戏列表和游戏列表适配器");

        innerLoadingGame(mCurPage);
        mListAdapter.setScrollListener(this);
    }

    /**
     * The flag is set before loadingGame runs, so a scroll callback that arrives during the call
     * already sees a request in flight; the request always uses mCurPage.
     */
    private void innerLoadingGame(int page) {
        if (!isRequestMore()) {
            setRequestMore(true);
            loadingGame(mCurPage, this);
        }
    }

    public void loadingLazyGame(int page) {
    }

    /**
     * Until the reply reaches the listener, isRequestMore stays true and no further page is
     * requested.
     */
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
                // The first successful reply must carry page info; without it the flag is cleared
                // and the load counts as failed, so the next trigger asks for the same page.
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
                        // View.post runs this block on the UI thread, so the adapter's data
                        // changes only there; the flag is cleared only after the rows are added,
                        // so onScroll cannot ask again while the old row count is still shown.
                        mGameListView.setVisibility(View.VISIBLE);
                        mListAdapter.addDatas(mList);
                        mList.clear();
                        mListAdapter.notifyDataSetChanged();
                        mGameListView.onAddMoreComplete();
                        setRequestMore(false);
                        if (CommentConfig.DEBUG_PRELOADING)
                            Nt_Log.Log_V(LoadingMoreCompleteFragment.this, "当前游戏已加载-->" + mListAdapter.getCount() + "个");
                    }
                });
                // Advanced at once on the calling thread, before the posted block runs; the flag
                // is still set then, so no new request can read the new page number before the
                // rows appear.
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
        // Header rows count in totalItemCount, and both the in-flight flag and the short-list
        // check stop any request here.
        if (isRequestMore() || isResetList(totalItemCount)){
            return;
        }
        // Rows below the last visible one: with 30 items, the first visible at 20 and 7 visible,
        // remain is 3, which is at most 5, so the next page is requested.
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
        // A list of, say, 3 items counts as a reset and blocks preloading, so a first page with
        // fewer than five rows never triggers another request from scrolling.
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
        // Only setLoadingEnd changes this flag; the paging steps in this class do not consult it.
        return isLoadingEnd;
    }

    protected void setLoadingEnd(boolean isEnd) {
        isLoadingEnd = isEnd;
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
        // Posted through mHandler, so the toast and the list's load-more reset run on the thread
        // whose looper the Handler took when this fragment was constructed; the reset happens even
        // when the toast is skipped.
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
        // Redraws the rows when a download update arrives; posting keeps notifyDataSetChanged on
        // the Handler's thread.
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
        // Page timing is keyed by the concrete subclass's simple name, so each screen built on
        // this class is recorded on its own; onPause ends the same key.
        PageActionStatistics.getInstance().actionPageStart(this.getClass().getSimpleName());
        if (mListAdapter != null) {
            // Refreshes the rows and restarts the adapter; the adapter's onPause and onEnd are
            // paired with onPause and onDestroy below.
            mListAdapter.notifyDataSetChanged();
            mListAdapter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd(this.getClass().getSimpleName());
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
