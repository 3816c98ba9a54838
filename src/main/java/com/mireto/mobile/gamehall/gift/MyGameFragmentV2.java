/*
 * Builds a strategy list for the games in App_State_info.INSTALL_GAMES and shows it through a
 * MyGameListAdapterV2. Each resume copies the installed games into a queue and handles them one at
 * a time. A response cached in SharedPreferences under the package name is parsed directly;
 * otherwise a GET request is sent, and the next game starts only in that request's onFinish. Each
 * parsed GonglueGame with tip 1 or 2 goes into gameBeans, the list also given to the adapter, and
 * triggers onLoading.
 */
package com.mireto.mobile.gamehall.gift;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.GameList;
import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.ui.LoadMoreCompleteFm;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.Pipa_CommontUtils;
import com.mireto.mobile.gamehall.wrap.AppInit;
import com.mireto.mobile.window.App_State_info;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyGameFragmentV2 extends LoadMoreCompleteFm implements
        AppInit.InitMyGameListener {

    MyGameListAdapterV2 innerAdapter;
    private int sourceNum;

    public MyGameFragmentV2() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds gameBeans before resetData, so entries from the cache, which are added
        // synchronously inside initMyGames, are already present for this refresh; network results
        // arrive later through onLoading.
        initMyGames();
        innerAdapter.resetData();
        innerAdapter.notifyDataSetChanged();
        PageActionStatistics.getInstance().actionPageStart("我的游戏");

    }

    @Override
    public void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("我的游戏");
    }

    @Override
    public void loadingGame(int page, Nt_HttpLinstener httpListener) {
        // Answers synchronously with status 1 and page 1 of 1 in both PageData and PageDO,
        // ignoring the requested page; the rows come from parseGameBean.
        BeanParent bean = new BeanParent();
        GameList.PageData pageData = new GameList.PageData();
        pageData.setPage(1);
        pageData.setPageTotal(1);
        GameList.PageDO pageDO = new GameList.PageDO();
        pageDO.setTotalPage(1);

        bean.setStatus(1);
        bean.setPageData(pageData);
        bean.setPageDO(pageDO);

        httpListener.onResult(bean);

    }

    @Override
    public List<GameBeans.Game> parseGameBean(BeanParent bean) {
        ArrayList<GameBeans.Game> list = new ArrayList<GameBeans.Game>();
        // Copies gameBeans as it is at call time, so entries added afterwards are not in the
        // returned list.
        list.addAll(gameBeans);

        return list;
    }

    @Override
    public com.mireto.mobile.gamehall.adapter.GameListAdapter getAdapter(Activity activity, LoadMoreListView lstv) {
        innerAdapter = new MyGameListAdapterV2(activity, lstv);
        innerAdapter.setList(gameBeans);
        return innerAdapter;
    }

    @Override
    public int getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(int sourceNum) {
        this.sourceNum = sourceNum;
    }

    @Override
    public void onLoading() {

        // parseGame calls onLoading from inside the HTTP callback, so the refresh is posted to
        // mHandler instead of touching the adapter there.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                innerAdapter.notifyDataSetChanged();
            }
        });

    }

    public ArrayList<GameBeans.GonglueGame> gameBeans = new ArrayList<GameBeans.GonglueGame>();
    /**
     * Queue of installed games still to be looked up; initGame takes from the front, and every
     * completion path of getGameInfo calls initGame again until the queue is empty.
     */
    ArrayList<GameBeans.BaseGame> games = new ArrayList<GameBeans.BaseGame>();

    private void initMyGames() {
        games.clear();
        gameBeans.clear();
        games.addAll(App_State_info.INSTALL_GAMES);
        initGame();

    }

    public void initGame() {
        if (games.size() > 0) {
            // The head is removed before its lookup, so each game is requested at most once per
            // pass; an empty queue ends the pass.
            getGameInfo(games.remove(0));
        }
    }

    public void getGameInfo(final GameBeans.BaseGame game) {
        String gamePkg = game.getApkpackage();
        boolean relust = false;

        // A non-empty cached body makes parseGame return true, so the chain moves to the next game
        // without a request; runs of cached games therefore recurse through initGame and
        // getGameInfo in one call stack.
        relust = parseGame(game, getGonglueGame(gamePkg));
        if (relust) {
            initGame();
            return;
        }
        String gameName;

        try {
            // Encodes the name for use in the path, so "Star War" becomes "Star+War"; if UTF-8
            // were unsupported, the raw name would be used instead.
            gameName = URLEncoder.encode(game.getGame_name(),
                    "utf-8");
        } catch (UnsupportedEncodingException e) {
            gameName = game.getGame_name();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("http://api.gamehall.example/android/4/");
        builder.append(gamePkg);
        builder.append("/");
        builder.append(gameName);
        builder.append(".html");
        String url = builder.toString();
        if (CommentConfig.DEBUG_REQUEST_GONGLUE) {
            System.out.println("AppInit.Init.getGameInfo()-->" + url);
        }
        Nt_HttpUtils.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                // parseGame also caches this body under the package, so later passes skip the
                // request for this game until removeGonlueGame deletes the entry.
                parseGame(game, responseBody);
                System.out.println("MyGameFragmentV2.getGameInfo()"
                        + responseBody);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }

            @Override
            public void onFinish() {
                // The queue advances in onFinish rather than onSuccess, so a failed request still
                // moves on to the next game.
                initGame();
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * Parses a strategy response, adds it to the list and caches it.
     * Returns false only when there is no response to parse.
     */
    private boolean parseGame(final GameBeans.BaseGame game, String responseBody) {
        // Any non-empty body yields true, even one that parses to null and is neither added nor
        // cached. Tip 1 appends and tip 2 inserts at the front: bodies with tips 1, 2, 1 arriving
        // in that order give [second, first, third]. Other tip values add nothing but are still
        // cached.
        boolean relust = false;
        if (!TextUtils.isEmpty(responseBody)) {
            GameBeans.GonglueGame gameBean = JSON.parseObject(responseBody,
                    GameBeans.GonglueGame.class);
            if (gameBean != null) {

                // The package comes from the installed game and overrides whatever the response
                // held, so rows and cache keys use the installed package.
                gameBean.setApkpackage(game.getApkpackage());
                if (CommentConfig.DEBUG_REQUEST_GONGLUE) {
                    System.out
                            .println("AppInit.Init.getGameInfo(...)onSuccess()-->"
                                    + gameBean);
                }
                if (gameBean.getTip() == 1) {
                    gameBeans.add(gameBean);
                    onLoading();
                } else if (gameBean.getTip() == 2) {
                    gameBeans.add(0, gameBean);
                    onLoading();
                }
                setGonglueGame(game.getApkpackage(), responseBody);
            }
            relust = true;
        }
        return relust;
    }

    /**
     * Created lazily on first use from the global context and shared by every instance; getEditor
     * and getPreferences both open the same private file named by my_game, keyed by package name.
     */
    static SharedPreferences mPreferences;
    private static String my_game = "my_game_bean";

    public static SharedPreferences.Editor getEditor() {
        if (mPreferences == null) {
            mPreferences = Pipa_CommontUtils.getGlobeContext().getSharedPreferences(my_game,
                    Context.MODE_PRIVATE);
        }
        return mPreferences.edit();
    }

    public static SharedPreferences getPreferences() {
        if (mPreferences == null) {
            mPreferences = Pipa_CommontUtils.getGlobeContext()
                    .getSharedPreferences(my_game, Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public static String getGonglueGame(String apkpackage) {
        return getPreferences().getString(apkpackage, null);
    }

    public static boolean setGonglueGame(String apkpackage, String bean) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return getEditor().putString(apkpackage, bean).commit();
    }

    public static boolean removeGonlueGame(String apkpackage) {
        return getEditor().remove(apkpackage).commit();
    }
}
