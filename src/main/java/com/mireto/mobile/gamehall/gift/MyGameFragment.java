/*
 * Shows the games held in the application-wide GameHallApplication.gameBeans list through a
 * MyGameListAdapter, on top of the paging flow of LoadMoreCompleteFm. No request is made:
 * loadingGame answers at once with a single page that is already complete, and parseGameBean
 * copies the shared list as that page's rows. While resumed, the fragment is registered as
 * AppInit.mListener, and onLoading refreshes the adapter whenever it is called.
 */
package com.mireto.mobile.gamehall.gift;

import android.app.Activity;

import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.wrap.AppInit;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends LoadMoreCompleteFm implements AppInit.InitMyGameListener {

    MyGameListAdapter innerAdapter;

    public MyGameFragment() {
    }

    @Override
    public void onResume() {
        // Set before super.onResume and cleared in onPause, so the static AppInit.mListener points
        // at this fragment only between resume and pause.
        AppInit.mListener = this;
        super.onResume();
        innerAdapter.resetData();
        PageActionStatistics.getInstance().actionPageStart("我的游戏");

    }

    @Override
    public void onPause() {
        AppInit.mListener = null;
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("我的游戏");
    }

    @Override
    public void loadingGame(int page, Nt_HttpLinstener httpListener) {
        // Fakes a successful result synchronously, with status 1 and page 1 of 1 total, whatever
        // page was asked for, so the listener has it before this method returns.
        BeanParent bean = new BeanParent();
        GameList.PageData pageData = new GameList.PageData();
        pageData.setPage(1);
        pageData.setPageTotal(1);

        bean.setStatus(1);
        bean.setPageData(pageData);

        httpListener.onResult(bean);

    }

    @Override
    public List<GameBeans.Game> parseGameBean(BeanParent bean) {
        ArrayList<GameBeans.Game> list = new ArrayList<GameBeans.Game>();
        list.addAll(GameHallApplication.gameBeans);

        return list;
    }

    @Override
    public com.mireto.mobile.gamehall.adapter.GameListAdapter getAdapter(Activity activity, LoadMoreListView lstv) {
        innerAdapter = new MyGameListAdapter(activity, lstv);
        return innerAdapter;
    }

    @Override
    public int getSourceNum() {
        return 0;
    }

    @Override
    public void onLoading() {

        // Posts the refresh to mHandler instead of running it in place, so notifyDataSetChanged
        // runs on that handler's thread whichever thread called onLoading.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                innerAdapter.notifyDataSetChanged();
            }
        });

    }

}
