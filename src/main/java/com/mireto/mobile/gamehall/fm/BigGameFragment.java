/*
 * Shows a paged game list that fetches one page at a time through the abstract loadingGame and
 * appends each parsed page to BigGameAdapter. onCreateView builds the layout once and reuses it,
 * then initLoading asks for the current page. Replies arrive in onResult, which reads the page
 * totals from the first good reply and switches between the loading, failure, empty and list
 * views. More pages are requested from onScroll or onLoadMore. The isRequestMore flag stops
 * innerLoadingGame from sending while a request is pending, and mCurPage advances only after a
 * page has been added on the UI thread.
 */
package com.mireto.mobile.gamehall.fm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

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

public abstract class BigGameFragment extends Fragment implements Nt_HttpLinstener, OnLoadMoreListener,
	AbsListView.OnScrollListener, OnDownloadListener, View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the fragment; view changes triggered from
     * onResult are posted through it.
     */
    public Handler mHandler = new Handler();
    public LoadMoreListView mGameListView;
    private View mLoadingView;
    private View mLoadingFail;
    private View mLoadingNo;
    public BigGameAdapter mListAdapter;

    private View contentView;
    /**
     * Next page to request, starting at 1; it advances only after a page's items have been added
     * to the adapter.
     */
    public volatile int mCurPage = 1;
    /**
     * Stays -1 until the first good reply gives the page total; isInit and innerLoadingGame test
     * for -1.
     */
    volatile int mTotalPage = -1;
    volatile int mTottalItem = -1;
    volatile boolean isLoadingEnd = false;
    volatile boolean isRequestMore = false;
    /**
     * When this many rows or fewer remain below the visible ones, onScroll requests the next page.
     */
    int mPreLoadingCount = 5;

    /**
     * Null until a first page is accepted; onResult uses null to read the totals, and to choose
     * the full failure view rather than a load-more toast.
     */
    public GameList.PageDO mGamesPageDo;
    /**
     * reseData moves this id into request_old, so a late success reply carrying that id is dropped
     * instead of being added to the reset list.
     */
    private volatile int request_id = -1;
    private volatile int request_old = -1;
    /**
     * While true, the next accepted page replaces the adapter contents instead of being appended.
     */
    private volatile boolean isReset = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a View can have only one parent, so it
        // is detached from its old container before being returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.biggame, null);
            initViews();
        } else {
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
        setNoDataTxt("暂无数据");
        // Runs on every view creation; if an earlier request is still pending, innerLoadingGame
        // sends nothing.
        initLoading();
        return contentView;
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        mGameListView = (LoadMoreListView) contentView.findViewById(R.id.nt_loading_more_list);
        mListAdapter = new BigGameAdapter(getActivity(), mGameListView);

        if (getActivity()!=null&&!getActivity().isFinishing()&&Listview_top.listviewtop(getActivity())!=null)
        {
        	mGameListView.addHeaderView(Listview_top.listviewtop(getActivity()));
		}

        // Called before setAdapter, so a subclass can still add header or footer views to the
        // list.
        onCreateGameListView(mGameListView);
        mGameListView.setAdapter(mListAdapter);

    }

    /**
     * The text is set in a posted runnable, so callers need not be on the UI thread, but
     * contentView must exist by the time it runs.
     */
    public void setNoDataTxt(final String string){
        mHandler.post(new Runnable() {  
            @Override
            public void run() {
                TextView textView = (TextView) contentView.findViewById(R.id.nt_empty_txt);
                textView.setText(string);
            }

        });
    }

    public void onCreateGameListView(
            LoadMoreListView gameListView) {
    }

    @Override
    public void onClick(View v) {
        // Retry: tapping the failure view shows the loading view and asks again for the same page.
        if (mLoadingFail == v) {
            resetLoad();
            innerLoadingGame(mCurPage);
        }else if(v.getId() == R.id.nt_peple_download){
            // When the activity is embedded in a parent activity, the parent serves as the intent
            // context and is passed to startSubActivity.
            if (getActivity().isChild()) {
                Intent intent = new Intent(getActivity().getParent(), HomePageTopControl.class);
                intent.putExtra("homepage_key", 9);
                startActivity(intent);
                IntentUtils.startSubActivity(getActivity().getParent());
            }else{
                Intent intent = new Intent(getActivity(), HomePageTopControl.class);
                intent.putExtra("homepage_key", 9);
                startActivity(intent);
                IntentUtils.startSubActivity(getActivity());
            }
        } 
    }

    /**
     * Returns to the page-1 state and clears isRequestMore, so the fresh request goes out even if
     * an older one is still pending; that older reply is then recognised through request_old.
     */
    protected synchronized void reseData() {
        mCurPage = 1;
        mTotalPage = -1;
        mTottalItem = -1;
        isLoadingEnd = false;
        isRequestMore = false;
        request_old = request_id;
        request_id = -1;
        isReset = true;
        mGamesPageDo = null;
        resetLoad();
        innerLoadingGame(mCurPage);
    }

    public void initLoading() {
        // Precondition: onCreateView must have created the list and adapter before this is called.
        if (null == mGameListView || null == mListAdapter) {
            throw new RuntimeException("请初始化游戏列表和游戏列表适配器");
        }
        mListAdapter.mPool.regSelf(this);
        innerLoadingGame(mCurPage);
        mListAdapter.setScrollListener(this);
    }

    private void innerLoadingGame(int page) {
        if (!isRequestMore()) {
            // Example: with mTotalPage 3, after the third page mCurPage is 4, so no request is
            // sent and the list shows its no-more state.
            if (mTotalPage != -1 && mCurPage > mTotalPage) {
                mGameListView.setOnLoadMoreListener(null);
                mGameListView.setNomore(true);
            } else {
                // Set before sending so that onScroll and onLoadMore do not fire a second request
                // until onResult clears the flag.
                setRequestMore(true);
                loadingGame(mCurPage, this);
            }
        }

    }

    public abstract void loadingGame(int page, Nt_HttpLinstener linstener);

    public void loadingLazyGame(int page) {
    }

    @Override
    public void onLoadMore() {
        /* 加载更多 */
        innerLoadingGame(mCurPage);
    }

    @Override
    public void onResult(BeanParent bean) {
        if (bean.isSucess()) {
            if (bean.getRequest_id() == request_old) {
                request_old = -1;
            } else {
                // First accepted reply: missing page info shows the failure view, and a total of 0
                // pages shows the empty view.
                if (null == mGamesPageDo) {
                    if (null == bean.getPageDO()) {
                        onLoadFaild();
                        setRequestMore(false);
                        return;
                    }
                    mGamesPageDo = bean.getPageDO();
                    mTotalPage = mGamesPageDo.getTotalPage();
                    mTottalItem = mGamesPageDo.getTotalItem();

                    if (mGamesPageDo.getTotalPage() == 0) {
                        notdata();
                        setRequestMore(false);
                        return;
                    }

                }




                // Parsing happens on the calling thread; the adapter's data is changed only inside
                // the posted runnable.
                final List<GameBeans.BigGameBean> mList = parseGameBean(bean);
                mListAdapter.getBigGameState(mList);
                mGameListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                        mGameListView.setVisibility(View.VISIBLE);
                        // After a reset the list is replaced and invalidated; otherwise the items
                        // are appended and a change is notified.
                        if (isReset) {
                            mListAdapter.clearDatas();
                            mListAdapter.addDatas(mList);
                            mListAdapter.notifyDataSetInvalidated();
                            isReset = false;
                            if (CommentConfig.DEBUG_PRELOADING) {
                                Nt_Log.Log_V(BigGameFragment.this, "重置数据之后-->" + mListAdapter.getCount() + "个");
                            }
                        } else {
                            mListAdapter.addDatas(mList);
                            mListAdapter.notifyDataSetChanged();
                        }
                        mList.clear();
                        mGameListView.onAddMoreComplete();
                        // Example: with mTotalPage 2, page 1 leaves mCurPage at 2 and load-more
                        // stays on; page 2 makes it 3, so the listener is removed.
                        mCurPage++;
                        if (mCurPage > mTotalPage) {
                            mGameListView.setOnLoadMoreListener(null);
                            mGameListView.setNomore(true);
                        }
                        // Cleared only here, after mCurPage has advanced, so a scroll cannot ask
                        // for the same page twice.
                        setRequestMore(false);
                        if (CommentConfig.DEBUG_PRELOADING) {
                            Nt_Log.Log_V(BigGameFragment.this, "当前游戏已加载-->" + mListAdapter.getCount() + "个");
                        }
                    }
                });

            }



        } else {
            // Failure before any page was accepted: a page total of 0 shows the empty view, and
            // anything else shows the failure view. Later failures only show a toast.
            if (mGamesPageDo == null) {
            	
            	  if (null != bean.getPageData() &&bean.getPageData().getPageTotal() == 0) {
                      notdata();
                      setRequestMore(false);
                      return;
                  }
            	  onLoadFaild();
            } else {
                onLoadMoreFailed();
            }
            setRequestMore(false);
        }

    }





    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
     * (android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /* 滚动监听 */

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
     * , int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        // Example: 40 items, first visible 28, 8 visible gives remain 4, which is within 5, so the
        // next page is requested. Lists with fewer than 5 items never preload.
        if (!isRequestMore() && !isResetList(totalItemCount)) {
            int remain = totalItemCount - firstVisiableItem - visibleItemCount;
            if (remain <= mPreLoadingCount) {/* 剩余条目不多时预加载下一页 */
                if (CommentConfig.DEBUG_PRELOADING) {
                    Nt_Log.Log_V(this, "正在预加载游戏，已加载游戏个数-->" + mListAdapter.getCount());
                }
                mGameListView.startRef();
                onLoadMore();
            }
        }
    }

    private boolean isResetList(int totalItemCount) {
        return totalItemCount < 5;

    }

    public abstract List<GameBeans.BigGameBean> parseGameBean(BeanParent bean);

    /**
     * True until the first page reply records a total, and again after reseData.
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

    private void onLoadMoreFailed() {

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // The runnable may run after the fragment has lost its activity, and the toast
                // needs a live context.
                if (getActivity()==null||getActivity().isFinishing())
                {
                	return;
				}
                Toast.makeText(getActivity(), "加载更多失败", Toast.LENGTH_SHORT).show();
                mGameListView.onAddMoreComplete();

            }
        });
    }

    /**
     * The failure, loading and empty views and the list are shown one at a time; each of these
     * helpers sets all four.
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

        // Posted so the rows redraw on the handler's thread whatever thread reports the update.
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
        // Refreshes rows that may have changed while paused, then forwards the lifecycle to the
        // adapter.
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
